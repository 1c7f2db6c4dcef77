/*
 * Loads the gift list and serves it page by page. refreshGiftList posts a start event, requests
 * the list, fills each gift's four local paths under files/gift, stores the list, a price-sorted
 * copy and the gift status in UserInfoManager, queues downloads of missing gift images, and posts
 * the end event on success or failure alike. Other resource types are fetched on demand by
 * downloadGiftAnimResource, which posts a DownloadGiftEvent. Paging reads the show list from
 * UserInfoManager.
 */
package com.ksyun.android.ddlive.gift;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 礼物列表：从服务端取列表放入UserInfoManager，按页给礼物面板；礼物资源下载到本地礼物目录
 */
public class GiftManager {
    private static final String TAG = "GIFT";
    // 礼物面板每页4列2行
    private static final int PAGE_SIZE = 8;

    // 资源类型：0 礼物图片，1 帧动画，3 单张图片(关键帧)，4 lottie动画包
    public static final int RES_SET = 0;
    public static final int RES_ANIM = 1;
    public static final int RES_KEY_FRAME = 3;
    public static final int RES_LOTTIE = 4;

    /**
     * Shape of the reply body parsed from JSON; a null GiftList is treated as a failure.
     */
    static class GiftListRsp {
        List<GiftItem> GiftList;
        int GiftStatus;
    }

    /** 重新获取礼物列表；开始与结束各发一个GiftLoadingEvent(100, 0/1) */
    public static void refreshGiftList() {
        EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(100, 0));
        GiftApi.queryGiftList("gift_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                LogUtil.e(TAG, "GiftManager->refreshGiftList:获取礼物列表失败");
                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(100, 1));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<GiftListRsp> rsp = BaseParser.parseJsonObject(response, GiftListRsp.class);
                // A failed reply, a missing body or a missing list all end the load with the same
                // finished event and change nothing in UserInfoManager.
                if (!rsp.isSuccess() || rsp.getRspObject() == null || rsp.getRspObject().GiftList == null) {
                    LogUtil.e(TAG, "GiftManager->refreshGiftList:礼物列表为空");
                    EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(100, 1));
                    return;
                }
                List<GiftItem> list = rsp.getRspObject().GiftList;
                // Paths are set before storing, so every gift in UserInfoManager already knows
                // where its files go.
                for (GiftItem item : list) {
                    setLocalPaths(item);
                }
                // Sorting a copy leaves the server order of list unchanged, and both orders are
                // passed on.
                List<GiftItem> sortList = new ArrayList<>(list);
                Collections.sort(sortList, new Comparator<GiftItem>() {
                    @Override
                    public int compare(GiftItem a, GiftItem b) {
                        // Ascending by fictitious price: prices 30, 10, 20 become 10, 20, 30.
                        return a.getGiftFictitiousPrice() - b.getGiftFictitiousPrice();
                    }
                });
                UserInfoManager.setGiftList(list, sortList);
                UserInfoManager.setGiftStatus(rsp.getRspObject().GiftStatus);
                // Only the gift image (RES_SET) is fetched here, and only when its file is not on
                // disk.
                for (GiftItem item : list) {
                    if (!FileUtil.exists(item.getLocalSetUri())) {
                        downloadGiftAnimResource(item, RES_SET);
                    }
                }
                EventBus.getDefault().post(new KsyunEventBus.GiftLoadingEvent(100, 1));
            }
        });
    }

    private static String localPath(GiftItem item, String kind, String url) {
        // mkdirs runs on each call so the directory exists before a path inside it is handed out.
        File dir = new File(KsyunLiveClient.sApplicationContext.getFilesDir(), "gift");
        dir.mkdirs();
        String ext = FileUtil.getExtension(url);
        // Example: gift 12, kind set and a url with extension png give .../gift/12_set.png; with
        // an empty extension the name is just 12_set.
        return new File(dir, item.getGiftId() + "_" + kind + (ext.length() > 0 ? "." + ext : "")).getAbsolutePath();
    }

    private static void setLocalPaths(GiftItem item) {
        item.setLocalSetUri(localPath(item, "set", item.getGiftUrl()));
        item.setLocalUri(localPath(item, "anim", item.getGiftAnimUrl()));
        item.setLocalKeyFrameUri(localPath(item, "keyframe", item.getGiftKeyFrameUrl()));
        item.setLocalLottieUri(localPath(item, "lottie", item.getGiftLottieUrl()));
    }

    /**
     * 下载礼物的一种资源到它的本地路径，由WorkerService完成下载(zip包会解压)，完成后发GiftLoadingEvent(101, 1, giftId)
     */
    public static void downloadGiftAnimResource(GiftItem item, int resType) {
        String url;
        String path;
        // Picks the url and local path pair for the resource type; any other value, such as 2, is
        // logged and nothing is posted.
        switch (resType) {
            case RES_SET:
                url = item.getGiftUrl();
                path = item.getLocalSetUri();
                break;
            case RES_ANIM:
                url = item.getGiftAnimUrl();
                path = item.getLocalUri();
                break;
            case RES_KEY_FRAME:
                url = item.getGiftKeyFrameUrl();
                path = item.getLocalKeyFrameUri();
                break;
            case RES_LOTTIE:
                url = item.getGiftLottieUrl();
                path = item.getLocalLottieUri();
                break;
            default:
                LogUtil.e(TAG, "GiftManager->downloadGiftAnimResource:未知资源类型" + resType);
                return;
        }
        EventBus.getDefault().post(new KsyunEventBus.DownloadGiftEvent(path, url, item.getGiftId(), item.getGiftAnimationType()));
    }

    public static int getGIftTotalPage() {
        int size = UserInfoManager.getShowGiftList().size();
        // Ceiling division: 0 gifts give 0 pages, 8 give 1 and 10 give 2.
        return (size + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public static List<GiftItem> getGiftListByPageIndex(int pageIndex) {
        List<GiftItem> list = UserInfoManager.getShowGiftList();
        // from is capped at the list size, so a page past the end yields an empty list; with 10
        // gifts, page 1 holds items 8 and 9 and page 2 is empty.
        int from = Math.min(pageIndex * PAGE_SIZE, list.size());
        // Copied out of the subList view so the returned list does not depend on the shared show
        // list.
        return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
    }
}
