/*
 * A plain record of one token entry, with all fields public: vendor number, token text, an expiry
 * value and a weight.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STIMTokenInfo {
    public int Vender;
    public String Token;
    public int ExpiredTime;
    public int Weight;
}
