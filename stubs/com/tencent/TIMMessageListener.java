// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageListener): new messages for the signed-in user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
