// Stand-in for the xyz.tangram.arch library (no registry serves it). get(Module.class) makes a proxy of a module
// interface: a method that returns ModuleCall runs the @ProxyTarget class's method of the same name and arguments
// (which returns an rxjava2 Observable) on an io thread and delivers its first value on the main thread; any
// other method is called on the target directly.
package xyz.tangram.arch;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class Modules {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Modules() {
    }

    @SuppressWarnings("unchecked")
    public static <M extends BaseModule> M get(Class<M> module) {
        ProxyTarget target = module.getAnnotation(ProxyTarget.class);
        final Object impl;
        try {
            impl = target.value().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + target.value(), e);
        }
        return (M) Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module}, (proxy, method, args) -> {
            final Method work = impl.getClass().getMethod(method.getName(), method.getParameterTypes());
            if (method.getReturnType() != ModuleCall.class) {
                return work.invoke(impl, args);
            }
            return (ModuleCall<Object>) callback -> Schedulers.io().scheduleDirect(() -> {
                Object value = null;
                try {
                    value = ((Observable<?>) work.invoke(impl, args)).blockingFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ModuleResult<Object> result = new ModuleResult<>(value);
                MAIN.post(() -> callback.onResult(result));
            });
        });
    }
}
