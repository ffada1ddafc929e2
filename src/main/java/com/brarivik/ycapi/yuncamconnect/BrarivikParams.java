/*
 * Base request parameters that tie a target URL to a BrarivikClient, with each subclass supplying
 * the xUtils callback that handles the string response.
 */
package com.brarivik.ycapi.yuncamconnect;

import com.brarivik.ycapi.BrarivikClient;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public abstract class BrarivikParams extends RequestParams {
    protected BrarivikClient mClient;

    public BrarivikParams(BrarivikClient client, String strURL) {
        super(strURL);
        mClient = client;
    }

    public void setClient(BrarivikClient client) {
        mClient = client;
    }

    public BrarivikClient getClient() {
        return mClient;
    }

    public abstract Callback.CommonCallback<String> getCallback();
}
