/*
 * Feeds the main page's recommended-room list and its banner carousel. Recommendations are fetched
 * page by page through IMainPageAPi, with PAGE_INDEX carrying the server's next-page number
 * between calls. Each successful reply replaces the list handed to the view. Banners come from a
 * JSON string cached in GlobalInfo: they are written to the ORM store, their images are requested
 * through EventBus download events, and getBannerListFromLocal reads the store back and shows
 * those active now. The jump methods only forward to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryBannerListRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RecommendContract;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述: 主页Recommend列表的presenter
 */

public class RecommendPresenter implements RecommendContract.Presenter {

    private static final String TAG = "RecommendPresenter";

    private IMainPageAPi mIMainPageAPi;
    private RecommendContract.View mView;
    private List<QueryRecommendListResponse.RecommendInfo> mList;
    private List<STBannerInfo> mSTBannerInfoList;
    private Context mContext;

    public RecommendPresenter(IMainPageAPi iMainPageAPi, RecommendContract.View view,
                              Context context) {
        mIMainPageAPi = iMainPageAPi;
        mView = view;
        mContext = context;
        mList = new ArrayList<>();
        mSTBannerInfoList = new ArrayList<>();

    }

    /**
     * 获取推荐列表请求
     */
    private void getRecommendList(final boolean isPullToRefresh) {
        // Page size is 50. The other constants are passed unchanged as the request's remaining
        // arguments.
        final int PAGEIZE = 50;
        final int UID = 2;
        final int TYPE = 1;
        final int HEIGH = 480;
        mIMainPageAPi.doQueryRecommendListAction("main_page_tag", PAGE_INDEX, PAGEIZE,
                UID, TYPE, HEIGH, new JsonResponseCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        mView.hideLoading();
                        //进行数据解析
                        BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                                QueryRecommendListResponse.class);
                        if (baseResponse.isSuccess()) {
                            // The list is cleared on each successful reply, so the view receives
                            // only the latest page, never an accumulation. A failed reply leaves
                            // mList untouched.
                            mList.clear();
                            if (((QueryRecommendListResponse) baseResponse.getRspObject())
                                    .getRecommendList() != null) {
                                int nextNumber = ((QueryRecommendListResponse) baseResponse.getRspObject()).getNextNumber();
                                // A next number of -1 keeps the current PAGE_INDEX, so the next
                                // request asks for the same page again unless paging is reset.
                                if (nextNumber != -1) {

                                    PAGE_INDEX = nextNumber;
                                }
                                mList.addAll(((QueryRecommendListResponse) baseResponse
                                        .getRspObject()).getRecommendList());
                            }
                            // This runs even when the reply held no list, in which case the view
                            // receives an empty mList.
                            mView.setRecyclerViewData(mList, isPullToRefresh);
                        } else {
                            mView.showEmptyView();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        mView.hideLoading();
                        mView.showEmptyView();
                    }
                });
    }

    /**
     * Page number sent with the next request. doQueryRecommendListAction resets it to 0 when
     * mShowDialog is true.
     */
    private int PAGE_INDEX = 0;
    private static final int REQUESTSIZE = 6;




    @Override
    public void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo roomInfo) {
        mView.jumpToLive(position, roomInfo);
    }

    @Override
    public void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo roomInfo) {
        mView.jumpToLiveReplay(position, roomInfo);
    }

    @Override
    public void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo
            roomInfo) {
        mView.jumpToAnchorUserInfo(position, roomInfo);
    }

    @Override
    public void doQueryRecommendListAction(boolean mShowDialog, boolean isPullToRefresh) {
        // mShowDialog both restarts paging at 0 and is the flag that getRecommendList passes on to
        // setRecyclerViewData. isPullToRefresh only decides whether the loading indicator is
        // shown.
        if (mShowDialog) {
            PAGE_INDEX = 0;
        }
        if (isPullToRefresh) {
            mView.showLoading();
        }
        getRecommendList(mShowDialog);

    }


    @Override
    public void doQueryBannerListAction() {

        String enum_global_bannner_list_info = GlobalInfo.getEnum_global_bannner_list_info();

        //有数据
        if (enum_global_bannner_list_info != null) {
            STQueryBannerListRsp stQueryBannerListRsp = GsonUtil.json2Bean(enum_global_bannner_list_info, STQueryBannerListRsp.class);
            // If the cached JSON does not parse into a response, nothing is stored and the view is
            // not updated.
            if (stQueryBannerListRsp != null) {
//            解析数据
                //获取刷新时间间隔
                int showTime = stQueryBannerListRsp.getShowTime();
                // The interval is only saved to preferences here, and this class does not read it
                // back.
                PreferencesUtil.putInt("banner_showTime", showTime);
                KsyLog.d(TAG, "doQueryBannerListAction----showTime = " + showTime);
                //获取封面列表
                List<STBannerInfo> stBannerInfoList = stQueryBannerListRsp.getBannerList();
                if (stBannerInfoList == null) {
                    stBannerInfoList = new ArrayList<>();
                }
                //从数据库清空以前的数据
                OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).deleteAllObject(STBannerInfo.class);
                //保存到数据库
                //下载图片
                if (stBannerInfoList.size() > 0) {
                    for (STBannerInfo info : stBannerInfoList) {
                        LogUtil.d(TAG, "ITEM title= " + info.getTitle());
                        LogUtil.d(TAG, "ITEM title= " + info.getImageUrl());
                        // The file name comes from bannerId and updateTime plus the image URL's
                        // extension. A changed updateTime gives a new path and so a fresh download;
                        // the same updateTime reuses the existing file.
                        String desFilePath = MediaUtil.getBannerImageDir() + File.separator + info.getBannerId() + "_" + info.getUpdateTime() + "." + FileUtil.getExtension(info.getImageUrl());
                        info.setLocalImagePath(desFilePath);
                        //不存在封面时，才去下载
                        if (!FileUtil.exists(desFilePath)) {
                            KsyunEventBus.DownloadCreateEvent downloadCreateEvent = new KsyunEventBus.DownloadCreateEvent(desFilePath, info.getImageUrl(), info.getBannerId().intValue());
                            // The download is only requested here. The banner is saved with its
                            // local path straight away, and getBannerListFromLocal checks only
                            // that the path is set, not that the file exists.
                            EventBus.getDefault().post(downloadCreateEvent);
                        }
                    }
                    OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).saveObjects(stBannerInfoList);
                    //显示
                    getBannerListFromLocal();

                }
            }
        } else {
            //没有数据显示数据库
            getBannerListFromLocal();

        }


    }

    /**
     * 从数据库中加载banner数据
     */
    public void getBannerListFromLocal() {
        List<STBannerInfo> stBannerInfoList2Show = new ArrayList<>();
        List<STBannerInfo> stBannerInfoList = null;
        try {
            // Any exception, for example from reading the store, is caught below and skips
            // setBannerViewData, leaving the view unchanged.
            stBannerInfoList = OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).readObjects(STBannerInfo.class);
            KsyLog.d(TAG, "OrmPersistManager.readobjects+stBannerInfoList" + stBannerInfoList.size());
            //遍历数据库数据
            for (STBannerInfo info : stBannerInfoList) {
                // Current time in seconds. Both the start and end bounds are exclusive, so a
                // banner is hidden at exactly its start or end second.
                int times = (int) (System.currentTimeMillis() / 1000);
                //只显示在活动期间
                if (info.getStartTime() < times && info.getEndTime() > times) {
                    // A banner also needs a set local path and platform 0. Banners failing either
                    // check are skipped even inside their time window.
                    if (info.getLocalImagePath() != null && info.getPlatform() == 0) {
                        stBannerInfoList2Show.add(info);
                    }
                    //最多显示6个
                    if (stBannerInfoList2Show.size() > 5) {
                        // The check runs right after each add, so the loop stops once six banners
                        // are collected. For example, with eight qualifying rows only the first
                        // six, in the order readObjects returns them, are shown.
                        break;
                    }
                }


            }
            KsyLog.d(TAG, "getBannerListFromLocal-----》" + stBannerInfoList2Show.size());
            mView.setBannerViewData(stBannerInfoList2Show);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
