/*
 * Builds the talkback request body from the access token, a fixed callback value and the device
 * serial. It ties the reply to a TalkbackResponseCallback that reports the channel's ip, port and
 * token to the listener.
 */
package com.brarivik.ycapi.talkback;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

/**
 * Request body for the talkback path. getCallback returns null until setResponseListener has been
 * called.
 */
public class TalkbackParams extends BrarivikParams {
    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";
    private final String PARAM_DEVICE_SN = "devsn";

    private TalkbackResponseCallback mCallback = null;

    public TalkbackParams(BrarivikClient client, String strDevSN) {
        super(client, Config.Instance().getTalkbackPath());
        addBodyParameter(PARAM_APP_TOKEN, client.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_DEVICE_SN, strDevSN);
    }

    public void setResponseListener(TalkbackListener listener) {
        // Created on the first call with this listener. Later calls keep the same callback and
        // only replace its listener, so the last one set receives the reply.
        if (mCallback == null) {
            mCallback = new TalkbackResponseCallback(mClient, listener);
        }
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
