// Stand-in for the xyz.tangram.arch library (no registry serves it): names the class that does a module's work.
package xyz.tangram.arch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyTarget {
    Class<?> value();
}
