/*
 * Turns the outcome of an update-user-info request into one ResponseCode for an
 * UpdateUserInfoListener, recording diagnostic text on the client along the way. A non-null body
 * is parsed by its err field, and a null body counts as failed. Any transport error becomes
 * RESPONSE_CODE_NET_ERROR and a cancellation becomes RESPONSE_CODE_QUERY_CANCELLED. The listener
 * is dereferenced without a check, so it must be set before a callback arrives.
 */
package com.brarivik.ycapi.updateuserinfo;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_NET_ERROR;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_QUERY_CANCELLED;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_SUCCESS;

public class UpdateUserInfoResponseCallback implements Callback.CommonCallback<String>{

    private UpdateUserInfoListener mResponseListener;
    private BrarivikClient mClient;

    public UpdateUserInfoResponseCallback(BrarivikClient client, UpdateUserInfoListener listen) {
        mClient = client;
        mResponseListener = listen;
    }

    public void setResponseListener(UpdateUserInfoListener listen) {
        mResponseListener = listen;
    }

    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";

    @Override
    public void onSuccess(String brarivikResponse) {
        if (brarivikResponse != null) {

            LogUtils.d("update user info response : " + brarivikResponse);
            // parseResponse sets the debug string again on both branches: through mClient on
            // success and through the singleton on failure.
            BrarivikClient.getInstance().setDebugString("resposne:" + brarivikResponse);
            mResponseListener.onUpdateUserInfo(parseResponse(brarivikResponse));
        } else {
            mResponseListener.onUpdateUserInfo(RESPONSE_CODE_RESPONSE_FAILED);
        }
    }

    /**
     * Only err 0 counts as success. Every other value, including 80, maps to
     * RESPONSE_CODE_RESPONSE_FAILED, with no separate password or timeout cases as in the talkback
     * callback. The msg key must be present even on success.
     */
    private ResponseCode parseResponse(String brarivikResponse) {
        try {
            ResponseCode rspCode;
            JSONObject jsonObject = new JSONObject(brarivikResponse);
            int errCode = jsonObject.getInt(PARAM_ERR);
            String strMsg = jsonObject.getString(PARAM_MSG);

            // success
            if (errCode == 0) {
                rspCode = RESPONSE_CODE_SUCCESS;
                mClient.setDebugString(brarivikResponse);
            }

            // failed
            else {
                BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + strMsg);
                rspCode = RESPONSE_CODE_RESPONSE_FAILED;
            }

            return rspCode;
        } catch (JSONException e) {
            // Malformed JSON or a missing key escapes onSuccess as an unchecked exception, and the
            // listener is not called.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onError(Throwable ex, boolean b) {
        if (ex.getMessage() != null) {
        }
        // An HTTP error records both its message and the server's error result, while any other
        // throwable records only "unknown". Both report the same net error code.
        if (ex instanceof HttpException) {
            final HttpException httpEx = (HttpException) ex;
            final String responseMsg = httpEx.getMessage();
            final String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);
        } else {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }

        mResponseListener.onUpdateUserInfo(RESPONSE_CODE_NET_ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        mResponseListener.onUpdateUserInfo(RESPONSE_CODE_QUERY_CANCELLED);
    }

    @Override
    public void onFinished() {

    }
}
