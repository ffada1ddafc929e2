/*
 * Receives the single ResponseCode that ends an update-user-info request.
 */
package com.brarivik.ycapi.updateuserinfo;

import com.brarivik.ycapi.utils.ResponseCode;

public interface UpdateUserInfoListener {
    void onUpdateUserInfo(ResponseCode responseCode);
}
