package com.zalrevex.weishi.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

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
    public static String passWord;
    public static String userId;
    public static String accountRole;
    public static String industryCode;

    // The selected watch, set by DeviceModuleImpl.saveSelectedDevice.
    public static int terId;
    public static String imeiNumber;
    public static String terName;
    public static String terTypeName;
    public static String ownerId;
    public static String classId;
    public static String RecordingSize;

    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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

    /** Finishes every live activity whose simple class name is the given one. */
    public static void destoryActivity(String name) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }
}
