/*
 * Defines the contract for animated comment items in the live player. A view plays an animation
 * for one item at a given position. A presenter takes arriving comments, is told when an animation
 * ends, and declares release for teardown. DanmuItem is the mutable value between them. The
 * loose-field overload of onDanmuArrival carries the same eight values as DanmuItem's fuller
 * constructor, and showDanmuAnimation's position is an int of the same kind that
 * onDanmuAnimationEnd receives.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

import com.ksyun.android.ddlive.bean.message.STCommentMsg;

public class DanmuContract {
    public static interface Views{
        void showDanmuAnimation(int animationId, DanmuItem danmuItem, int position);
    }

    public static interface DamuakuPresenter{
        void onDanmuArrival(STCommentMsg msg);
        void onDanmuAnimationEnd(int position);
        /**
         * The parameter order differs from DanmuItem's eight-argument constructor: here openId
         * comes before level and businessId comes after, while the constructor takes businessId,
         * openId, leve. Code that forwards these values must reorder them, because swapped int
         * arguments still compile.
         */
        void onDanmuArrival(String avatarUrl, String senderName, String comment, int openId, int level, int businessId, boolean isVip, String honorUrl);

        void release();
    }

    /**
     * Mutable holder for one comment item. The no-arg constructor leaves the strings null, the
     * ints 0 and isVip false, and every field can be set afterwards through its setter.
     */
    public static class DanmuItem {

        private String avatarUrl;
        private String senderName;
        private String comment;
        private int businessId;
        private int openId;
        private int leve;
        private boolean isVip ;//VIP
        private String mHonorUrl; //勋章


        public DanmuItem() {
        }

        /**
         * 创建一个弹幕实例
         * @param avatarUrl 弹幕人头像Url
         * @param senderName 弹幕人昵称
         * @param comment 弹幕内容
         * @param businessId ddlive ID
         * @param openId 弹幕人ID
         */
        public DanmuItem(String avatarUrl, String senderName, String comment, int businessId, int openId) {
            // This shorter form never assigns leve, isVip or mHonorUrl, so an item built this way
            // reports 0, false and null from getLeve, isVip and getmHonorUrl.
            this.avatarUrl = avatarUrl;
            this.senderName = senderName;
            this.comment = comment;
            this.businessId = businessId;
            this.openId = openId;
        }

        /**
         *
         * @param avatarUrl 弹幕人头像Url
         * @param senderName 弹幕人昵称
         * @param comment 弹幕内容
         * @param businessId ddlive ID
         * @param openId 弹幕人ID
         * @param leve 等级
         * @param isVip 是否vip true 是 false 不是
         * @param honorUrl 勋章
         */
        public DanmuItem(String avatarUrl, String senderName, String comment, int businessId, int openId, int leve, boolean isVip,String honorUrl) {
            this.avatarUrl = avatarUrl;
            this.senderName = senderName;
            this.comment = comment;
            this.businessId = businessId;
            this.leve = leve;
            this.openId = openId;
            this.isVip = isVip;
            this.mHonorUrl = honorUrl;
        }


        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getBusinessId() {
            return businessId;
        }

        public String getComment() {
            return comment;
        }

        public int getLeve() {
            return leve;
        }

        public int getOpenId() {
            return openId;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBusinessId(int businessId) {
            this.businessId = businessId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setLeve(int leve) {
            this.leve = leve;
        }

        public void setOpenId(int openId) {
            this.openId = openId;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean isVip) {
            this.isVip = isVip;
        }

        public String getmHonorUrl() {
            return mHonorUrl;
        }

        public void setmHonorUrl(String mHonorUrl) {
            this.mHonorUrl = mHonorUrl;
        }

        @Override
        public String toString() {
            // The text shows avatarUrl, senderName, comment, businessId, openId and mHonorUrl.
            // leve and isVip are not printed, so a logged item does not reveal them.
            return "DanmuItem{" +
                    "avatarUrl='" + avatarUrl + '\'' +
                    ", senderName='" + senderName + '\'' +
                    ", comment='" + comment + '\'' +
                    ", businessId'" + businessId + '\'' +
                    ", openId'" + openId + '\'' +
                    ", mHonorUrl='" + mHonorUrl + '\'' +
                    '}';
        }
    }
}
