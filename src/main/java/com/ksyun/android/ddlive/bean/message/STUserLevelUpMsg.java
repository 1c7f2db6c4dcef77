/*
 * Level-up notice holding the new level and an advertising slogan and link, all read-only.
 */
package com.ksyun.android.ddlive.bean.message;

public class STUserLevelUpMsg {
    private int Level;
    private String AdvertiseSlogan;
    private String AdvertiseUrl;

    public int getLevel() {
        return Level;
    }

    public String getAdvertiseSlogan() {
        return AdvertiseSlogan;
    }

    public String getAdvertiseUrl() {
        return AdvertiseUrl;
    }
}
