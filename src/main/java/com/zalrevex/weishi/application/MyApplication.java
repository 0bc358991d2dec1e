/*
 * Starts before any screen: onCreate stores the application context that MyToast, MyBaseModuleImpl
 * and others read, works out isRelease, and begins tracking every activity from creation to
 * destruction. The rest of the app shares the account and the watch through the public static
 * fields, which are held only in memory and hold whatever was last written to them. The home
 * shortcut list is one static list, changed in place through getHomeList and addHomeList.
 */
package com.zalrevex.weishi.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.entity.HomeIcon;
import com.zalrevex.weishi.entity.NoticeType;
import com.zalrevex.weishi.entity.PushMsgPollEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global state: the signed-in account and the selected watch, kept in static fields that every
 * screen reads. It also keeps the live activities so that one can be closed by its class name.
 */
public class MyApplication extends Application {

    public static Context context;

    // The signed-in account, set by the login.
    public static String userName;
    /**
     * BaiduMapBiz sends this through Md5Utils.encode, not in the form it is stored here.
     */
    public static String passWord;
    public static String userId;
    public static String accountRole;
    public static String industryCode;
    /** Set by the login, so that the location screen loads once the watch is known. */
    public static boolean isFromLoginActivity;

    // The selected watch, set by DeviceModuleImpl.saveSelectedDevice.
    public static int terId;
    public static String imeiNumber;
    public static String terName;
    public static String terTypeName;
    public static String ownerId;
    public static String classId;
    public static String RecordingSize;

    /** Set when another watch was chosen, so that the record home loads it on resume. */
    public static boolean isDeviceListClick;
    /** The title views that show the selected watch's name. */
    public static List<TextView> tvList = new ArrayList<>();
    /** Alarms pushed to the account while the app runs, oldest first. */
    public static List<PushMsgPollEntity> noticePushList = new ArrayList<>();
    public static List<NoticeType> noticeList = new ArrayList<>();

    /** False in a debuggable build: more is logged. */
    public static boolean isRelease;

    private static final List<Activity> activities = new ArrayList<>();
    private static final ArrayList<HomeIcon> homeList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // FLAG_DEBUGGABLE follows the manifest's debuggable setting, so a debug build gets false
        // here.
        isRelease = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction, so the list holds every activity
                // not yet destroyed, including ones that are finishing.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The home screen's shortcuts; callers change the list in place. */
    public static ArrayList<HomeIcon> getHomeList() {
        return homeList;
    }

    /** Adds a shortcut; with replace, it takes the place of the shortcut of the same order. */
    public static void addHomeList(HomeIcon icon, boolean replace) {
        // With replace false the loop condition fails at once and the icon is appended. Otherwise
        // the first icon whose order has the same OrderCode is swapped out; icons without an order
        // are skipped, but the new icon must have one. Example: codes [A, B], a new B and replace
        // true give [A, new B].
        for (int i = 0; replace && i < homeList.size(); i++) {
            DeviceOrder order = homeList.get(i).getOrder();
            if (order != null && order.OrderCode.equals(icon.getOrder().OrderCode)) {
                homeList.set(i, icon);
                return;
            }
        }
        homeList.add(icon);
    }

    /** Finishes every live activity whose simple class name is the given one. */
    public static void destoryActivity(String name) {
        // Iterates a copy, so the loop is not disturbed if the tracked list changes while it runs.
        // Matching by simple name finishes every instance of every class with that name, whatever
        // its package.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }
}
