/*
 * Outcome codes reported to request listeners, each pairing a numeric code returned by toInteger
 * with a short description. These numbers are separate from server err values; the talkback
 * callback maps server err 80 to code 20. toString combines the code and the description, so
 * RESPONSE_CODE_USER_PASSWD_ERROR prints "Response code : 20 | user or password error".
 */
package com.brarivik.ycapi.utils;

public enum ResponseCode {
    RESPONSE_CODE_SUCCESS("success", 0),
    RESPONSE_CODE_INVALID_USER("invalid user", 1),
    RESPONSE_CODE_INVALID_PASSWD("invalid password", 2),
    RESPONSE_CODE_INVALID_PARAM("invalid param", 3),
    RESPONSE_CODE_ILLEGAL_CHARACTER("illegal character", 4),
    RESPONSE_CODE_DEVICE_LIST_FAILED("query device list failed", 5),
    RESPONSE_CODE_DEVICE_GROUP_FAILED("query device group failed", 6),
    RESPONSE_CODE_VIDEO_PLAY_FAILED("play video failed", 7),
    RESPONSE_CODE_REGISTER_FAILED("register failed", 8),
    RESPONSE_CODE_RESET_PASSWD_FAILED("reset password", 9),

    /**
     * Numbering resumes at 16 after 9, and no constant here uses 10 through 15.
     */
    RESPONSE_CODE_RESPONSE_FAILED("response failed", 16),
    RESPONSE_CODE_NET_ERROR("net error", 17),
    RESPONSE_CODE_QUERY_CANCELLED("query cancelled", 18),
    RESPONSE_CODE_QUERY_FINISHED("query finished", 19),
    RESPONSE_CODE_USER_PASSWD_ERROR("user or password error", 20),
    RESPONSE_CODE_INVALID_RESPONSE("invalid response", 21),
    RESPONSE_CODE_PTZ_ERROR("ptz error", 22),
    RESPONSE_CODE_ACCESS_TIME_OUT_ERROR("access time out error", 23);

    private int mResponseCode;
    private String mResponseString;

    private ResponseCode(String responseString , int code) {
        mResponseCode = code;
        mResponseString= responseString;
    }

    @Override
    public String toString() {
        return "Response code : " + mResponseCode + " | " + mResponseString;
    }

    public int toInteger() {
        return mResponseCode;
    }
}
