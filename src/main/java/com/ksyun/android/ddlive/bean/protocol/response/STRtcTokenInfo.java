/*
 * One token entry with a vendor number, token text, an expiry value, a weight and a vendor name
 * string, kept in private fields with accessors. The constructor fills only the token, weight and
 * vendor name, so Vender and ExpiredTime stay 0 until their setters run.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STRtcTokenInfo {
    private int Vender;
    private String Token;
    private int ExpiredTime;
    private int Weight;
    private String VendorUniqName;

    /**
     * This is the only constructor, so any code that builds an instance must supply these three
     * values; the fields it leaves out start at 0.
     */
    public STRtcTokenInfo(String token, int weight, String vendorUniqName) {
        this.Token = token;
        this.Weight = weight;
        this.VendorUniqName = vendorUniqName;
    }

    public int getExpiredTime() {
        return ExpiredTime;
    }

    public String getToken() {
        return Token;
    }

    public int getVender() {
        return Vender;
    }

    public String getVendorUniqName() {
        return VendorUniqName;
    }

    public int getWeight() {
        return Weight;
    }

    public void setExpiredTime(int ExpiredTime) {
        this.ExpiredTime = ExpiredTime;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setVender(int Vender) {
        this.Vender = Vender;
    }

    public void setVendorUniqName(String VendorUniqName) {
        this.VendorUniqName = VendorUniqName;
    }

    public void setWeight(int Weight) {
        this.Weight = Weight;
    }

    @Override
    public String toString() {
        return "STRtcTokenInfo{" +
            "Vender=" + Vender +
            ", Token='" + Token + '\'' +
            ", ExpiredTime=" + ExpiredTime +
            ", Weight=" + Weight +
            ", VendorUniqName='" + VendorUniqName + '\'' +
            '}';
    }
}
