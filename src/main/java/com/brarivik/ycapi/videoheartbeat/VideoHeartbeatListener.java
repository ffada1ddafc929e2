/*
 * Callback contract through which a video heartbeat request reports its outcome code.
 */
package com.brarivik.ycapi.videoheartbeat;

import com.brarivik.ycapi.utils.ResponseCode;

public interface VideoHeartbeatListener {
    public void onVideoHeartbeat(ResponseCode responseCode);
}
