/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager, and
 * shows a toast when there is none.
 */
package com.zalrevex.weishi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.custom.MyToast;

public class NetworkUtil {

    /** True when a network is connected; otherwise says so. */
    public boolean checkNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as null info, which counts as
        // disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            // The toast appears only on failure; callers act on the returned flag.
            MyToast.makeText(R.string.disconnectnet);
        }
        return connected;
    }
}
