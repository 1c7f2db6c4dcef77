// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageStatus).
package com.tencent;

public enum TIMMessageStatus {
    Invalid, Sending, SendSucc, SendFail, HasDeleted
}
