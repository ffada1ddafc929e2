/*
 * Turns the outcome of a login request into one LoginListener call and, on success, stores session
 * data on the client. Parsed successes set the client's video URL, access token and debug string
 * before the listener runs, so the listener can use them at once. Transport errors and
 * cancellation report NET_ERROR and QUERY_CANCELLED. The listener must be set before the request
 * completes, as no path checks it for null.
 */
package com.brarivik.ycapi.login;

import android.widget.Toast;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class LoginResponseCallback implements Callback.CommonCallback<String> {

    //param
    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_ACCESSTOKEN = "accesstoken";
    private final String PARAM_VIDEOURL = "videourl";
    private final String LOG_TAG = "login";

    //provider
    private BrarivikClient mClient;
    private LoginListener mResponseListener;

    public LoginResponseCallback(BrarivikClient client, LoginListener listener) {
        mClient = client;
        mResponseListener = listener;
    }

    public void setResponseListener(LoginListener listener) {
        mResponseListener = listener;
    }

    /**
     * Maps err to a code: 0 gives SUCCESS, 80 gives USER_PASSWD_ERROR, and any other value gives
     * RESPONSE_FAILED with the body logged and stored as the debug string. A malformed body, or a
     * success body lacking videourl or accesstoken, raises a RuntimeException wrapping the
     * JSONException.
     */
    private ResponseCode parseResponse(String brarivikResponse) {
        int errCode = -1;
        String strMsg = "";
        String strAccesstoken = null;
        String videourl = null;
        try {
            JSONObject jsonObject = new JSONObject(brarivikResponse);
            errCode = jsonObject.getInt(PARAM_ERR);
            strMsg = jsonObject.getString(PARAM_MSG);
            // videourl and accesstoken are read only on success, so a failed login need not carry
            // them.
            if (errCode == 0) {
                videourl = jsonObject.getString(PARAM_VIDEOURL);
                strAccesstoken = jsonObject.getString(PARAM_ACCESSTOKEN);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ResponseCode code = ResponseCode.RESPONSE_CODE_SUCCESS;
        // Success writes to the client passed to the constructor, while the failure branch writes
        // to the singleton returned by getInstance.
        if (errCode == 0) {
            mClient.setVideoUrl(videourl);
            mClient.setAccessToken(strAccesstoken);
            mClient.setDebugString(brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_SUCCESS;

        } else if (errCode == 80) {
            code = ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR;

        } else {
            LogUtils.d("login response : " + brarivikResponse);
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
            code =  ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }
        return code;
    }

    @Override
    public void onSuccess(String brarivikResponse) {
        // the response carries the access token, so it is not written to the log
        LogUtils.d("login response received");
        if (brarivikResponse != null) {
            BrarivikClient.getInstance().setDebugString("resposne:" + brarivikResponse);
            mResponseListener.onLogin(parseResponse(brarivikResponse));
        } else {
            mResponseListener.onLogin(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The toast shows the raw exception message; the listener still gets NET_ERROR even when
        // there is no message.
        if (ex.getMessage() != null) {
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // HttpException exposes the server's error body through getResult, which is stored with
        // the message for debugging.
        if (ex instanceof HttpException){
            HttpException httpEx = (HttpException)ex;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);

        } else {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }
        mResponseListener.onLogin(ResponseCode.RESPONSE_CODE_NET_ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Cancellation reports QUERY_CANCELLED without touching the debug string.
        mResponseListener.onLogin(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED);
    }

    @Override
    public void onFinished() {

    }
}
