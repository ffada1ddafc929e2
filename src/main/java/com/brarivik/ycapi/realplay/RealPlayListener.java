package com.brarivik.ycapi.realplay;

import com.brarivik.ycapi.utils.ResponseCode;

public interface RealPlayListener {
    /**
     * playUrl and playStreamToken are null unless responseCode is RESPONSE_CODE_SUCCESS.
     */
    void onRealPlay(ResponseCode responseCode, String playUrl, String playStreamToken);
}
