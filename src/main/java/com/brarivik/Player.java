/*
 * Lazily created single instance holding the serial number, name and preview bitmap of the device
 * currently playing. Callers share it through getInstance() and read or replace each field through
 * plain getters and setters.
 */
package com.brarivik;

import android.graphics.Bitmap;

/**
 * 当前正在播放的设备
 */

public class Player {
    private static Player instance;
    private String sn;  //设备唯一标识
    private String name;    //设备名称
    private Bitmap preview; //预览图片

    public static Player getInstance() {
        if (null == instance)
            instance = new Player();
        return instance;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPreview() {
        return preview;
    }

}
