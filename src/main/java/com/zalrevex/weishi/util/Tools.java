package com.zalrevex.weishi.util;

import com.zalrevex.weishi.application.MyApplication;

public class Tools {

    public static String getString(int resId) {
        return MyApplication.context.getString(resId);
    }
}
