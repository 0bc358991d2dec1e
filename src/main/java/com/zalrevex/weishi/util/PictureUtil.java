/*
 * Loads a picture from an address into an ImageView. An empty address gets the default avatar at
 * once; any other is downloaded and decoded on an RxJava io thread, then handed back to the UI
 * thread.
 */
package com.zalrevex.weishi.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrevex.weishi.R;

import java.io.InputStream;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;

public class PictureUtil {

    /** Shows the picture at the address in the view, or the placeholder when there is none. */
    public static void show(final Activity activity, final ImageView view, final String url) {
        // TextUtils.isEmpty covers both null and "", so neither reaches URL parsing.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.icon_avator_default);
            return;
        }
        // Android forbids network reads on the main thread, so the download runs on the io
        // scheduler and this method returns before the picture arrives.
        Schedulers.io().scheduleDirect(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Views may only be changed on the UI thread, so the bitmap goes back through the
                // activity.
                activity.runOnUiThread(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Any failure, such as a bad address or a broken connection, is only printed, and
                // the view keeps what it showed before.
                e.printStackTrace();
            }
        });
    }
}
