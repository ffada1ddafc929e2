/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * creates the client singleton from the domain string resource when the process starts.
 */
package com.brarivik;

import android.app.Application;
import android.content.Context;

import com.brarivik.ycapi.BrarivikClient;

/**
 * 应用入口：保存全局Context，并创建SDK客户端
 */
public class BrarivikApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //服务器域名来自资源 R.string.domain
        BrarivikClient.createInstance(getString(R.string.domain), this);
    }

    public static Context getContext() {
        return mContext;
    }
}
