/*
 * Callback contract through which a device-list query reports its result code, page number and
 * parsed devices.
 */
package com.brarivik.ycapi.devicelist;

import com.brarivik.ycapi.bean.DeviceInfo;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.List;

public interface DeviceListListener {
    void onQueryDeviceList(ResponseCode responseCode, int pageNum, List<DeviceInfo> devList);
}
