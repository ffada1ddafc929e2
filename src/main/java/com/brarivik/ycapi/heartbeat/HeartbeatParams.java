/*
 * Builds the heartbeat request. The constructor sets the heartbeat URL from Config and posts the
 * client's current access token and a fixed callback name. setResponseListener lazily creates the
 * HeartbeatResponseCallback that getCallback returns. The token is read once at construction, so a
 * new instance is needed after the token changes.
 */
package com.brarivik.ycapi.heartbeat;

import android.util.Log;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class HeartbeatParams extends BrarivikParams {
    // parames
    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";

    private HeartbeatResponseCallback mCallback;

    public HeartbeatParams(BrarivikClient client) {
        super(client, Config.Instance().getHeartbeatURL());
        mCallback = null;
        Log.d("login", Config.Instance().getHeartbeatURL());
        addBodyParameter(PARAM_APP_TOKEN, client.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
    }

    public void setResponseListener(HeartbeatListener listener) {
        if (mCallback == null) {
            mCallback = new HeartbeatResponseCallback(mClient, listener);
        }
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
