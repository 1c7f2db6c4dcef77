/*
 * Wraps one server reply: a header with an error number and an optional message, the raw reply
 * text, and a payload of the caller's type T. Callers check isSuccess, which accepts only error
 * number 200, and on failure call failMsg for text to show; failMsg prefers the server's own
 * message and otherwise looks the code up in a fixed table. Both helpers read the same header
 * field and treat a missing header as a failure: isSuccess returns false and failMsg returns an
 * empty string.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.text.TextUtils;

public class BaseResponse<T> {

    /**
     * Parsed header, which may be null; every helper below checks for null before reading it.
     */
    RspHeader RspHeader;

    String RspJson;
    /**
     * Payload decoded into the caller's type T; it is stored and returned as is.
     */
    T rspObject;

    /**
     * Builds the failure message. A non-empty ErrMsg from the server wins; otherwise ErrNo selects
     * a fixed text. It returns "" only when the header is null, and it does not consult isSuccess,
     * so a header with ErrNo 200 and no message still gets the generic text ending in 200.
     */
    public String failMsg() {
        String msg = "";
        if (RspHeader != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so a blank server message falls
            // through to the code table.
            if (!TextUtils.isEmpty(RspHeader.getErrMsg())) {
                msg = RspHeader.getErrMsg();
            } else {
                // Codes are matched exactly, one fixed text per case; any code not listed here
                // reaches the default branch, so a new code needs its own case.
                switch (RspHeader.ErrNo) {
                    //系统内部错误
                    case 1020:
                        msg = "系统内部错误";
                        break;
                    //校验cookie失败
                    case 1010:
                        msg = "校验cookie失败";
                        break;
                    //生成cookie失败
                    case 1070:
                        msg = "生成cookie失败";
                        break;
                    //查询DB失败
                    case 1050:
                        msg = "查询DB失败";
                        break;
                    //该手机号未注册
                    case 1030:
                        msg = "该手机号未注册";
                        break;
                    //该手机号已注册
                    case 1060:
                        msg = "该手机号已注册";
                        break;
                    //验证码错误
                    case 1220:
                        msg = "验证码错误";
                        break;
                    //登录密码错误
                    case 1040:
                        msg = "登录密码错误";
                        break;
                    //检查content失败
                    case 1000:
                        msg = "检查content失败";
                        break;
                    //校验验证码失败
                    case 1150:
                        msg = "验证码不正确";
                        break;
                    //校验验证码过期
                    case 1160:
                        msg = "验证码已过期";
                        break;
                    case 1180:
                        msg = "用户无登陆权限";
                        break;
                        //账号被封禁
                    case 1190:
                        msg ="操作失败,您的账号因违规操作而被封禁。";
                        break;
                    case 6200:
                        msg = "图片验证码验证失败";
                        break;
                    case 6201:
                        msg = "图片验证码内容为空";
                        break;
                    case 6202:
                        msg = "获取图片验证码错误";
                        break;
                    case 501:
                        msg = "未实现";
                        break;
                    case 6400:
                        msg = "红包创建失败";
                        break;
                    case 6401:
                        msg = "抢红包失败";
                        break;
                    case 6402:
                        msg = "红包已被抢完";
                        break;
                    case 6403:
                        msg = "已经抢过该红包";
                        break;
                    case 6404:
                        msg = "红包还未开始抢";
                        break;
                    case 6405:
                        msg = "混服用户不能抢红包";
                        break;
                    case 6406:
                        msg = "红包已失效";
                        break;
                    case 4002:
                        msg = "发送评论频繁";
                        break;
                    default:
                        // For a code not in the table, for example ErrNo 9999, this gives the
                        // generic server-error text followed by 9999.
                        msg = "服务端错误，错误码：" + String.valueOf(RspHeader.ErrNo);
                        break;
                }
            }


        }
        return msg;
    }

    /**
     * Returns 0 when the header is missing, so callers cannot tell a missing header from one whose
     * ErrNo is 0.
     */
    public int getErrNo() {
        return RspHeader != null ? RspHeader.ErrNo : 0;
    }

    public RspHeader getRspHeader() {
        return RspHeader;
    }

    public String getRspJson() {
        return RspJson;
    }

    public T getRspObject() {
        return rspObject;
    }


    /**
     * Only ErrNo 200 counts as success; ErrMsg is not looked at.
     */
    public boolean isSuccess() {
        return RspHeader != null && RspHeader.ErrNo == 200;
    }


    public void setRspHeader(com.ksyun.android.ddlive.bean.protocol.response.BaseResponse.RspHeader rspHeader) {
        RspHeader = rspHeader;
    }

    public void setRspJson(String rspJson) {
        RspJson = rspJson;
    }

    public void setRspObject(T rspObject) {
        this.rspObject = rspObject;
    }

    /**
     * Header with the error number and message; the fields are public and are also reachable
     * through the accessors.
     */
    public static class RspHeader {
        public String ErrMsg;
        public int ErrNo;

        public String getErrMsg() {
            return ErrMsg;
        }

        public int getErrNo() {
            return ErrNo;
        }

        public void setErrMsg(String errMsg) {
            ErrMsg = errMsg;
        }

        public void setErrNo(int errNo) {
            ErrNo = errNo;
        }

    }
}
