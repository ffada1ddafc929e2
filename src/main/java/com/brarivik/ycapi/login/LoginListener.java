/*
 * Callback contract that receives the ResponseCode of a login attempt.
 */
package com.brarivik.ycapi.login;

import com.brarivik.ycapi.utils.ResponseCode;

public interface LoginListener {
    void onLogin(ResponseCode responseCode);
}
