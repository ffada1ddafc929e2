/*
 * Public fields for one node of the device-group tree, filled directly by
 * DeviceGroupResponseCallback from each child entry in the response.
 */
package com.brarivik.ycapi.bean;

/**
 * 设备组章or设备信息
 *
 */

public class DeviceGroupInfo {
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_DEVICE = 2;

    public String mGroupId; // 设备组ID
    public String mType; // 设备组类型，目录或设备
    public String mSerialNum; // 设备组名称，若为设备的话，有设备序列号
    public String mTitle; // 目录或设备标题，由用户定义
    public String mParentId; // 父级目录ID
}
