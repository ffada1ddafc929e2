/*
 * Turns the playback server's JSON reply into a ResponseCode plus play URL and stream token, and
 * hands them to a PlaybackListener. onSuccess parses through parseResponse into a ResponseResult
 * holder. onError and onCancelled report network-error and cancelled codes with a null URL and
 * token. Raw replies and error details are recorded as debug strings on the client.
 */
package com.brarivik.ycapi.playback;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class PlaybackResponseCallback implements Callback.CommonCallback<String> {

    private final String PARAM_ERR = "err";

    private final String PARAM_MSG = "msg";

    private final String PARAM_REALPLAY_TOKEN = "streamtoken";

    private final String PARAM_REALPLAY_RUL = "playurl";

    private BrarivikClient mClient = null;

    private PlaybackListener mResponseListener = null;

    /**
     * Holder filled by parseResponse; only streamtoken, playurl and responseCode are set, and the
     * first two stay null unless err is 0.
     */
    class ResponseResult{
        String streamtoken;
        String playurl;
        String error;
        String msg;
        ResponseCode responseCode;
    }

    public PlaybackResponseCallback(BrarivikClient client, PlaybackListener listener) {
        this.mClient = client;
        this.mResponseListener = listener;
    }

    public void setResponseListener(PlaybackListener listener){
        this.mResponseListener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // A null body is reported as a failed response with no URL or token.
        if (response != null) {
            LogUtils.d("playback resposne:" + response);
            ResponseResult responseResult = new ResponseResult();

            this.parseResponse(response, responseResult);

            //回调客户端回答
            this.mResponseListener.onPlayback(responseResult.responseCode, responseResult.playurl, responseResult.streamtoken);
        }else{
            this.mResponseListener.onPlayback(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED, null, null);
        }
    }

    /**
     * A reply that is not valid JSON, or that lacks err or msg (or, when err is 0, streamtoken or
     * playurl), makes the JSONException surface as an unchecked RuntimeException, so the listener
     * is not called from onSuccess.
     */
    private void parseResponse(String response, ResponseResult responseResult){
        // Stores every raw reply on the client before parsing, whatever its outcome.
        this.mClient.setDebugString(response);

        int errCode = 0;
        String strMsg = new String();
        try {

            JSONObject jsonObject = new JSONObject(response);

            errCode = jsonObject.getInt(PARAM_ERR);
            strMsg = jsonObject.getString(PARAM_MSG);
            if(errCode == 0){
                responseResult.streamtoken = jsonObject.getString(PARAM_REALPLAY_TOKEN);
                responseResult.playurl = jsonObject.getString(PARAM_REALPLAY_RUL);

            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // err 0 means success and 80 maps to a user/password error regardless of msg; otherwise
        // the msg text decides. For example, err 3 with msg "access time out error" yields the
        // timeout code, and any other case is a generic failure.
        if(errCode == 0){
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_SUCCESS;
        }
        else if(errCode == 80){
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR;
        } else if(strMsg.contains("access time out error")){
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_ACCESS_TIME_OUT_ERROR;
        }
        else
        {
            //保存日志
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + response);
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // Only an HttpException carries a message and server error body worth recording; any other
        // throwable is logged as unknown.
        if (throwable instanceof HttpException) {
            HttpException httpEx = (HttpException) throwable;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            LogUtils.d("playback onerror : " + responseMsg);
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);
        }
        else{
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }

        this.mResponseListener.onPlayback(ResponseCode.RESPONSE_CODE_NET_ERROR, null, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        this.mResponseListener.onPlayback(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED, null, null);
    }

    @Override
    public void onFinished() {

    }

}
