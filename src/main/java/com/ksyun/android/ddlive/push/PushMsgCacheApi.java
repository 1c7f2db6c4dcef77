/*
 * Caches PushMsg records in the ORM store, keyed by their No value, and reads them back all at
 * once.
 */
package com.ksyun.android.ddlive.push;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.List;

public class PushMsgCacheApi {



    public static boolean addPushMsgItemInList(Context c,PushMsg msg) {
        boolean result = true;
        // A message whose No is already stored is not saved again, and false is returned.
        if (!PushMsgCacheApi.isInPushMsgList(c,msg.getNo())) {
            OrmPersistManager.getInstance(c).saveObject(msg);
        } else {
            KsyLog.e("LogUtil","PushMsg already exists ,will be ignored");
            result = false;
        }
        return result;
    }


    public static List<PushMsg> getPushMsgList(Context c){
        List<PushMsg> pushMsgs = OrmPersistManager.getInstance(c).readObjects(PushMsg.class);
        // An empty store yields null rather than an empty list, so callers must check for null.
        if(pushMsgs.size() <=0){
            return null;
        }
        return pushMsgs;
    }

    private static boolean isInPushMsgList(Context c,long No){
        return OrmPersistManager.getInstance(c).query(PushMsg.class, No) != null;
    }


}
