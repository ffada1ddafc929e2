/*
 * Builds the real play request. The constructor puts the access token, a fixed callback value, the
 * device serial and the stream format in the body. setResponseListener wraps the caller's
 * RealPlayListener in a PlaybackListener, so the playback reply parser can deliver the play URL
 * and stream token. getCallback returns null until setResponseListener has run.
 */
package com.brarivik.ycapi.realplay;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.playback.PlaybackListener;
import com.brarivik.ycapi.playback.PlaybackResponseCallback;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.utils.ResponseCode;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

/**
 * Request body for the real play path. Its reply has the same shape as the playback reply, so the
 * playback callback parses it.
 */
public class RealPlayParams extends BrarivikParams {

    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";
    private final String PARAM_DEVICE_SN = "devsn";
    private final String PARAM_AVFFMT = "avfmt";

    private PlaybackResponseCallback mCallback = null;

    public RealPlayParams(BrarivikClient client, String strDevSN, String strAVFMT) {
        super(client, Config.Instance().getRealPlayPath());
        addBodyParameter(PARAM_APP_TOKEN, client.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_DEVICE_SN, strDevSN);
        addBodyParameter(PARAM_AVFFMT, strAVFMT);
    }

    public void setResponseListener(final RealPlayListener listener) {
        PlaybackListener playbackListener = new PlaybackListener() {
            @Override
            public void onPlayback(ResponseCode responseCode, String playurl, String streamToken) {
                // Passes all three values through unchanged; only the interface they arrive
                // through differs.
                listener.onRealPlay(responseCode, playurl, streamToken);
            }
        };
        // The callback is built once. Later calls only swap its listener, so the object returned
        // by getCallback stays the same and the last listener set gets the reply.
        if (mCallback == null) {
            mCallback = new PlaybackResponseCallback(mClient, playbackListener);
        }
        mCallback.setResponseListener(playbackListener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
