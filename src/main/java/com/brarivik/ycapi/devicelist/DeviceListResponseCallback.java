/*
 * Turns the HTTP outcome of a device-list request into one DeviceListListener call. A response
 * body is parsed as JSON into a ResponseCode plus a list of DeviceInfo. Network errors and
 * cancellation map to their own codes with page -1 and a null list. Each path records a debug
 * string on the BrarivikClient singleton. The listener must be set before the request finishes,
 * since every path calls it without a null check.
 */
package com.brarivik.ycapi.devicelist;

import android.widget.Toast;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.DeviceInfo;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class DeviceListResponseCallback implements Callback.CommonCallback<String> {

    // 主要是为了与参数请求联系在一起
    private int mPageNum = 0;

    //param
    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_DEVICE_LIST = "devlist";

    //provider
    private BrarivikClient mClient;
    private DeviceListListener mResponseListener;

    /**
     * The page number is fixed here and echoed to the listener on every parsed response.
     */
    public DeviceListResponseCallback(BrarivikClient client, int pageNum, DeviceListListener listener) {
        mClient = client;
        mResponseListener = listener;
        mPageNum = pageNum;
    }

    public void setResponseListener(DeviceListListener listener) {
        mResponseListener = listener;
    }

    /**
     * Fills devList from the devlist array only when err is 0, mapping the Active, Name, Screen
     * and Serial fields of each entry. A missing field or malformed body surfaces as a
     * RuntimeException instead of a code. For example, err 0 with a two-entry devlist yields
     * SUCCESS and two devices, while err 5 with a msg containing access time out error yields
     * ACCESS_TIME_OUT_ERROR and leaves devList empty.
     */
    private ResponseCode parseResponse(String brarivikResponse, List<DeviceInfo> devList) {
        int errCode = -1;
        String strMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(brarivikResponse);
            errCode = jsonObject.getInt(PARAM_ERR);
            strMsg = jsonObject.getString(PARAM_MSG);

            if (errCode == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray(PARAM_DEVICE_LIST);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setmDevStatus(object.getInt("Active"));
                    deviceInfo.setmStrDevName(object.getString("Name"));
                    deviceInfo.setmStrSnap(object.getString("Screen"));
                    deviceInfo.setmStrDevSN(object.getString("Serial"));
                    devList.add(deviceInfo);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // For a non-zero err, the message text rather than the error number decides between the
        // time-out code and the generic failure.
        ResponseCode code = ResponseCode.RESPONSE_CODE_SUCCESS;
        if (errCode == 0) {
            mClient.setDebugString(brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_SUCCESS;
        } else if (strMsg.contains("access time out error")) {
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_ACCESS_TIME_OUT_ERROR;
        } else {
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }
        return code;
    }

    @Override
    public void onSuccess(String brarivikResponse) {
        LogUtils.d("device list : " + brarivikResponse);
        if (brarivikResponse != null) {
            LogUtils.d("deviceList response:" + brarivikResponse);
            BrarivikClient.getInstance().setDebugString("resposne:" + brarivikResponse);
            List<DeviceInfo> devList = new ArrayList<>();
            ResponseCode responseCode = parseResponse(brarivikResponse, devList);
            // A non-zero err still reaches the listener with the stored page number and an empty
            // list.
            mResponseListener.onQueryDeviceList(responseCode, mPageNum, devList);
            
        } else {
            mResponseListener.onQueryDeviceList(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED, -1, null);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        if (ex.getMessage() != null) {
            LogUtils.d("get device list error : " + ex.getMessage());
        }
        Toast.makeText(x.app(), "获取列表失败", Toast.LENGTH_SHORT).show();

        if (ex instanceof HttpException){
            HttpException httpEx = (HttpException)ex;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);

        } else {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }
        // Network failures report page -1 and a null list, so listeners must check the code before
        // touching the list.
        mResponseListener.onQueryDeviceList(ResponseCode.RESPONSE_CODE_NET_ERROR, -1, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        mResponseListener.onQueryDeviceList(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED, -1, null);
    }

    @Override
    public void onFinished() {
    }
}
