/*
 * Base class for the screens. On each resume it kills the process if the client singleton is null.
 * When state is saved it stores that singleton as a Parcelable under "client", which requires
 * BrarivikClient to implement Parcelable.
 */
package com.brarivik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.BrarivikClient;

/**
 * 所有Activity的基类
 * 
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("BaseActivity onResume()");
        BrarivikClient brarivikClient = BrarivikClient.getInstance();
        if (brarivikClient == null) //客户端实例不存在时结束进程
        {
            LogUtils.d("brarivikClient.getInstance() == null");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BrarivikClient brarivikClient = BrarivikClient.getInstance();
        outState.putParcelable("client", brarivikClient);
    }
}
