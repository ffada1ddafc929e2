/*
 * Mutable container for a device group tree: one top group id, an ordered list of DeviceGroupInfo
 * entries and a list of top group ids. The add methods append without checking for duplicates. The
 * getters return the live lists, so a caller's changes show up here.
 */
package com.brarivik.ycapi.utils;

import com.brarivik.ycapi.bean.DeviceGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupList {
    private String mStrTopGroupId;
    private List<DeviceGroupInfo> mDeviceGroupList = new ArrayList<>();
    private List<String> mTopGroup = new ArrayList<>();

    public void setTopGroupId(String id) {
        mStrTopGroupId = id;
    }

    public String getTopGroupId() {
        return mStrTopGroupId;
    }

    public void add(DeviceGroupInfo dg) {
        mDeviceGroupList.add(dg);
    }

    public List<DeviceGroupInfo> getDeviceGroupList() {
        return mDeviceGroupList;
    }

    public void addTopGroup(String id) {
        mTopGroup.add(id);
    }

    public List<String> getTopGroup() {
        return mTopGroup;
    }
}
