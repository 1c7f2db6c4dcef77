/*
 * Singleton facade that forwards share requests to whichever ShareService was installed through
 * setShareService. Until one is set, share silently does nothing. buildShareUrl only formats a
 * query string and does not depend on the service.
 */
package com.ksyun.android.ddlive.share;

public class ShareManager implements ShareService{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ShareManager instance = new ShareManager();
    private ShareService service;

    private ShareManager() {
    }

    public static ShareManager getInstance(){
        return instance;
    }

    /**
     * For example, ("u",1,2,3,4) gives
     * "u?BusinessId=1&RoomId=2&AnchorOpenId=3&ClientType=2&LiveId=4".
     */
    public String buildShareUrl(String url,int businessId,int roomId,int anchorOpenId,int liveId){
        String shareUrl = url + "?BusinessId=" + businessId + "&RoomId=" + roomId + "&AnchorOpenId="
                + anchorOpenId + "&ClientType=" + 2 + "&LiveId=" + liveId;
        return shareUrl;
    }

    public void setShareService(ShareService service) {
        this.service = service;
    }

    @Override
    public void share(String url, int businessId, String text,String shareImage,int roomId,
                      int anchorOpenId, int platformType, int liveId, int screenType, ShareCallback callback) {
        if (service!=null){
            service.share(url,businessId,text,shareImage,roomId,anchorOpenId,platformType,liveId,screenType,callback);
        }
    }
}
