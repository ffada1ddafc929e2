/*
 * Builds form-body parameters for a playback-list query sent to the configured list path, and owns
 * the callback that parses the reply. setResponseListener must run before sending, since
 * getCallback returns that callback.
 */
package com.brarivik.ycapi.playbacklist;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class PlayBackListParams extends BrarivikParams{
    private final String PARAM_ACCESSTOKEN = "accesstoken";
    private final String PARAM_DEVICE_SN = "devsn";
    private final String PARAM_DAY = "day";
    private final String PARAM_CALLBACK = "callback";
    private PlayBackListResponseCallBack mCallback;


    /**
     * Adds no parameters, and setParams is private, so requests built this way carry an empty
     * body.
     */
    public PlayBackListParams(BrarivikClient client){
        super(client, Config.Instance().getPlayBackListPath());
    }

    public PlayBackListParams(BrarivikClient client, String deviceSn, String day){
        super(client, Config.Instance().getPlayBackListPath());
        setParams(deviceSn, day);
    }

    private void setParams(String deviceSn, String day){
        addBodyParameter(PARAM_ACCESSTOKEN, this.mClient.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_DEVICE_SN, deviceSn);
        // day is optional; a null value omits the parameter entirely rather than sending an empty
        // one.
        if (day != null) {
            addBodyParameter(PARAM_DAY, day);
        }
    }

    /**
     * The first call creates the callback; later calls reuse it and replace only its listener.
     */
    public void setResponseListener(PlayBackListListener listener){
        if (this.mCallback == null){
            this.mCallback = new PlayBackListResponseCallBack(this.mClient, listener);
        }
        this.mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
