/*
 * Callback that receives the result code and the parsed device-group list, which is null when no
 * response body was parsed.
 */
package com.brarivik.ycapi.devicegroup;

import com.brarivik.ycapi.utils.DeviceGroupList;
import com.brarivik.ycapi.utils.ResponseCode;

/**
 * 查询设备组列表的监听
 *
 */

public interface DeviceGroupListener {
    void onQueryDeviceGroup(ResponseCode responseCode, DeviceGroupList deviceGroupList);
}
