/*
 * Device states, each pairing a lowercase label returned by toString with a code from 0 to 2
 * returned by toInteger. String concatenation therefore prints "online", not the constant name.
 */
package com.brarivik.ycapi.utils;

public enum DeviceStatus {
    DEVICE_STATUS_OFFLINE("offline", 0),
    DEVICE_STATUS_ONLINE("online", 1),
    DEVICE_STATUS_TIMEOUT("timeout", 2);

    private String mStatusString;
    private int mStatusCode;

    private DeviceStatus(String statusString, int statusCode)
    {
        mStatusString = statusString;
        mStatusCode = statusCode;
    }

    @Override
    public String toString() {
        return mStatusString;
    }

    public int toInteger() {
        return mStatusCode;
    }
};
