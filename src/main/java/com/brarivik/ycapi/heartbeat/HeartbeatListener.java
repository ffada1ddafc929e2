/*
 * Callback contract that receives the ResponseCode of a heartbeat request.
 */
package com.brarivik.ycapi.heartbeat;

import com.brarivik.ycapi.utils.ResponseCode;

public interface HeartbeatListener {
    void onHeartbeat(ResponseCode responseCode);
}
