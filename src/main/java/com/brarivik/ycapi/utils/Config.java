/*
 * Lazily created shared holder of the server domain, whose getters build endpoint URLs by
 * appending fixed paths. Most paths are appended to the domain set through setDomain. Real-play,
 * video heartbeat and playback-play are appended instead to the video URL, read from
 * BrarivikClient on every call. Because each path starts with a slash, a domain D yields D +
 * "/app/video/login", and with no domain set, string concatenation produces
 * "null/app/video/login".
 */
package com.brarivik.ycapi.utils;

import com.brarivik.ycapi.BrarivikClient;

public class Config {

    /**
     * The constructor is public, so a separately created Config has its own unset domain and is
     * not the instance that Instance returns.
     */
    public Config() {

    }

    private static Config mInstance = null;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static Config Instance() {
        if (mInstance == null) {
            mInstance = new Config();
        }
        return mInstance;
    }

    private String mStrDomain;
    private final String HTTP_PATH_LOGIN = "/app/video/login";
    /**
     * Shared by getHeartbeatURL, which uses the domain, and getVideoHeartbeatURL, which uses the
     * video URL.
     */
    private final String HTTP_PATH_HEARTBEAT = "/app/video/keepalive";
    private final String HTTP_PATH_DEVICE_LIST = "/app/video/getDevList";
    private final String HTTP_PATH_DEVICE_GROUP = "/app/unitTree/tree";
    private final String HTTP_PATH_REAL_PLAY = "/app/video/realplayReq";
    private final String HTTP_PATH_PLAY_BACK_LIST = "/app/video/recordList";
    private final String HTTP_PATH_PLAYBACK_PLAY = "/app/video/playbackReq";
    private final String HTTP_PATH_TALKBACK = "/app/online/talkback";
    private final String HTTP_PATH_UPDATE_USER_INFO = "/app/members/updateUser";
    private final String HTTP_PATH_UPDATE_VERSION = "/app/version/latest";

    public String getUpdateUserInfoUrl() {
        return mStrDomain + HTTP_PATH_UPDATE_USER_INFO;
    }

    public String getUpdateVersionURL() {
        return mStrDomain + HTTP_PATH_UPDATE_VERSION;
    }

    public void setDomain(String strDomain) {
        mStrDomain = strDomain;
    }

    public String getDomain() {
        return mStrDomain;
    }

    public String getLoginURL() {
        return mStrDomain + HTTP_PATH_LOGIN;
    }

    public String getHeartbeatURL() {
        return mStrDomain + HTTP_PATH_HEARTBEAT;
    }

    public String getDeviceListURL() {
        return mStrDomain + HTTP_PATH_DEVICE_LIST;
    }

    public String getDeviceGroupURL() {
        return mStrDomain + HTTP_PATH_DEVICE_GROUP;
    }

    public String getRealPlayPath() {
        return BrarivikClient.getInstance().getVideoUrl() + HTTP_PATH_REAL_PLAY;
    }

    public String getVideoHeartbeatURL() {
        return BrarivikClient.getInstance().getVideoUrl() + HTTP_PATH_HEARTBEAT;
    }

    /**
     * The playback list comes from the domain, while getPlayBackPath uses the video URL.
     */
    public String getPlayBackListPath() {
        return mStrDomain + HTTP_PATH_PLAY_BACK_LIST;
    }

    public String getPlayBackPath() {
        return BrarivikClient.getInstance().getVideoUrl() + HTTP_PATH_PLAYBACK_PLAY;
    }

    public String getTalkbackPath() {
        return mStrDomain + HTTP_PATH_TALKBACK;
    }
}
