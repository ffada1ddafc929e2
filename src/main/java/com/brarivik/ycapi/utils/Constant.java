/*
 * Holds a single public string constant, SP_VIDEO_URL, shared across the package.
 */
package com.brarivik.ycapi.utils;

public class Constant {

    public static final String SP_VIDEO_URL = "videourl";
}
