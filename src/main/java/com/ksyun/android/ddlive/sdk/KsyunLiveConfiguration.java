/*
 * Holds the settings a host app passes to the live SDK: login token, client user info, a
 * leave-live listener, a share marker and an internal-share flag. The constructor is private and
 * there are no setters, so values are fixed once the nested Builder creates the object. Getters
 * expose them to SDK code; EntrancePresenter, for example, reads the token, user info and leave
 * listener.
 */
package com.ksyun.android.ddlive.sdk;

import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;
import com.ksyun.android.ddlive.sdk.listener.ILeaveLiveListener;
import com.ksyun.android.ddlive.share.ShareMarker;

public class KsyunLiveConfiguration {
    private  ILeaveLiveListener leaveLiveListener;
    private  boolean isEnableInternalShare;
    private KsyunClientUserInfo clientUserInfo;
    /**
     * EntrancePresenter stores this value in UserInfoManager as the cookie before the open-id
     * request.
     */
    private String token;
    private ShareMarker shareLiveListener;

    /**
     * Private so that Builder.build is the only way to create an instance.
     */
    private KsyunLiveConfiguration(String token,KsyunClientUserInfo clientUserInfo, ILeaveLiveListener leaveLiveListener,
                                   boolean isEnableInternalShare,ShareMarker shareLiveListener) {
        this.token = token;
        this.clientUserInfo = clientUserInfo;
        this.leaveLiveListener = leaveLiveListener;
        this.isEnableInternalShare = isEnableInternalShare;
        this.shareLiveListener = shareLiveListener;
    }

    public KsyunClientUserInfo getClientUserInfo() {
        return clientUserInfo;
    }

    public boolean getIsEnableInternalShare() {
        return isEnableInternalShare;
    }

    public ILeaveLiveListener getLeaveLiveListener() {
        return leaveLiveListener;
    }

    public ShareMarker getShareLiveListener() {
        return shareLiveListener;
    }

    public String getToken() {
        return token;
    }

    /**
     * Collects values one setter at a time; each setter returns the same builder so calls can be
     * chained. Fields never set keep Java defaults: null for objects and false for the share flag.
     */
    public static class Builder{

        private ILeaveLiveListener mLeaveLiveListener;
        private boolean mIsEnableInternalShare;
        private KsyunClientUserInfo mClientUserInfo;
        private String mToken;
        private ShareMarker mShareLiveListener;

        public Builder setToken(String mToken) {
            this.mToken = mToken;
            return this;
        }

        public Builder setClientUserInfo(KsyunClientUserInfo mClientUserInfo) {
            this.mClientUserInfo = mClientUserInfo;
            return this;
        }
        public Builder setIsEnableInternalShare(boolean isEnableInternalShare){
            this.mIsEnableInternalShare = isEnableInternalShare;
            return this;
        }
        public Builder setLeaveLiveListener(ILeaveLiveListener leaveLiveListener){
            this.mLeaveLiveListener = leaveLiveListener;
            return this;
        }

        public Builder setShareLiveListener(ShareMarker shareLiveListener) {
            this.mShareLiveListener = shareLiveListener;
            return this;
        }


        /**
         * Copies the builder's current values into a new configuration; setter calls made
         * afterwards don't affect an object already built, and building twice gives two objects
         * with equal values.
         */
        public KsyunLiveConfiguration build(){
            return new KsyunLiveConfiguration(mToken,mClientUserInfo,
                    mLeaveLiveListener,mIsEnableInternalShare,mShareLiveListener);
       }
    }

}
