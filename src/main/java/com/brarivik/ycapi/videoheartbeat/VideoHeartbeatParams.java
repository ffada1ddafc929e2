/*
 * Builds a video heartbeat request against the configured heartbeat URL and supplies the framework
 * with a callback that turns the reply into a ResponseCode for a listener. The body carries the
 * client's current access token, a fixed callback value and the stream token. The callback is
 * created in the constructor and gets its listener later through setResponseListener.
 */
package com.brarivik.ycapi.videoheartbeat;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class VideoHeartbeatParams extends BrarivikParams {
    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";
    private final String PARAM_STREAM_TOKEN = "streamtoken";
    private VideoHeartbeatListener mListener = null;
    private VideoHeartbeatResponseCallback mCallback = null;

    public VideoHeartbeatParams(BrarivikClient client) {
        super(client, Config.Instance().getVideoHeartbeatURL());
        // mListener is still null at this point, so the listener has to be attached through
        // setResponseListener before any reply arrives.
        mCallback = new VideoHeartbeatResponseCallback(client, mListener);
    }

    public VideoHeartbeatParams(BrarivikClient client, String streamToken) {
        super(client, Config.Instance().getVideoHeartbeatURL());
        mCallback = new VideoHeartbeatResponseCallback(client, mListener);
        setParams(streamToken);
    }

    public void setParams(String streamToken) {
        // The token is read from the client when this runs, so call it after the client holds a
        // valid access token.
        addBodyParameter(PARAM_APP_TOKEN, mClient.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_STREAM_TOKEN, streamToken);
    }

    public void setResponseListener(VideoHeartbeatListener listener) {
        mListener = listener;
        if (mCallback==null)
            mCallback = new VideoHeartbeatResponseCallback(mClient, mListener);
        // The callback calls its listener without a null check, so this must happen before the
        // request completes.
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
