/*
 * Builds an attribute update by chaining: each add appends one UserAttr and returns this, so a
 * call such as add(1, name).add(24, 30) stacks two entries in that order.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置用户属性，属性类型与查询用户属性相同（1-昵称，2-头像，3-性别，11-签名，22-城市，23-星座，24-年龄，27-生日）。
 */
public class STSetUserAttrReq {
    private List<UserAttr> UserAttrList = new ArrayList<>();
    /**
     * Boxed, so it stays null unless setUploadType is called.
     */
    private Integer UploadType;

    /**
     * Numeric attributes leave ValueString null.
     */
    public STSetUserAttrReq add(int attrType, int valueInt) {
        UserAttrList.add(new UserAttr(attrType, valueInt, null));
        return this;
    }

    /**
     * Text attributes leave ValueInt at 0.
     */
    public STSetUserAttrReq add(int attrType, String valueString) {
        UserAttrList.add(new UserAttr(attrType, 0, valueString));
        return this;
    }

    public STSetUserAttrReq setUploadType(int uploadType) {
        UploadType = uploadType;
        return this;
    }

    static class UserAttr {
        private int AttrType;
        private int ValueInt;
        private String ValueString;

        UserAttr(int attrType, int valueInt, String valueString) {
            AttrType = attrType;
            ValueInt = valueInt;
            ValueString = valueString;
        }
    }
}
