/*
 * Builds the device-list request. The constructors set the target URL from Config. setParams posts
 * the access token, a fixed callback name, the page and the page length as body fields.
 * setResponseListener creates the DeviceListResponseCallback that getCallback hands to the request
 * layer, so it must run before the request completes or getCallback returns null.
 */
package com.brarivik.ycapi.devicelist;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class DeviceListParams extends BrarivikParams {

    // 主要是为了与回调联系在一起
    private int mPageNum;

    // parames
    private final String PARAM_APP_TOKEN = "accesstoken";
    private final String PARAM_CALLBACK = "callback";
    private final String PARAM_PAGE_NUM = "page";
    private final String PARAM_LENGTH = "length";

    private DeviceListResponseCallback mCallback;

    public DeviceListParams(BrarivikClient client) {
        super(client, Config.Instance().getDeviceListURL());
        mPageNum = 0;
        mCallback = null;
    }

    public DeviceListParams(BrarivikClient client, int nPageNum, int nMaxLength) {
        super(client, Config.Instance().getDeviceListURL());
        mPageNum = 0;
        mCallback = null;
        setParams(nPageNum, nMaxLength);
    }

    public void setParams(int pageNum, int maxlength) {
        mPageNum = pageNum;

        // Falls back to the shared singleton so the access token can still be read when no client
        // is held.
        if (mClient == null) {
            mClient = BrarivikClient.getInstance();
        }

        LogUtils.d(mClient.toString());
        addBodyParameter(PARAM_APP_TOKEN, mClient.getAccessToken());
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_PAGE_NUM, Integer.toString(pageNum));
        addBodyParameter(PARAM_LENGTH, Integer.toString(maxlength));
    }

    /**
     * Creates the callback only once, copying the current page number and client into it.
     * setParams should therefore run first: a later setParams call does not change the page an
     * existing callback reports, while a later listener does replace the earlier one.
     */
    public void setResponseListener(DeviceListListener listener) {
        if (mCallback == null) {
            mCallback = new DeviceListResponseCallback(mClient, mPageNum, listener);
        }
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
