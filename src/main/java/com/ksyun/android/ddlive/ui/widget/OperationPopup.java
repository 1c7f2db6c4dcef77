/*
 * Shows a full-screen, dimmed popup of actions on one viewer of a live room: set or remove room
 * manager, open the manager list, mute, report, block or unblock, and open an external report
 * page. The constructor inflates and wires the rows, then starts three asynchronous queries (block
 * state, manager state, report types). Their callbacks relabel rows and flip the blackStatus and
 * managerStatus flags. Last, it hides rows according to userType. Clicks go through onClick, which
 * may ask for confirmation in a dialog before calling the relation or manager API. After a manager
 * is removed, getBlackList pages the whole block list from the server into BlackListCacheApi.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserBlackListRelationRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STOperRoomManagerRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomUserIsManagerRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.protocol.apiImp.ManagerApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.report.model.STQueryReportTypeInfoRsp;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OperationPopup extends PopupWindow  implements View.OnClickListener{
    private View mPopView;
    private Context mContext;
    private ReportPopup.OnReportPopupListener mReportListener; //举报的listener
    private LinearLayout ll_set_manager, ll_look_manager, ll_forbid, ll_report, ll_black;
    private TextView tv_cancel,tv_black,tv_set_manager,tv_forbid; //拉黑确认
    /**
     * The viewer being acted on; its open id, name and profile fields feed every request and the
     * cached block entry.
     */
    private HomePageInfoResponse watcher;
    private int userType;
    private RelationApi mRelationApi;
    private ManagerApi mManagerApi;
    private int mRoomId;
    private boolean mIsOwner;
    private int mRoomType;

    private PopWindowLiveWatcherList watcherWindow;

    /**
     * Holds the next block action, not the current state: true sends operation 1 and false sends
     * 2. setBlackUi keeps it opposite to the label shown on tv_black.
     */
    private boolean blackStatus = true;//true 拉黑 false 取消拉黑

    /**
     * Holds the next manager action: true sends operation 1 and false sends 4. setManagerUi keeps
     * it opposite to the label shown on tv_set_manager.
     */
    private boolean managerStatus = true;//true 设置管理false 非管理
    /**
     * Start and end of the page window for getBlackList; finishBlackListFetch resets them to 0 and
     * DEFAULT_FETCH_BLACKLIST_SIZE after each run.
     */
    private int mStartIndex = 0;
    private int mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
    /**
     * Marks the first non-empty page of a fetch run, which wipes the cache and the in-memory list.
     * It is set back to true when the run ends.
     */
    private boolean isFirstLoad = true;
    private List<UserBlackListInfo> blackLists = new ArrayList<>();
    /**
     * True while a getBlackList run still has pages to request after the current one.
     */
    private boolean isBlackListNeedMore = false;

    //12318 举报
    private LinearLayout action_view;
    private TextView mGovReport;
    private LinearLayout mGovReportLl;

    /**
     * Page size for getBlackList; each extra page moves the window end forward by this amount.
     */
    public static final int DEFAULT_FETCH_BLACKLIST_SIZE = 50;

    /**
     * userType车 1 主播 2 管理员 3 普通用户
     *
     * @param context
     * @param userType
     */
    public OperationPopup(Context context, int userType,HomePageInfoResponse watcher, int roomId, PopWindowLiveWatcherList watcherList, ReportPopup.OnReportPopupListener reportListener, boolean isOwner, int roomType) {
        // initView must run before the three queries, because their callbacks write to tv_black
        // and tv_set_manager. Those callbacks arrive later, so until then the rows show the
        // layout's own text and both flags stay true.
        super(context);
        this.userType = userType;
        this.mContext = context;
        this.watcher = watcher;
        this.mRoomId = roomId;
        this.watcherWindow = watcherList;
        this.mReportListener = reportListener;
        this.mIsOwner = isOwner;
        this.mRoomType = roomType;
        mRelationApi = new RelationApi();
        mManagerApi=new ManagerApi();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_popup_operation, null);
        initView();
        queryBlackPeopleState();
        queryManagerState();
        queryReportListInfo();
        // 设置PopupWindow的View
        this.setContentView(mPopView);
        // 设置PopupWindow弹窗的宽度和高度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both sizes are MATCH_PARENT, so the popup covers the screen and the dim background acts
        // as the outside area; the touch listener below decides when that area dismisses.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应外部点击事件
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置外部可点击
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));
        // 设置外部可点击
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an ACTION_UP above the top edge of action_view dismisses. For example, with
                // the panel's top at 1200 px, a release at y=400 closes the popup and one at
                // y=1300 does not. Returning true consumes every touch on the backdrop.
                LinearLayout action_view = (LinearLayout) mPopView.findViewById(R.id.action_view);
                final int top = action_view.getTop();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        // 如果点击了popupWindow的外部，popupWindow也会监听到。所以这里要进行判断
                        dismiss();
                    }
                }
                return true;
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Runs last, after initView has assigned every row view that it hides.
        showViewThroughType();
    }


    private void initView(){
        ll_set_manager = (LinearLayout) mPopView.findViewById(R.id.ll_set_manager);
        ll_look_manager = (LinearLayout) mPopView.findViewById(R.id.ll_look_manager);
        ll_forbid = (LinearLayout) mPopView.findViewById(R.id.ll_forbid);
        ll_report = (LinearLayout) mPopView.findViewById(R.id.ll_report);
        ll_black = (LinearLayout) mPopView.findViewById(R.id.ll_black);
        tv_cancel = (TextView)mPopView.findViewById(R.id.tv_cancel);
        tv_set_manager=(TextView)mPopView.findViewById(R.id.tv_set_manager);
        tv_forbid=(TextView)mPopView.findViewById(R.id.tv_forbid);
        tv_black=(TextView)mPopView.findViewById(R.id.tv_black);
        //12318 举报
        mGovReportLl = (LinearLayout)mPopView.findViewById(R.id.pop_report_gov_ll);
        mGovReport = (TextView)mPopView.findViewById(R.id.pop_report_gov_tv);
        action_view = (LinearLayout)mPopView.findViewById(R.id.action_view);

        ll_set_manager.setOnClickListener(this);
        ll_look_manager.setOnClickListener(this);
        ll_forbid.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_black.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mGovReportLl.setOnClickListener(this);

        // A switch value of 1 shows mGovReportLl and 0 hides it; any other value leaves the
        // visibility from the layout.
        if (GlobalInfo.getEnum_global_12318_switch() == 1) {
            mGovReportLl.setVisibility(View.VISIBLE);
        }else if (GlobalInfo.getEnum_global_12318_switch() == 0) {
            mGovReportLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Most rows dismiss this popup before acting. The report row does not, because
        // onReportClick acts only while the popup is still showing and dismisses it itself.
        if (id == R.id.ll_set_manager) {
            UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "audience_pop_room_manager");
            dismiss();
            doManagerAction();
        } else if (id == R.id.ll_look_manager) {
            UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "audience_pop_room_manager_list");
            dismiss();
            Router2.getInstance(mContext).getRouter().openMyManager();
        } else if (id == R.id.ll_forbid) {
            UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "audience_pop_disable_message");
            dismiss();
            onForbidPeopleClick();
        } else if (id == R.id.ll_report) {
            // When isDebug is false, short-circuiting skips requestLogin and the report opens
            // directly. Otherwise the report opens only when requestLogin returns false.
            if (!GlobalConfig.isDebug() || !VisitorLoginManager.getInstance(mContext).requestLogin(6)) {
                if (mIsOwner) {
                    UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "anchor_pop_report");
                } else {
                    UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "audience_pop_report");
                }
                onReportClick();
            }
        } else if (id == R.id.ll_black) {
            // Same gate as the report row, with argument 7; when it passes, the popup closes
            // before the block flow starts.
            if (!GlobalConfig.isDebug() || !VisitorLoginManager.getInstance(mContext).requestLogin(7)) {
                if(mIsOwner) {
                    UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "anchor_pop_blacklist");
                } else {
                    UmengUtils.reportCustomEvent(mContext, "live_room_click_event", "type", "audience_pop_blacklist");
                }
                dismiss();
                onBlackPeopleClicked();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.pop_report_gov_ll) {
            Router2.getInstance(mContext).getRouter().openCommonNoInteractHtml("http://www.12318.gov.cn", true, true, mContext.getString(R.string.operation_report_gov));
        }
    }

    /**
     * 设置或取消管理员
     */
    private void doManagerAction(){
        // managerStatus is read again inside the callbacks to pick the message, so a late
        // queryManagerState reply can change which text is shown. On success,
        // setManagerUi(managerStatus) flips the flag: for example, after a set (true) the label
        // becomes 取消管理员 and the flag becomes false. mContext must be a BaseRoomActivity, or the
        // casts throw.
        mManagerApi.OperRoomManager(TypeUtil.getRequestTagByRoomType(mRoomType), mRoomId, watcher.getOpenId(), managerStatus?1:4, new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError error) {
                if(managerStatus){
                    ((BaseRoomActivity)mContext).showInfo(mContext.getString(R.string.set_manager_failed));
                }else {
                    ((BaseRoomActivity)mContext).showInfo(mContext.getString(R.string.remove_manager_failed));
                }
            }
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STOperRoomManagerRsp> operRsp = BaseParser.parseJsonObject(response,STOperRoomManagerRsp.class);
                if(operRsp.isSuccess()){
                    if(managerStatus){
                        ((BaseRoomActivity)mContext).showInfo(mContext.getString(R.string.set_manager_success));
                    }else {
                        ((BaseRoomActivity)mContext).showInfo(mContext.getString(R.string.remove_manager_success));
                        // After a removal, the full block list is fetched again into the cache.
                        getBlackList();
                    }
                    setManagerUi(managerStatus);
                }else {
                    // 管理员数量已达上限
                    if (operRsp.getErrNo() == 1370) {
                        KsyunTopSnackBar.make(mContext.getApplicationContext(),
                                mContext.getResources().getString(R.string.manager_num_too_large),
                                3500).show();
                    }
                }
            }
        });
    }

    /**
     * 禁言
     */
    private void doForbidState() {
        // The result is only shown as a message; no field or label of this popup changes.
        mRelationApi.doForbidAction(TypeUtil.getRequestTagByRoomType(mRoomType), mRoomId, watcher.getOpenId(), watcher.getName(), false, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                ((BaseRoomActivity) mContext).showInfo(mContext.getString(R.string.forbid_failed));
            }

            @Override
            public void onSuccess(JSONObject response) {
                ((BaseRoomActivity) mContext).showInfo(mContext.getString(R.string.forbid_success));
            }
        });
    }


    /**
     * 点击屏蔽按钮
     */
    private void onForbidPeopleClick() {
        // The confirm callback runs doForbidState, and cancel does nothing here. mContext must be
        // an Activity for the cast.
        DialogUtil.getInstants((Activity) mContext).CreateDialog(mContext.getResources().getString(R.string.activity_my_manager_dialog_title), mContext.getResources().getString(R.string.if_confirm_forbid), mContext.getResources().getString(R.string.cancel), mContext.getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                doForbidState();
            }
        },false);
    }


    /**
     * 设置拉黑的UI
     */
    private void setBlackUi(boolean isShow){
        // An isShow of true means the viewer is blocked now: the label reads 已拉黑 and blackStatus
        // turns false, so the next click unblocks. false does the reverse.
        String text="";
        if(isShow){
            text="已拉黑";
            blackStatus=false;
        }else {
            text="拉黑";
            blackStatus=true;
        }
        tv_black.setText(text);
    }
    /**
     * 设置管理的UI
     */
    private void setManagerUi(boolean isShow){
        // An isShow of true means the viewer is a manager now: the label offers removal and
        // managerStatus turns false, so the next click sends 4. false does the reverse.
        String text="";
        if(isShow){
            text="取消管理员";
            managerStatus=false;
        }else {
            text="设为管理";
            managerStatus=true;
        }
        tv_set_manager.setText(text);
    }

    /**
     * 展示不同视图
     */
    private void showViewThroughType() {
        // userType 2 hides both manager rows and the mute row. userType 3 hides both manager rows,
        // and also the mute row when the viewer's own room id equals mRoomId. Any other value
        // keeps all rows.
        switch (userType) {
            case 2:
                ll_set_manager.setVisibility(View.GONE);
                ll_look_manager.setVisibility(View.GONE);
                ll_forbid.setVisibility(View.GONE);
                break;
            case 3:
                if (watcher.getRoomId() == mRoomId) {
                    ll_forbid.setVisibility(View.GONE);
                }
                ll_set_manager.setVisibility(View.GONE);//NORMAL用户隐藏 添加管理员 设定 管理员列表
                ll_look_manager.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取黑名单列表
     */
    public void getBlackList() {
        // Pages through the server list with the window mStartIndex to mEndIndex and calls itself
        // once per extra page. For example, with Total 120, the windows 0–50, 50–100 and 100–150
        // are requested. After the third, 120 > 150 is false, so the collected list is saved and
        // the window resets. The window and flags are instance fields shared by the whole run.
        mRelationApi.queryRelationBlackList(TypeUtil.getRequestTagByRoomType(mRoomType), mStartIndex, mEndIndex, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                Log.e("LogUtil", "Fetch black list failure");
                finishBlackListFetch();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryRelationBlackListRsp> info = BaseParser.parseJsonObject(response, QueryRelationBlackListRsp.class);
                if (info.isSuccess()) {
                    List<STUserBlackListInfo> blackListInfos = info.getRspObject().UserBlackListInfoList;
                    // An empty or null page ends the run; the cache is saved only if this run
                    // already cleared it.
                    if (blackListInfos != null && blackListInfos.size() > 0) {
                        // Only the first non-empty page clears the cache and blackLists, so a run
                        // that gets no rows leaves the cache untouched.
                        if (isFirstLoad) {
                            BlackListCacheApi.deleteAllUserBlackList();
                            blackLists.clear();
                            isFirstLoad = false;
                        }
                        for (STUserBlackListInfo blackListInfo : blackListInfos) {
                            UserBlackListInfo info1 = blackListInfo.convertToUserBlackInfo();
                            blackLists.add(info1);
                        }
                        // Total counts every row on the server; more pages remain while it exceeds
                        // the current window end.
                        if (info.getRspObject().Total > mEndIndex) {
                            mStartIndex = mEndIndex;
                            mEndIndex = mEndIndex + DEFAULT_FETCH_BLACKLIST_SIZE;
                            isBlackListNeedMore = true;
                        } else {
                            isBlackListNeedMore = false;
                            // isFirstLoad is reset here, before the save below, so
                            // finishBlackListFetch does not save the same list a second time.
                            isFirstLoad = true;
                        }
                        if (isBlackListNeedMore) {
                            getBlackList();
                        } else {
                            BlackListCacheApi.saveUserBlackList(blackLists);
                            finishBlackListFetch();
                        }
                    } else {
                        finishBlackListFetch();
                    }
                } else {
                    Log.e("LogUtil", "Fetch black list failure");
                    finishBlackListFetch();
                }
            }
        });
    }

    /**
     * Ends a run after a success, an empty page or a failure. isFirstLoad false means this run
     * already wiped the cache, so the rows gathered so far are written back; for example, a
     * failure on the second page keeps the first 50 rows. The window then returns to 0–50 for the
     * next run.
     */
    private void finishBlackListFetch() {
        if (!isFirstLoad) {
            BlackListCacheApi.saveUserBlackList(blackLists);
        }
        mStartIndex = 0;
        mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
        isFirstLoad = true;
        isBlackListNeedMore = false;
    }

    /**
     * 拉黒逻辑
     */
    private void doBlackPeople() {
        Log.e("BLACK_STATUS", blackStatus + "");
        // Sends operation 1 when blackStatus is true and 2 otherwise. The popup is dismissed after
        // both failure and success, including an unsuccessful response.
        mRelationApi.operaRelationBlackList(TypeUtil.getRequestTagByRoomType(mRoomType), UserInfoManager.getBusinessId(), watcher.getOpenId(), mRoomId, blackStatus ? 1 : 2, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                dismiss();
                ((BaseRoomActivity) mContext).showInfo(mContext.getString(R.string.black_fail));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse operRsp = BaseParser.parseJsonObject(response, null);
                if (operRsp.isSuccess()) {
                    // flag keeps the action just performed, because setBlackUi flips blackStatus
                    // on the next line.
                    boolean flag = blackStatus;
                    setBlackUi(blackStatus);
                    // A successful block adds a cache entry built from watcher's profile and calls
                    // cancelFollow on the watcher list. An unblock only removes the cached entry.
                    if (flag) {
                        //设置成功则插入一条数据
                        UserBlackListInfo userBlackListInfo = new UserBlackListInfo();
                        userBlackListInfo.setOpenId(watcher.getOpenId());
                        userBlackListInfo.setBusinessId(UserInfoManager.getBusinessId());
                        userBlackListInfo.setDetail(watcher.getSign());
                        userBlackListInfo.setLevel(watcher.getLevel());
                        userBlackListInfo.setNickName(watcher.getName());
                        userBlackListInfo.setSex(watcher.getSex());
                        userBlackListInfo.setUrl(watcher.getUrl());
                        BlackListCacheApi.addUserInBlackList(userBlackListInfo);
                        ((BaseRoomActivity) mContext).showInfo(mContext.getString(R.string.black_success));
                        watcherWindow.cancelFollow();
                    } else {
                        //取消拉黑，移除本地的數據
                        BlackListCacheApi.removeUserInBlackListIfExist(watcher.getOpenId());
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * 点击bl的相关操作
     */
    public void onBlackPeopleClicked() {
        // An unblock (blackStatus false) is sent at once; a block first asks for confirmation in a
        // dialog.
        if (!blackStatus) {
            doBlackPeople();
        } else {
            DialogUtil.getInstants((Activity) mContext).CreateDialog(mContext.getResources().getString(R.string.activity_my_manager_dialog_title), mContext.getResources().getString(R.string.if_black_confirm), mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new DialogUtil.DialogClick() {
                @Override
                public void onClick() {
                    doBlackPeople();
                }
            },false);
        }
    }

    /**
     * 举报
     */
    public void onReportClick() {
        // Acts only while this popup is showing. It dismisses first, then shows a ReportPopup for
        // the viewer, centred and anchored on mPopView.
        if (null != mPopView && OperationPopup.this.isShowing()) {
            OperationPopup.this.dismiss();
            ReportPopup popup = new ReportPopup(mContext, mReportListener, watcher.getOpenId(), watcher.getName());
            popup.showAtLocation(mPopView, Gravity.CENTER, 0, 0);
            if (null == mPopView) {
                Log.e("pop-top fragment", "null == mPopupWindow");
            }
        }
    }


    /**
     * 查詢是否被加入黑名單
     */
    public void queryBlackPeopleState(){
        // Any BlackListStat other than 2 sets the row up for blocking. A failure or a missing body
        // leaves blackStatus at its initial true.
        mRelationApi.queryUserBlackListRelation(TypeUtil.getRequestTagByRoomType(mRoomType), UserInfoManager.getBusinessId(), watcher.getOpenId(), new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryUserBlackListRelationRsp> operRsp = BaseParser.parseJsonObject(response, QueryUserBlackListRelationRsp.class);
                if (operRsp.isSuccess()&&null!=operRsp.getRspObject()) {
                    //STATUS 2 已经拉黑了
                    if(operRsp.getRspObject().BlackListStat==2){
                        Log.e("QUErY", "--.success");
                        setBlackUi(true);
                    }else {
                        setBlackUi(false);
                    }
                }
            }
        });
    }
    /**
     * 查詢是否被設定成了管理員
     */
    public void queryManagerState(){
        // isManager() chooses the label and flag. A failure or a missing body leaves managerStatus
        // true, so a click tries to set the viewer as manager.
        mManagerApi.queryRoomUserIsManager(TypeUtil.getRequestTagByRoomType(mRoomType), mRoomId, watcher.getOpenId(), new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError error) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STQueryRoomUserIsManagerRsp> operRsp = BaseParser.parseJsonObject(response, STQueryRoomUserIsManagerRsp.class);
                if (operRsp.isSuccess()&&null!=operRsp.getRspObject()) {
                    if(operRsp.getRspObject().isManager()){
                        setManagerUi(true);
                    }else {
                        setManagerUi(false);
                    }
                }
            }
        });
    }

    /**
     * 获取举报列表
     */
    public void queryReportListInfo() {
        FeedbackApi feedbackApi = new FeedbackApi();
        // On success, stores the report types in GlobalInfo. Failures and unsuccessful responses
        // do not touch GlobalInfo.
        feedbackApi.queryReportListInfo("main_page_tag", new JsonResponseCallback() {

            @Override
            public void onFailure(ApiError error) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STQueryReportTypeInfoRsp> result = BaseParser.parseJsonObject(response, STQueryReportTypeInfoRsp.class);
                if (result.isSuccess()) {
                    STQueryReportTypeInfoRsp rsp = result.getRspObject();
                    KsyLog.d("--->举报" + rsp.toString());
                    GlobalInfo.setReportList(rsp.ReportTypeInfoList);
                }
            }
        });
    }
}
