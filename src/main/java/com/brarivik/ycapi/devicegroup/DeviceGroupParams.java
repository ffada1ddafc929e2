/*
 * Builds the POST body for the device-group query from the client's access token and credentials.
 * It also carries the callback that xUtils invokes with the response.
 */
package com.brarivik.ycapi.devicegroup;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

/**
 * 查询设备组列表的http请求类
 *
 */

public class DeviceGroupParams extends BrarivikParams {
    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";
    private final String PARAM_USER = "user";
    private final String PARAM_GET_TYPE = "getype";
    private final String PARAM_PASSWORD = "pwd";

    private DeviceGroupResponseCallback mCallback = null;

    public DeviceGroupParams(BrarivikClient client) {
        // The URL comes from Config, so setDomain must run before this constructor; the body
        // values are read now, so later changes on the client are not sent.
        super(client, Config.Instance().getDeviceGroupURL());
        setParams();
    }


    public void setParams() {
        addBodyParameter(PARAM_APP_TOKEN, mClient.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_USER, mClient.getUserName());
        addBodyParameter(PARAM_PASSWORD, mClient.getPassword());

    }

    /**
     * Only the first call creates the callback, tied to this params' client; later calls just swap
     * the listener. getCallback returns null until this is called.
     */
    public void setResponseListener(DeviceGroupListener listener) {
        if (mCallback == null) {
            mCallback = new DeviceGroupResponseCallback(mClient, listener);
        }

        mCallback.setResponseListener(listener);
    }


    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
