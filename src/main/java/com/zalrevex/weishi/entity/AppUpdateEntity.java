/*
 * Filled from the server's JSON by Gson in AppUpdateBiz, which matches these field names exactly.
 */
package com.zalrevex.weishi.entity;

/** The newest version of the app that the server offers. */
public class AppUpdateEntity {
    public int VersionCode;
    public String VersionName;
    public String Url;
    public String Description;

    @Override
    public String toString() {
        return VersionName + " (" + VersionCode + ") " + Url;
    }
}
