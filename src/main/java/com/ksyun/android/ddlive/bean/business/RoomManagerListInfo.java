/*
 * Wraps a list of RoomManagerInfo; the getter returns that same list reference, or null when
 * unset.
 */
package com.ksyun.android.ddlive.bean.business;

import java.util.List;

public class RoomManagerListInfo {
    private List<RoomManagerInfo> RoomManagerList;

    public List<RoomManagerInfo> getRoomManagerList() {
        return RoomManagerList;
    }
}
