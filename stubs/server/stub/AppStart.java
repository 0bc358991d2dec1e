// The start (not a test): runs the app under Robolectric, its host here, as Android would - the Application
// from the manifest, then the LAUNCHER activity - signed in as the stub server's account, as the login would.
// It waits for the screen's loads, prints the screen's visible texts and writes a PNG of it.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false   (PNG: target/start-screen.png)
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Signs in as the server's account, as the login would, and points the app at the server. */
    public static void signIn(WatchServer server) {
        Context context = RuntimeEnvironment.getApplication();
        MyApplication.userName = WatchServer.ACCOUNT;
        MyApplication.passWord = WatchServer.PASSWORD;
        MyApplication.userId = WatchServer.USER_ID;
        MyApplication.accountRole = "parent";
        // A new process has no watch selected yet.
        MyApplication.terId = 0;
        MyApplication.terName = null;
        MyApplication.imeiNumber = null;
        SPUtils.putString(context, "SERVER_URL", server.url());
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // On a device the main thread runs by itself; under Robolectric here the main looper
            // runs only inside these idleFor calls, so each call moves its clock 20 ms and runs
            // what is due, and posted work and module results land nowhere else.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper until the screen's texts stay the same for a second. */
    public static void settle(Activity activity) {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        waitFor(() -> {
            String now = visibleTexts(activity.getWindow().getDecorView()).toString();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        WatchServer server = WatchServer.start();
        signIn(server);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        settle(activity);

        System.out.println("== " + type.getSimpleName() + ", signed in as " + WatchServer.ACCOUNT + ", server " + server.url());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        // On a device the system sizes and lays out the window to fit the display; here the decor
        // view is measured and laid out by hand at a fixed 720 by 1280 pixels before it is drawn
        // into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/start-screen.png");
        server.stop();
    }
}
