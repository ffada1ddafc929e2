/*
 * Lazily creates one LibVLC with the application context. The method is synchronized, so
 * concurrent first calls initialize it only once; a failed init leaves the field null for the next
 * call.
 */
package com.brarivik.activity.player.util;

import com.brarivik.BrarivikApplication;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/**
 * 全局共用一个已初始化的LibVLC
 */
public class VLCInstance {

    private static LibVLC sLibVLC;

    public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
        if (sLibVLC == null) {
            LibVLC libVLC = LibVLC.getInstance();
            libVLC.init(BrarivikApplication.getContext());
            sLibVLC = libVLC;
        }
        return sLibVLC;
    }
}
