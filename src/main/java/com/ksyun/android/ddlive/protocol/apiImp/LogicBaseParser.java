/*
 * Forwards parsing unchanged to BaseParser.parseJsonObject, so both return the same BaseResponse
 * for the same JSON object and target type.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;

import org.json.JSONObject;

/**
 * BaseParser的父类：业务模块（如支付）通过它解析服务端应答，解析规则与BaseParser相同。
 */
public class LogicBaseParser {

    public static <T> BaseResponse<T> parseJsonObject(JSONObject object, Class<T> type) {
        return BaseParser.parseJsonObject(object, type);
    }
}
