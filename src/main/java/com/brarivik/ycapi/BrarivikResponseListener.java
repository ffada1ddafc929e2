package com.brarivik.ycapi;

import com.brarivik.ycapi.bean.DeviceGroupInfo;
import com.brarivik.ycapi.bean.DeviceInfo;
import com.brarivik.ycapi.utils.ResponseCode;

import java.util.List;

/**
 * 负责请求结果回调
 *
 */

public interface BrarivikResponseListener {
    /**
     * 登录返回结果
     * @param responseCode    返回码
     */
    void onLogin(ResponseCode responseCode);

    /**
     * 注销返回结果
     * @param responseCode    返回码
     */
    void onLogout(ResponseCode responseCode);

    /**
     * 注册用户返回结果
     * @param responseCode    返回码
     */
    void onRegister(ResponseCode responseCode);

    /**
     * 重置密码返回结果
     * @param responseCode   返回码
     */
    void onResetPasswd(ResponseCode responseCode);

    /**
     * 心跳返回结果
     * @param responseCode   返回码
     */
    void onHeartbeat(ResponseCode responseCode);

    /**
     * 查询设备组返回结果
     * @param responseCode   返回码
     * @param totalCount  设备组列表总数
     * @param devList   设备组列表
     */
    void onQueryDeviceGroups(ResponseCode responseCode, int totalCount, List<DeviceGroupInfo> devList);

    /**
     * 查询设备列表结果
     * @param responseCode   返回码
     * @param totalCount 设备列表总数
     * @param devList   设备列表
     */
    void onQueryDevices(ResponseCode responseCode, int totalCount, List<DeviceInfo> devList);

    /**
     * 查询播放器参数结果
     * @param responseCode   返回码
     * @param videoPlay     播放器参数
     */
    void onQueryVideoPlay(ResponseCode responseCode, String videoPlay);
}
