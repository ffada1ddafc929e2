/*
 * Builds the form request that updates a user's account details and hands the response to an
 * UpdateUserInfoResponseCallback. The endpoint URL is taken from Config when the object is
 * constructed, so the domain must be set before that. setParams adds the access token and the
 * user, plus each optional field only when it is non-null. The callback is created without a
 * listener, so setResponseListener must be called before the request completes.
 */
package com.brarivik.ycapi.updateuserinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.utils.LogUtils;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class UpdateUserInfoParams extends BrarivikParams {

    private UpdateUserInfoListener mListener;
    private final String PARAM_APP_TOKEN = "apptoken";
    private final String PARAM_USER = "user";
    private final String PARAM_PWD = "pwd";
    private final String PARAM_NICK_NAME = "nickName";
    private final String PARAM_EMAIL = "email";
    private final String PARAM_PHONE = "phone";

    private UpdateUserInfoResponseCallback mCallback;

    public UpdateUserInfoParams(BrarivikClient client) {
        super(client, Config.Instance().getUpdateUserInfoUrl());
        mCallback = new UpdateUserInfoResponseCallback(client, mListener);
    }

    public void setParams(
            @NonNull
            String user,
            @Nullable
            String pwd,
            @Nullable
            String nickName,
            @Nullable
            String email,
            @Nullable
            String phone) {
        // The token is read from the client singleton when setParams runs, not at construction.
        addBodyParameter(PARAM_APP_TOKEN, BrarivikClient.getInstance().getAccessToken());
        // Logs only whether a token exists, never its value.
        LogUtils.d("accesstoken set : " + (BrarivikClient.getInstance().getAccessToken() != null));
        addBodyParameter(PARAM_USER, user);
        // A null optional field is left out of the body rather than sent empty.
        if (pwd != null) {
            addBodyParameter(PARAM_PWD, pwd);
        }
        if (nickName != null) {
            addBodyParameter(PARAM_NICK_NAME, nickName);
        }
        if (email != null) {
            addBodyParameter(PARAM_EMAIL, email);
        }
        if (phone != null) {
            addBodyParameter(PARAM_PHONE, phone);
        }
    }

    /**
     * Installs the listener on the same callback instance that getCallback returns.
     */
    public void setResponseListener(UpdateUserInfoListener listener) {
        if (mCallback == null) {
            mCallback = new UpdateUserInfoResponseCallback(BrarivikClient.getInstance(), listener);
        }
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
