/*
 * Parses the playback-list server's JSON reply into PlayBackInfo entries and a ResponseCode, and
 * passes both to a PlayBackListListener. onSuccess delegates to parseResponse, which fills a
 * private Response holder. onError and onCancelled report network-error and cancelled codes with a
 * null list. Successful raw replies and failure details are stored as debug strings on the client.
 */
package com.brarivik.ycapi.playbacklist;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.PlayBackInfo;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class PlayBackListResponseCallBack implements Callback.CommonCallback<String> {

    private final String PARAM_ERR = "err";

    private final String PARAM_MSG = "msg";

    private BrarivikClient mClient = null;

    private PlayBackListListener mResponseListener = null;

    /**
     * Only list and responseCode are filled by parseResponse; day, error and msg stay null.
     */
    private class Response {
        List<PlayBackInfo> list;
        String day;
        String error;
        String msg;
        ResponseCode responseCode;
    }


    public PlayBackListResponseCallBack(BrarivikClient client, PlayBackListListener listener) {
        this.mClient = client;
        this.mResponseListener = listener;
    }

    public void setResponseListener(PlayBackListListener listener){
        this.mResponseListener = listener;
    }

    @Override
    public void onSuccess(String response) {
        if (response != null){
            LogUtils.d("playback list resposne:" + response);
            Response responseResult = new Response();
            this.parseResponse(response, responseResult);
            // A parsed reply always delivers a non-null list, which is empty when err is nonzero.
            this.mResponseListener.onQureyPlayBackList(responseResult.responseCode, responseResult.list);
        }
        else{
            this.mResponseListener.onQureyPlayBackList(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED, null);
        }
    }

    private void parseResponse(String response, Response responseResult){
        // Created before parsing so that every non-exception outcome hands the listener a list,
        // not null.
        responseResult.list = new ArrayList<PlayBackInfo>();
        int errCode = 0;
        String strMsg = new String();
        try {

            JSONObject jsonObject = new JSONObject(response);

            errCode = jsonObject.getInt(PARAM_ERR);
            strMsg = jsonObject.getString(PARAM_MSG);
            if(errCode == 0){
                // Each array element must be an object with id, sn, stime and etime strings. For
                // example, a list of two such objects yields two PlayBackInfo entries in the same
                // order, while a missing field raises JSONException.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    PlayBackInfo playBackInfo = new PlayBackInfo();
                    playBackInfo.setId(object.getString("id"));
                    playBackInfo.setSn(object.getString("sn"));
                    playBackInfo.setStime(object.getString("stime"));
                    playBackInfo.setEtime(object.getString("etime"));
                    responseResult.list.add(playBackInfo);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing field escapes as an unchecked exception, so the listener
            // is not notified from onSuccess.
            throw new RuntimeException(e);
        }

        // Unlike the playback reply, there is no special code for err 80. Any nonzero err is a
        // timeout only when msg contains "access time out error"; otherwise it is a generic
        // failure.
        if(errCode == 0){
            this.mClient.setDebugString(response);
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_SUCCESS;
        }
        else if(strMsg.contains("access time out error")){
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + response);
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_ACCESS_TIME_OUT_ERROR;
        }
        else{
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + response);
            responseResult.responseCode = ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // The message is logged only when present, then recorded in detail for an HttpException
        // and as unknown otherwise.
        if (throwable.getMessage() != null) {
            LogUtils.d("query playback list error : " + throwable.getMessage());
        }
        if (throwable instanceof HttpException) {
            HttpException httpEx = (HttpException) throwable;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);
        }
        else{
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }

        this.mResponseListener.onQureyPlayBackList(ResponseCode.RESPONSE_CODE_NET_ERROR, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        this.mResponseListener.onQureyPlayBackList(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED, null);
    }

    @Override
    public void onFinished() {

    }
}
