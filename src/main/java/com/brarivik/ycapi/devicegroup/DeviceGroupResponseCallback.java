/*
 * Turns the xUtils result of a device-group query into a DeviceGroupList and a ResponseCode for a
 * DeviceGroupListener. Success bodies are parsed as JSON: a zero err fills the list from the
 * nested tree structures, a non-zero err gives RESPONSE_FAILED, and a missing key or wrong type
 * gives INVALID_RESPONSE. Cancellation and transport errors report their own codes with a null
 * list. Raw text and error details are also kept as a debug string, partly through
 * BrarivikClient.getInstance, so that shared instance must exist before any response arrives.
 */
package com.brarivik.ycapi.devicegroup;

import android.util.Log;
import android.widget.Toast;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.DeviceGroupInfo;
import com.brarivik.ycapi.utils.DeviceGroupList;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class DeviceGroupResponseCallback implements Callback.CommonCallback<String> {

    private DeviceGroupListener mResponseListener;
    private BrarivikClient mClient;


    public DeviceGroupResponseCallback(BrarivikClient client, DeviceGroupListener listener) {
        mClient = client;
        mResponseListener = listener;
    }

    public void setResponseListener(DeviceGroupListener listener) {
        mResponseListener = listener;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        mResponseListener.onQueryDeviceGroup(ResponseCode.RESPONSE_CODE_QUERY_CANCELLED, null);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex.getMessage() != null) {
            // x.app() requires xUtils to have been initialised through BrarivikClient.init.
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();

            // Keeps the server's error body, if there is one, in the shared client's debug string.
            BrarivikClient.getInstance().setDebugString("onError :" + responseMsg + " errorResult:" + errorResult);
        } else {
            BrarivikClient.getInstance().setDebugString("onError : unknown");
        }
        // Every error path, HTTP or not, reports NET_ERROR with a null list.
        mResponseListener.onQueryDeviceGroup(ResponseCode.RESPONSE_CODE_NET_ERROR, null);
    }

    @Override
    public void onFinished() {
    }

    private final String PARAM_ERR = "err";
    private final String PARAM_MSG = "msg";
    private final String PARAM_GROUPS = "tree";
    private final String PARAM_TYPE = "type";
    private final String PARAM_NAME = "sn";
    private final String PARAM_TITLE = "title";
    private final String PARAM_TOP_ID = "gid";
    private final String PARAM_PARENT_ID = "pid";
    private final String LOG_TAG = "login";

    /**
     * Expects err, msg and tree at the top level. tree is an array of groups, each with a gid and
     * its own tree object that maps child ids to objects with type, sn, title and pid. For
     * {"err":0,"msg":"ok","tree":[{"gid":"A","tree":{"B":{...}}}]} the list gets top group A and
     * one entry whose mGroupId is B.
     */
    private ResponseCode parseResponse(String response, DeviceGroupList devGroupList) throws JSONException {
        ResponseCode nRet = ResponseCode.RESPONSE_CODE_SUCCESS;

        int errCode = -1;
        // Overwrites the text onSuccess stored just before, so when mClient is the shared instance
        // the debug string ends up as the bare response.
        mClient.setDebugString(response);
        JSONObject responseObject = new JSONObject(response);
        errCode = responseObject.getInt(PARAM_ERR);

        String errMsg = responseObject.getString(PARAM_MSG);

        if (errCode == 0) {
            JSONArray familyArray = responseObject.getJSONArray(PARAM_GROUPS);
            for (int i = 0; i < familyArray.length(); ++i) {
                JSONObject topObect = familyArray.getJSONObject(i);
                if (topObect == null) {
                    continue;
                }
                String topId = topObect.getString(PARAM_TOP_ID);
                devGroupList.addTopGroup(topId);

                JSONObject childsArray = topObect.getJSONObject(PARAM_GROUPS);

                // Child ids come from the keys of the nested object, and JSONObject does not
                // guarantee key order, so entries may be listed in a different order than in the
                // text.
                Iterator iterator = childsArray.keys();
                while(iterator.hasNext()) {
                    DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
                    deviceGroupInfo.mGroupId = iterator.next().toString();
                    JSONObject childObject = childsArray.getJSONObject(deviceGroupInfo.mGroupId);
                    if (childObject == null) {
                        break;
                    }

                    deviceGroupInfo.mType = childObject.getString(PARAM_TYPE);
                    deviceGroupInfo.mSerialNum = childObject.getString(PARAM_NAME);
                    deviceGroupInfo.mTitle = childObject.getString(PARAM_TITLE);
                    deviceGroupInfo.mParentId = childObject.getString(PARAM_PARENT_ID);
                    devGroupList.add(deviceGroupInfo);
                }
            }
        } else {
            BrarivikClient.getInstance().setDebugString("errCode=" + errCode + " " + response);
            // On a non-zero err the list stays empty but is still handed to the listener.
            nRet = ResponseCode.RESPONSE_CODE_RESPONSE_FAILED;
        }

        return nRet;
    }

    @Override
    public void onSuccess(String response) {
        ResponseCode nRet;
        DeviceGroupList deviceList = null;

        // A null body reports RESPONSE_FAILED with a null list, because the list is created only
        // inside this branch.
        if (response != null) {
            Log.d(LOG_TAG, "resposne:" + response);

            BrarivikClient.getInstance().setDebugString("resposne:" + response);
            deviceList = new DeviceGroupList();
            try {
                nRet = parseResponse(response, deviceList);
            } catch (JSONException e) {
                // Malformed JSON or a missing key ends here, and the listener receives
                // INVALID_RESPONSE along with any entries added before the failure.
                nRet = ResponseCode.RESPONSE_CODE_INVALID_RESPONSE;
                e.printStackTrace();
            }

            mResponseListener.onQueryDeviceGroup(nRet, deviceList);
        } else {
            mResponseListener.onQueryDeviceGroup(ResponseCode.RESPONSE_CODE_RESPONSE_FAILED, deviceList);
        }

    }
}
