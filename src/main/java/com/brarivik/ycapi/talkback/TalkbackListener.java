package com.brarivik.ycapi.talkback;

import com.brarivik.ycapi.utils.ResponseCode;

public interface TalkbackListener {
    /**
     * ip, port and talktoken are set only on RESPONSE_CODE_SUCCESS.
     */
    void onTalkback(ResponseCode responseCode, String ip, int port, String talktoken);
}
