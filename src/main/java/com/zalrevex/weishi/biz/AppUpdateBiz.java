/*
 * getLastAppVersion asks the server and stamps the check time; handleResult then compares the
 * offered VersionCode with the installed one and, only when it is higher, shows a dialog whose
 * confirm button opens the offered Url. The first waits for the server's answer, so it belongs off
 * the main thread; the second needs a context that can show a dialog, such as an Activity.
 */
package com.zalrevex.weishi.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.entity.AppUpdateEntity;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;

/** The daily check for a newer version of the app. */
public class AppUpdateBiz {

    /** The newest version the server offers; the time of the check is kept under "checkUpdateTime". */
    public static AppUpdateEntity getLastAppVersion(Context context, HttpUtil http) {
        String json = http.executeVolley("get", "app/getlastversion?sysId=" + Tools.getSysId(context), null);
        AppUpdateEntity entity = new Gson().fromJson(json, AppUpdateEntity.class);
        // Reached only after parsing succeeded; a JSON error throws before the time is stored.
        SPUtils.putLong(context, "checkUpdateTime", System.currentTimeMillis());
        return entity;
    }

    /** Offers the download when the version is newer than the one installed. */
    public static void handleResult(final Context context, final AppUpdateEntity entity) throws Exception {
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // Equal codes count as up to date: with 12 installed, an offered 12 returns here, while 13
        // shows the dialog.
        if (entity.VersionCode <= installed) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.text_new_version, entity.VersionName))
                .setMessage(entity.Description)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.text_update, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.Url))))
                .show();
    }
}
