package com.brarivik.ycapi.BrarivikService;

/**
 * 发生网络请求的监听器
 *
 */

public interface BrarivikServiceListener {
    /**
     * 发生网络请求的http参数列表
     */
    void onService(Object param);
}
