/*
 * Each subclass instance builds its HttpUtil on creation from MyApplication.context, which
 * MyApplication.onCreate must already have set.
 */
package com.zalrevex.weishi.base;

import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.HttpUtil;

/** The base of the module implementations: each talks to the server through its own HttpUtil. */
public class MyBaseModuleImpl {

    protected HttpUtil mHttpUtil = new HttpUtil(MyApplication.context);
}
