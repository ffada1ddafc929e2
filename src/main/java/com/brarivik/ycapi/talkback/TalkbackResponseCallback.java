/*
 * Handles the result of a talkback HTTP request for the xUtils library and reports the outcome to
 * a TalkbackListener. onSuccess passes the JSON body to parseResponse. parseResponse fills a
 * CallbackParmas holder with a ResponseCode and, on success, the ip, port and talktoken, which
 * onSuccess then forwards. Errors and cancellations skip parsing and report a code with null ip
 * and talktoken and port -1. The listener is dereferenced without a check, so it must be set
 * through the constructor or setResponseListener before any callback arrives.
 */
package com.brarivik.ycapi.talkback;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_ACCESS_TIME_OUT_ERROR;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_NET_ERROR;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_QUERY_CANCELLED;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_SUCCESS;
import static com.brarivik.ycapi.utils.ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR;

public class TalkbackResponseCallback implements Callback.CommonCallback<String> {

    private TalkbackListener mResponseListener;
    private BrarivikClient mClient;

    public TalkbackResponseCallback(BrarivikClient client, TalkbackListener listen)
    {
        mClient = client;
        mResponseListener = listen;
    }

    public void setResponseListener(TalkbackListener listen)
    {
        mResponseListener = listen;
    }

    /**
     * Mutable holder filled by parseResponse. Fields it leaves unset keep Java defaults, so after
     * a non-zero err the ip and talktoken are null and port is 0.
     */
    class CallbackParmas
    {
        ResponseCode responseCode;
        String ip;
        int port;
        String talktoken;
    }

    /**
     * err and msg must be present in every response; ip, port and talktoken are read only when err
     * is 0.
     */
    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_IP = "ip";
    private final String PARAM_PORT = "port";
    private final String PARAM_TALK_TOKEN = "talktoken";

    /**
     * The order of checks matters: err 0 is success, err 80 is a user or password error, and only
     * after that is msg searched for the timeout text. So err 80 with that text still gives the
     * password error, err 7 with "x access time out error" gives the timeout code, and err 7 with
     * "busy" gives RESPONSE_CODE_RESPONSE_FAILED.
     */
    private void parseResponse(String brarivikResponse, CallbackParmas params)
    {
        mClient.setDebugString(brarivikResponse);
        try {
            JSONObject jsonObject = new JSONObject(brarivikResponse);
            int errCode = jsonObject.getInt(PARAM_ERR);
            String strMsg = jsonObject.getString(PARAM_MSG);

            if (errCode == 0) {
                // response success
                params.ip = jsonObject.getString(PARAM_IP);
                // Port is read as text and converted, so a non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                params.port = Integer.parseInt(jsonObject.getString(PARAM_PORT));
                params.talktoken = jsonObject.getString(PARAM_TALK_TOKEN);
            }

            // success
            if (errCode == 0) {
                params.responseCode = RESPONSE_CODE_SUCCESS;

            }
            // invalid user/password
            else if (errCode == 80) {
                params.responseCode = RESPONSE_CODE_USER_PASSWD_ERROR;
            }

            else if (strMsg.contains("access time out error")) {
                params.responseCode = RESPONSE_CODE_ACCESS_TIME_OUT_ERROR;
            }
            // failed
            else {
                LogUtils.d("talkback response : " + brarivikResponse);
                // Replaces the raw-body debug string set at the start with one prefixed by the
                // code, such as "errCode=7 {...}".
                BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + brarivikResponse);
                params.responseCode = RESPONSE_CODE_RESPONSE_FAILED;
            }
        } catch (JSONException e) {
            // A malformed body or a missing key becomes an unchecked exception thrown out of
            // onSuccess, so the listener is not called for that response.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSuccess(String brarivikResponse) {
        if (brarivikResponse != null) {
            LogUtils.d("talkback onSuccess : " + brarivikResponse);
            CallbackParmas params = new CallbackParmas();
            parseResponse(brarivikResponse, params);
            // For a non-zero err this passes null ip and talktoken with port 0, not the -1 used on
            // the other failure paths.
            mResponseListener.onTalkback(params.responseCode, params.ip,
                    params.port, params.talktoken);
        }
        else {
            // A null body is reported as a failed response with the same placeholder values as a
            // transport error.
            mResponseListener.onTalkback(RESPONSE_CODE_RESPONSE_FAILED, null, -1, null);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        // A transport failure is reported like a cancelled request, with port -1.
        mResponseListener.onTalkback(RESPONSE_CODE_NET_ERROR, null, -1, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        mResponseListener.onTalkback(RESPONSE_CODE_QUERY_CANCELLED, null, -1, null);
    }

    @Override
    public void onFinished() {

    }
}
