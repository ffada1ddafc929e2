/*
 * Holds one periodic job for BrarivikService: the parameter to pass, the period in seconds, the
 * listener, and a tick counter that the service thread advances and resets.
 */
package com.brarivik.ycapi.BrarivikService;

/**
 * 定时器任务，设置某种http请求
 *
 */

public class BrarivikTask {
    // http请求参数列表
    private Object mParams = null;
    // 超时间隔，单位：秒
    private int mTimeout = 0;
    // 定时器当前计数
    private int mTick = 0;
    // 发生网络请求的监听器
    BrarivikServiceListener mListener = null;

    public BrarivikTask(Object params, int timeout, BrarivikServiceListener listener) {
        this.mParams = params;
        this.mTimeout = timeout;
        this.mListener = listener;
    }

    public Object getParams() {
        return mParams;
    }

    public int getTick() {
        return mTick;
    }

    public void setTick(int tick) {
        mTick = tick;
    }

    /**
     * True once the counter reaches the period, so a period of 0 or less is true on every check.
     */
    public boolean timeout() {
        return mTick >= mTimeout;
    }

    public BrarivikServiceListener getListener() {
        return mListener;
    }
}
