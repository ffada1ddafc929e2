/*
 * Builds the form-body parameters for a playback request sent to the configured playback path, and
 * holds the callback that will parse the reply. Parameters come from setParams, either called
 * directly or through the five-argument constructor. They always include the client's access token
 * and a fixed callback value of "result". setResponseListener must run before the request is sent,
 * because getCallback returns the callback it creates.
 */
package com.brarivik.ycapi.playback;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class PlaybackParams extends BrarivikParams{

    private final String PARAM_APP_TOKEN = "accesstoken";

    private final String PARAM_CALLBACK = "callback";

    private final String PARAM_DEVICE_SN = "devsn";

    private final String PARAM_AVFFMT = "avfmt";

    private final String PARAM_CLIPID = "clipid";

    private final String PARAM_TIME = "time";

    private PlaybackResponseCallback mCallback = null;

    /**
     * Leaves the body empty; call setParams before sending.
     */
    public PlaybackParams(BrarivikClient client) {
        super(client, Config.Instance().getPlayBackPath());
    }

    public PlaybackParams(BrarivikClient client, String strDevSN, String clipid, String strAVFMT, String time){
        super(client, Config.Instance().getPlayBackPath());
        this.setParams(strDevSN, clipid, strAVFMT, time);
    }

    public void setParams(String strDevSN, String clipid, String strAVFMT, String time){
        this.addBodyParameter(PARAM_APP_TOKEN, this.mClient.getAccessToken());
        this.addBodyParameter(PARAM_CALLBACK, "result");
        this.addBodyParameter(PARAM_DEVICE_SN, strDevSN);
        this.addBodyParameter(PARAM_AVFFMT, strAVFMT);
        this.addBodyParameter(PARAM_CLIPID, clipid);
        this.addBodyParameter(PARAM_TIME, time);
    }

    /**
     * Same as the four-argument form but sends no clipid parameter.
     */
    public void setParams(String strDevSN, String strAVFMT, String time){
        this.addBodyParameter(PARAM_APP_TOKEN, this.mClient.getAccessToken());
        this.addBodyParameter(PARAM_CALLBACK, "result");
        this.addBodyParameter(PARAM_DEVICE_SN, strDevSN);
        this.addBodyParameter(PARAM_AVFFMT, strAVFMT);
        this.addBodyParameter(PARAM_TIME, time);
    }

    /**
     * Creates the callback on first use; later calls keep that callback and only swap its
     * listener.
     */
    public void setResponseListener(PlaybackListener listener){
        if (this.mCallback == null){
            this.mCallback = new PlaybackResponseCallback(this.mClient, listener);
        }
        this.mCallback.setResponseListener(listener);
    }

    /**
     * Returns null until setResponseListener has been called.
     */
    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }

}
