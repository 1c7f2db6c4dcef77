/*
 * Queues incoming bullet comments and feeds them into at most two on-screen animation slots. Each
 * arrival enqueues an item and tries to start it, and onDanmuAnimationEnd frees a slot and starts
 * the next waiting item. The queue object is the lock for both the queue and the slot array, while
 * the view call runs outside the lock.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;

import java.util.LinkedList;
import java.util.Queue;

public class DamuakuPresenter implements DanmuContract.DamuakuPresenter {
    private static final String TAG = "DamuakuPresenter";
    //弹幕队列
    private Queue<DanmuContract.DanmuItem> damuakuItemQueue = new LinkedList<>();
    //动画
    private volatile DanmuContract.DanmuItem[] onScreenAnimation = new DanmuContract.DanmuItem[2];
    private DanmuContract.Views views;
    private int mPlayMode;

    public DamuakuPresenter(DanmuContract.Views views, int playMode) {
        this.views = views;
        this.mPlayMode = playMode;
    }

    private void deQueueAnimation() {
        DanmuContract.DanmuItem damuakuItem = null;
        int damuakuIndex = 0;
        synchronized (damuakuItemQueue) {
            // An item is dequeued only when one is waiting and a slot is free, and slot 1 is
            // preferred: with both slots empty it goes to 1, and with 1 busy it goes to 0.
            if (damuakuItemQueue.size() > 0 && (onScreenAnimation[0] == null || onScreenAnimation[1] == null)) {
                damuakuItem = damuakuItemQueue.remove();
                if (onScreenAnimation[1] == null) {
                    damuakuIndex = 1;

                } else if (onScreenAnimation[0] == null) {
                    damuakuIndex = 0;

                }
                onScreenAnimation[damuakuIndex] = damuakuItem;
            }
        }

        // The view is called after the lock is released, so animation work does not hold up
        // arrivals on other threads.
        if (damuakuItem != null) {
            if (views != null)
                views.showDanmuAnimation(damuakuIndex, damuakuItem, mPlayMode);
            else KsyLog.d(TAG, "views == null ");
        } else
            KsyLog.d(TAG, "DamuakuPresenter->deQueueAnimation: damuakuItem is null ");
    }

    @Override
    public void onDanmuAnimationEnd(int index) {
        synchronized (damuakuItemQueue) {
            // Freeing the slot before dequeuing lets the next waiting item take it at once.
            onScreenAnimation[index] = null;
        }
        deQueueAnimation();
    }

    @Override
    public void onDanmuArrival(STCommentMsg comment) {
        KsyLog.d(TAG, "onDanmuArrival comment = " + comment.toString());
        // Only comments with present type 2 become danmu; all others are dropped.
        if (comment.getPresentType() == 2) {
            DanmuContract.DanmuItem damuakuItem = new DanmuContract.DanmuItem(comment.getImageUrl(), comment.getName(),
                    comment.getText(), comment.getBusinessId(), comment.getOpenId(), comment.getLevel(), comment.getIsVip(), comment.getHonorUrl());
            synchronized (damuakuItemQueue) {
                damuakuItemQueue.add(damuakuItem);

            }
            deQueueAnimation();
        }

    }


    @Override
    public void onDanmuArrival(String imageUrl, String name, String text, int businessId, int openId, int level, boolean isVip, String honorUrl) {
        DanmuContract.DanmuItem damuakuItem = new DanmuContract.DanmuItem(imageUrl, name, text, businessId, openId, level, isVip, honorUrl);
        synchronized (damuakuItemQueue) {
            damuakuItemQueue.add(damuakuItem);
        }
        KsyLog.d(TAG, "onDanmuArrival comment = " + damuakuItem);
        deQueueAnimation();
    }

    public void onDestroy() {
        if (views != null) {
            // After this, deQueueAnimation logs instead of showing animations.
            views = null;
        }
    }

    /**
     * Resets both slots and the queue under the same lock, so the next arrival starts again in
     * slot 1.
     */
    public void resetDanmuQueue() {
        synchronized (damuakuItemQueue) {
            onScreenAnimation[0] = null;
            onScreenAnimation[1] = null;
            damuakuItemQueue.clear();
        }
    }
    @Override
    public void release(){

    }
}
