// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): the result a WeChat request answers.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
