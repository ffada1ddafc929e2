/*
 * Mutable bean for one device: serial number, name, snapshot string, status code and an optional
 * snapshot Bitmap. The accessors keep the field prefix in their names, as in getmStrDevSN, and do
 * no validation. The bitmap is null and the status is 0 until they are set.
 */
package com.brarivik.ycapi.bean;

import android.graphics.Bitmap;

public class DeviceInfo {
    private String mStrDevSN;
    private String mStrDevName;
    private String mStrSnap;
    private int mDevStatus;

    private Bitmap mSnapBitmap = null;

    public String getmStrDevSN() {
        return mStrDevSN;
    }

    public void setmStrDevSN(String mStrDevSN) {
        this.mStrDevSN = mStrDevSN;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public void setmStrDevName(String mStrDevName) {
        this.mStrDevName = mStrDevName;
    }

    public String getmStrSnap() {
        return mStrSnap;
    }

    public void setmStrSnap(String mStrSnap) {
        this.mStrSnap = mStrSnap;
    }


    public int getmDevStatus() {
        return mDevStatus;
    }

    public void setmDevStatus(int mDevStatus) {
        this.mDevStatus = mDevStatus;
    }

    public Bitmap getmSnapBitmap() {
        return mSnapBitmap;
    }

    public void setmSnapBitmap(Bitmap mSnapBitmap) {
        this.mSnapBitmap = mSnapBitmap;
    }
}
