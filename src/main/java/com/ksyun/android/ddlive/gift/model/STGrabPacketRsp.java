/*
 * Red-packet grab reply holding only the diamond count from the server.
 */
package com.ksyun.android.ddlive.gift.model;

public class STGrabPacketRsp {
    public int Diamond;
}
