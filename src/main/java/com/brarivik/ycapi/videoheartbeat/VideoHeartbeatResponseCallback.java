/*
 * Receives the HTTP outcome of a video heartbeat request and turns it into one ResponseCode for
 * the listener. It also records a debug string on the client at each stage. A successful body is
 * parsed as JSON, and its "err" field picks the code. Network errors, cancellation and a null body
 * each map to their own fixed code. Every path calls mResponseListener directly, so a listener
 * must be set beforehand.
 */
package com.brarivik.ycapi.videoheartbeat;

import android.util.Log;
import android.widget.Toast;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class VideoHeartbeatResponseCallback implements Callback.CommonCallback<String> {
    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_ACCESSTOKEN = "accesstoken";

    private final String LOG_TAG = "login";

    private BrarivikClient mClient;
    private VideoHeartbeatListener mResponseListener;

    public VideoHeartbeatResponseCallback(BrarivikClient client,
                                          VideoHeartbeatListener listener) {
        mClient = client;
        mResponseListener = listener;
    }

    public void setResponseListener(VideoHeartbeatListener listener) {
        mResponseListener = listener;
    }

    /**
     * Missing "err" or "msg" keys, or a body that is not JSON, raise a RuntimeException instead of
     * returning a failure code.
     */
    private ResponseCode parseResponse(String brarivikResponse) {
        int errCode;
        ResponseCode code;
        try {
            JSONObject json =  new JSONObject(brarivikResponse);
            errCode = json.getInt(PARAM_ERR);
            String msg = json.getString(PARAM_MSG);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // For example, err 0 gives SUCCESS and err 80 gives USER_PASSWD_ERROR. Any other value,
        // such as 5, gives RESPONSE_FAILED and the debug string "errCode=5 " followed by the body.
        if (errCode == 0) {
            mClient.setDebugString(brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_SUCCESS;
        } else if (errCode == 80){
            code = ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR;
        } else {
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
            code = ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }

        return code;
    }

    @Override
    public void onSuccess(String brarivikResponse) {
        // The debug string set here stays only for err 80, because parseResponse overwrites it for
        // every other err value.
        if (brarivikResponse != null) {
            Log.d(LOG_TAG, "resposne:" + brarivikResponse);
            BrarivikClient.getInstance().setDebugString("resposne:" + brarivikResponse);
            mResponseListener.onVideoHeartbeat(parseResponse(brarivikResponse));
        } else {
            mResponseListener.onVideoHeartbeat(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback)
    {
        // A Toast shows any non-null error message to the user before the error is classified.
        if (ex.getMessage()!= null) {
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (ex instanceof HttpException) // 网络错误
        {
            HttpException httpEx = (HttpException) ex;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);
        }
        else
        {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
            // 其他错误
        }

        // Both HttpException and every other error report NET_ERROR, and they differ only in the
        // debug text recorded above.
        mResponseListener.onVideoHeartbeat(ResponseCode.RESPONSE_CODE_NET_ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex)
    {
        mResponseListener.onVideoHeartbeat(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED);
    }

    @Override
    public void onFinished()
    {

    }
}
