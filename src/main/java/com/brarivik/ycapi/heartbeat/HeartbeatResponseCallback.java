/*
 * Converts the outcome of a heartbeat request into one HeartbeatListener call. A response body is
 * parsed for its err and msg fields. Transport errors and cancellation map directly to NET_ERROR
 * and QUERY_CANCELLED; the error path first records a debug string on the BrarivikClient
 * singleton. The listener must be set before the request completes, since each path calls it
 * without a null check.
 */
package com.brarivik.ycapi.heartbeat;

import android.util.Log;
import android.widget.Toast;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class HeartbeatResponseCallback implements Callback.CommonCallback<String> {

    //param
    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_ACCESSTOKEN = "accesstoken";
    private final String LOG_TAG = "login";

    //provider
    private BrarivikClient mClient;
    private HeartbeatListener mResponseListener;

    public HeartbeatResponseCallback(BrarivikClient client, HeartbeatListener listener) {
        mClient = client;
        mResponseListener = listener;
    }

    public void setResponseListener(HeartbeatListener listener) {
        mResponseListener = listener;
    }

    /**
     * Maps err to a code: 0 gives SUCCESS and stores the raw body as the debug string, 80 gives
     * USER_PASSWD_ERROR, and any other value gives RESPONSE_FAILED with the number prefixed to the
     * stored body. A body without a numeric err or without msg raises a RuntimeException wrapping
     * the JSONException.
     */
    private ResponseCode parseResponse(String brarivikResponse) {
        int errCode = -1;
        String strMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(brarivikResponse);
            errCode = jsonObject.getInt(PARAM_ERR);
            strMsg = jsonObject.getString(PARAM_MSG);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ResponseCode code = ResponseCode.RESPONSE_CODE_SUCCESS;
        if (errCode == 0) {
            mClient.setDebugString(brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_SUCCESS;

        } else if (errCode == 80) {
            code = ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR;

        } else {
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
            code =  ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }
        return code;
    }

    @Override
    public void onSuccess(String brarivikResponse) {
        if (brarivikResponse != null) {
            Log.d(LOG_TAG, "resposne:" + brarivikResponse);
            BrarivikClient.getInstance().setDebugString("resposne:" + brarivikResponse);
            mResponseListener.onHeartbeat(parseResponse(brarivikResponse));
        } else {
            mResponseListener.onHeartbeat(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only errors that carry a message show a long toast; the listener is notified in every
        // case.
        if (ex.getMessage() != null) {
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // HttpException carries the server's error body, which is kept for debugging; other
        // failures store a fixed marker instead.
        if (ex instanceof HttpException){
            HttpException httpEx = (HttpException)ex;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);

        } else {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }
        mResponseListener.onHeartbeat(ResponseCode.RESPONSE_CODE_NET_ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        mResponseListener.onHeartbeat(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED);
    }

    @Override
    public void onFinished() {

    }
}
