/*
 * Callback contract delivering a playback request's result code, play URL and stream token.
 */
package com.brarivik.ycapi.playback;

import com.brarivik.ycapi.utils.ResponseCode;

public interface PlaybackListener{
    void onPlayback(ResponseCode responseCode, String playurl, String streamToken);
}
