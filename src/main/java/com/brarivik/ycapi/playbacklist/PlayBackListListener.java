/*
 * Callback contract delivering a playback-list query's result code and parsed entries.
 */
package com.brarivik.ycapi.playbacklist;

import com.brarivik.ycapi.utils.ResponseCode;

import java.util.List;

public interface PlayBackListListener {

    void onQureyPlayBackList(ResponseCode responseCode, List list);

}
