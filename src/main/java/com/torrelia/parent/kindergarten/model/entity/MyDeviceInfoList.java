/*
 * Serializable holder for a list of DeviceInfo objects.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.dalretra.vcp.sdk.data.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDeviceInfoList implements Serializable {
    private static final long serialVersionUID = -8749196152290869385L;

    public List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

    /**
     * Copies the elements into this object's own list, so later changes to the caller's list don't
     * show here; a null list throws from addAll.
     */
    public MyDeviceInfoList(List<DeviceInfo> list) {
        deviceInfoList.addAll(list);
    }
}
