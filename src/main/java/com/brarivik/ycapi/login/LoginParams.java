/*
 * Builds the login request from a user name and password. The constructors set the login URL from
 * Config and create a LoginResponseCallback with no listener. setParams stores the credentials on
 * the client and posts them as body fields. setResponseListener attaches the listener that the
 * callback will call, and must run before the request completes, since the callback calls its
 * listener without a null check.
 */
package com.brarivik.ycapi.login;

import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.common.Callback;

public class LoginParams extends BrarivikParams {

    // parames
    private final String PARAM_APP_TOKEN = "apptoken";
    private final String PARAM_USER = "user";
    private final String PARAM_PASSWORD = "pwd";
    private final String PARAM_RET_LIST = "retlist";
    private final String PARAM_CALLBACK = "callback";

    private String mStrUserName;
    private String mStrPasswd;

    private LoginListener mListener;
    private LoginResponseCallback mCallback;

    public LoginParams(BrarivikClient client) {
        super(client, Config.Instance().getLoginURL());
        mListener = null;
        mCallback = null;
        // Created eagerly so getCallback returns a callback even before any listener is set.
        mCallback = new LoginResponseCallback(client, mListener);
    }

    public LoginParams(BrarivikClient client, String name, String passwd) {
        super(client, Config.Instance().getLoginURL());
        mListener = null;
        mCallback = null;

        mCallback = new LoginResponseCallback(client, mListener);
        setParams(name, passwd);
    }

    public void setParams(String strUserName, String strPasswd) {
        mStrUserName = strUserName;
        mStrPasswd = strPasswd;

        // Credentials are handed to the client before the request is sent, so they are kept
        // whether or not the login succeeds.
        mClient.saveUserInfo(mStrUserName, mStrPasswd);

        addBodyParameter(PARAM_APP_TOKEN, "");
        addBodyParameter(PARAM_CALLBACK, "result");
        addBodyParameter(PARAM_USER, mStrUserName);
        addBodyParameter(PARAM_PASSWORD, mStrPasswd);
    }

    public void setResponseListener(LoginListener listener) {
        mListener = listener;
        if (mCallback == null) {
            mCallback = new LoginResponseCallback(mClient, mListener);
        }
        mCallback.setResponseListener(listener);
    }

    @Override
    public Callback.CommonCallback<String> getCallback() {
        return mCallback;
    }
}
