/*
 * Plain holder with two public mutable ints, OpenId and BusinessId.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class QueryClientOpenId {
    public int OpenId;
    public int BusinessId;
}
