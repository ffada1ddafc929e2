package com.brarivik.ycapi.ptz;

import com.brarivik.ycapi.utils.ResponseCode;

public interface PtzListener {
    /**
     * Receives the outcome of one PTZ command.
     */
    void onPtzCmd(ResponseCode responseCode);
}
