/*
 * String keys for the remembered login preferences, the format name used for both playback and
 * live streams, and an empty version description.
 */
package com.brarivik;

public class Contants {
    public final static String VERSION_DESCRIPTION = "";    //版本描述信息
    public static final String spAccount = "account";   //保存的用户名
    public static final String spPassword = "password";     //保存的密码
    public static final String spRememberPassword = "remember password";    //是否记住密码
    public static final String PLAYBACK_AVFMT		= "http-ts";
    public static final String REALPLAY_AVFMT		= "http-ts";
}
