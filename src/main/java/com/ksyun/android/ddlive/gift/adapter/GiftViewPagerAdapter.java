/*
 * Builds each page of the gift popup as a four-column RecyclerView grid backed by a fresh
 * GiftListPopupAdapter, and records that adapter in adapterList. The click listener installed on
 * each page first makes sure the clicked gift's animation resource exists locally. If it does not,
 * the listener starts a download and posts a loading event. The listener then copies the cell's
 * selection into PopWindowGiftList as the gift to send. notifyData goes through the instantiated
 * pages and has their adapters rewrite free gift counts from the popup's freeGiftNumList.
 */
package com.ksyun.android.ddlive.gift.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.protocol.response.STFreeGiftNumInfo;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.gift.ui.PopWindowGiftList;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages of the gift popup. Each page holds one RecyclerView grid with its own
 * GiftListPopupAdapter, kept in adapterList at the index of its page position (null while the
 * page is not instantiated).
 */
public class GiftViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "GiftViewPagerAdapter";
    private List<View> pageList;
    private Context mContext;
    /**
     * mAdapter and mRecycleView point to whichever page was instantiated last, which is not
     * necessarily the page on screen. Use adapterList to reach the adapter of a given page.
     */
    private GiftListPopupAdapter mAdapter;
    RecyclerView mRecycleView;
    private PopWindowGiftList popWindowGiftList;

    private List<GiftListPopupAdapter> adapterList = new ArrayList<>();


    public GiftViewPagerAdapter(List pageList, Context mContext, PopWindowGiftList popWindowGiftList) {
        this.pageList = pageList;
        this.mContext = mContext;
        this.popWindowGiftList = popWindowGiftList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageList.get(position));
        // The slot is cleared rather than removed so that indices keep matching page positions.
        adapterList.set(position, null);
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem " + position);
        View view = pageList.get(position);

        mRecycleView = (RecyclerView) view.findViewById(R.id.relview);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);

        // A new adapter is created on every instantiation. A page that comes back after
        // destroyItem therefore starts with new holders and an empty mapHolder.
        mAdapter=new GiftListPopupAdapter(GiftManager.getGiftListByPageIndex(position),mContext,popWindowGiftList);
        mRecycleView.setAdapter(mAdapter);

        view.setTag(position);  // setTag 方便notifyDataSetChanged()刷新界面

        // Pads the list with nulls so that set(position) works even when pages are instantiated
        // out of order. For example, instantiating position 2 first grows an empty list to [null,
        // null, adapter].
        while (adapterList.size() <= position) {
            adapterList.add(null);
        }
        adapterList.set(position, mAdapter);

        mAdapter.setOnItemClickListener(new GiftListPopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, GiftItem giftItem) {
                // Animation type 1 needs the set resource at getLocalSetUri. Other animation types
                // are checked by shown type: 1 is a key frame, 2 is a frame animation and 3 is a
                // lottie animation, each with its own local file and download kind. A missing file
                // starts a download and posts a GiftLoadingEvent with the gift id. Shown types
                // outside 1 to 3 are not checked.
                LogUtil.d(TAG, "onGiftItemClick: " + giftItem.getGiftName());


                //如果item的礼物资源不存在，就去下载，第二个参数表示下载的礼物资源的类型
                if (giftItem.getGiftAnimationType() == 1 && !FileUtil.exists(giftItem.getLocalSetUri())) {
                    LogUtil.d("GIFT", "GiftViewPagerAdapter->onItemClick:资源不存在:" + giftItem.getLocalSetUri());
                    GiftManager.downloadGiftAnimResource(giftItem, 0);
                    EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 0, giftItem.getGiftId()));
                } else {
                    switch (giftItem.getGiftShownType()) {
                        case 1:// 单张图片
                            if(!FileUtil.exists(giftItem.getLocalKeyFrameUri())){
                                GiftManager.downloadGiftAnimResource(giftItem, 3);
                                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 0, giftItem.getGiftId()));
                            }
                            break;
                        case 2://帧动画
                            if (!FileUtil.exists(giftItem.getLocalUri())) {
                                LogUtil.d("GIFT", "GiftViewPagerAdapter->onItemClick:资源不存在" + giftItem.getLocalUri());
                                GiftManager.downloadGiftAnimResource(giftItem, 1);
                                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 0, giftItem.getGiftId()));
                            }
                            break;
                        case 3://lottie动画
                            if (!FileUtil.exists(giftItem.getLocalLottieUri())) {
                                GiftManager.downloadGiftAnimResource(giftItem, 4);
                                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(101, 0, giftItem.getGiftId()));
                            }
                            break;
                    }
                }


                // This runs after GiftListPopupAdapter has updated the selection, so isSelected
                // reflects the click. A selected cell becomes the gift to send, together with its
                // free count. Otherwise sending is disabled and the gift is cleared.
                if (view.isSelected()) {
                    popWindowGiftList.setCanSendOrNot(true);
                    popWindowGiftList.setGiftItem(giftItem);
                    popWindowGiftList.setFreeGiftItemNum(giftItem,popWindowGiftList.freeGiftNumList);

                } else {
                    popWindowGiftList.setCanSendOrNot(false);
                    popWindowGiftList.setGiftItem(null);
                }

            }

                @Override
                public void onItemLongClick(View view, GiftItem giftItem) {
                }
            });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    // 刷新免费礼物数量，判断要不要刷新完全看有没有免费礼物
    public void notifyData() {
        // Pairs adapterList entry i with page i. Pages that are not instantiated are skipped.
        if (null!=pageList&&pageList.size() > 0) {
            for (int i = 0; i < pageList.size(); i++) {
                GiftListPopupAdapter adapter = i < adapterList.size() ? adapterList.get(i) : null;
                if (adapter != null) {
                    notifyItemChangeForFree(adapter, GiftManager.getGiftListByPageIndex(i));
                }
            }
        }
    }
    private void notifyItemChangeForFree(GiftListPopupAdapter adapter,List<GiftItem> items){

        // Does nothing when freeGiftNumList is null or empty. Both branches compare each page item
        // with the free entries and call refrenshFreeGiftNum once for each match. Each call
        // rewrites every bound free gift on the page, so two matching entries on one page refresh
        // that page twice.
        if(popWindowGiftList.freeGiftNumList!=null&&popWindowGiftList.freeGiftNumList.size()>0){   //判断免费数量是否需要改变
            if(popWindowGiftList.freeGiftNumList.size()>1) {
            for(int i=0;i<items.size();i++) {
                for (STFreeGiftNumInfo e : popWindowGiftList.freeGiftNumList) {
                    if (e.getGiftId() == items.get(i).getGiftId()) {
                        KsyLog.d("EVERY_DAY_TASK", "adapter.notifyItemChanged(i)  i = " + i);
                        adapter.refrenshFreeGiftNum();
                    }

                }
        }
            }else{
             for(int i=0;i<items.size();i++) {

                    if (popWindowGiftList.freeGiftNumList.get(0).getGiftId() == items.get(i).getGiftId()) {
                        KsyLog.d("EVERY_DAY_TASK", "adapter.notifyItemChanged(i)  i = " + i);
                        adapter.refrenshFreeGiftNum();
                    }

                }

            }
        }

    }

    /**
     * Passes the call to the popup in the same way as GiftListPopupAdapter.resetSendBtn.
     */
    public void resetSendBtn(){
        popWindowGiftList.resetSendBtn();
    }

}
