/*
 * Shows a popup card with one room member's profile (avatar, name, sex, level, ID, signature,
 * follow and fan counts, charm and consumption) and lets the viewer follow or unfollow, open a
 * private letter, open the profile page or open a further operations popup. getSingletonPopWindow
 * keeps at most one card in a static field. The constructor inflates the layout, binds views in
 * initView and fills them in initPopWindowData, and a dismiss listener clears the static field.
 * Follow state lives in isFollow and fansNumber: a click changes them and the UI first, then
 * createRelation or deleteRelation sends the request and undoes the change on a network failure.
 * queryRelation, started from initView, sets the initial follow label once its response arrives.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.adapter.GiftListPopupAdapter;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.TypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PopWindowLiveWatcherList extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "PopWindowLiveWatcherList";
    private int openId;
    /**
     * Relation type passed to every RelationApi call in this class: create, delete and the
     * isRelated query.
     */
    public static final int USERRELATIONTYPE = 1;

    public interface OnPopWindowGiftListListener {
        public void onCancel();
        public void onConfirm();
    }

    private View mPopView;
    private TextView mLineTextView;
    private SimpleDraweeView iv_owner_info_headimage;
    private TextView tv_member_name ;
    private TextView member_level ;
    private TextView live_id_sign;
    private TextView live_id ;
    private TextView sign ;
    private TextView followsNum;
    private TextView fasNum ;
    private TextView followsNumTitle ;
    private TextView fasNumTitle ;
    private TextView consumeNumTitle;
    private TextView charmNumTitle ;
    private TextView tv_follow ;
    /**
     * Local fan count, seeded from watcher.getFanNumber() in initPopWindowData. Each follow or
     * unfollow path moves it by exactly one and re-renders fasNum, so the shown number can differ
     * from the server's value until the card is rebuilt.
     */
    int fansNumber ;
    private ImageView sex ;
    private ImageView mOfficial ;
    private ImageView mVip ;
    private RelativeLayout privateLetterLayout;
    private RelativeLayout roomWatcherMainPagePopButton;
    private RelativeLayout moreLayout;
    private LinearLayout mLinearLayout;
    private RelativeLayout roomWatcherInfoPopButton;
    private LinearLayout mMedalLayout;
    private TextView mTv_cancel;
    private TextView mTv_confirm;
    private OnPopWindowGiftListListener listener;
    private int mRoomId;
    private View anchorParent;
    private GiftListPopupAdapter mAdapter ;
    private TextView charmNum;
    private TextView consumeNum;
    private Context mContext;
    /**
     * Profile being shown. Its open ID is compared with mOpenId to detect that users are looking
     * at their own card.
     */
    private HomePageInfoResponse watcher;
    private ImageButton more_pop ;
    /**
     * Page type looked up in initView; only the value 1 wires the close button and applies module
     * text colours.
     */
    private int mPageType;
    /**
     * Passed unchanged to OperationPopup when the more button is tapped.
     */
    public int userType;
    private TextView blackView;
    /*监听事件*/
    private ReportPopup.OnReportPopupListener mReportListener;
    /*isOwner:区分所有者*/
    private final boolean mIsOwner;
    private Button closeButton;
    /**
     * ID of the logged-in user, read from UserInfoManager in the constructor and not taken from
     * the openId argument.
     */
    private int mOpenId;
    private int totalContributionType = 2;
    /**
     * Whether the logged-in user follows watcher. queryRelation sets it, a click flips it at once,
     * and the request callbacks confirm or restore it.
     */
    private boolean isFollow = false;
    private final BlackListCacheApi blackListCacheApi = new BlackListCacheApi();
    /**
     * Set only through setBlackUi, together with the blacklist label.
     */
    boolean peopleBlacked = false;
    private RelationApi mRelationApi;
    /**
     * Mapped to a request tag by TypeUtil for every relation request; the values 1 and 2 also
     * choose the EventHideFollow payload after a successful follow.
     */
    private int roomType;
    //获取便单例
    private static PopWindowLiveWatcherList singletonPopWindow ;
    /**
     * @param context      直播间传进来的上下文
     * @param w            用户信息
     * @param roomId       用户所在的房间
     * @param type         用户的类型分为 ，房管 ，普通用户和观众
     * @param anchorPar    作为popwindow的父控件
     */
    private PopWindowLiveWatcherList(Context context, HomePageInfoResponse w, int roomId, ReportPopup.OnReportPopupListener reportListener, int type, View anchorPar, boolean isOwner, int roomType, int openId) {
        // Instances are created only through getSingletonPopWindow, so a second card is not built
        // while one is alive.
        super(context);
        watcher = w;
        this.mContext = context;
        this.mRoomId = roomId;
        this.userType = type;
        this.mReportListener = reportListener;
        this.anchorParent = anchorPar;
        // Self-view checks throughout the class compare against this logged-in user ID rather than
        // the openId parameter.
        this.mOpenId = UserInfoManager.getUserInfo().getUserId();
        this.mIsOwner = isOwner;
        this.roomType = roomType;
        this.openId = openId;
        // With a null context only the arguments are stored: no content view is set, and initView
        // and initPopWindowData are not run.
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout comes from ModuleLayoutSwitcher, so every ID that initView looks up must
            // exist in each layout it can return, or the listener calls on the missing views fail.
            mPopView = inflater.inflate(ModuleLayoutSwitcher.getAnchorPopByType(), null);
            setContentView(mPopView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mRelationApi = new RelationApi();

            // initView must run first, because initPopWindowData writes into the views it binds.
            initView();
            initPopWindowData();
            // Focus, outside touches and a non-null background, a transparent ColorDrawable here,
            // together let a tap outside the card or the back key dismiss it.
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            setBackgroundDrawable(new ColorDrawable(0));
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the static reference makes the next getSingletonPopWindow call
                    // build a new card for the new user; without it the old instance, with its old
                    // watcher, would be returned.
                    singletonPopWindow=null;
                }
            });

        }
    }

    /**
     * While a card exists, every argument is ignored. For example, requesting user B while user
     * A's card is still open returns A's card, unchanged.
     */
    public static PopWindowLiveWatcherList getSingletonPopWindow(Context context, HomePageInfoResponse w, int roomId, ReportPopup.OnReportPopupListener reportListener, int type, View anchorPar, boolean isOwner,int roomType,int openId){
     if (singletonPopWindow==null){
          singletonPopWindow=new PopWindowLiveWatcherList(context ,  w,  roomId, reportListener,   type,  anchorPar,  isOwner,roomType,openId);
     }
     return  singletonPopWindow;
     }

    /**
     * Binds all views, applies medal, visibility and colour rules for the current viewer, and
     * starts the follow-state query. It reads watcher and mOpenId, so both must be set before it
     * is called.
     */
    private void initView() {
        iv_owner_info_headimage = (SimpleDraweeView) mPopView.findViewById(R.id.iv_owner_info_headimage);
        tv_member_name= (TextView) mPopView.findViewById(R.id.tv_ownerinfo_name);
        sex= (ImageView) mPopView.findViewById(R.id.pop_sex);
        member_level= (TextView) mPopView.findViewById(R.id.member_level);
        live_id_sign = (TextView) mPopView.findViewById(R.id.tv_id);
        live_id = (TextView) mPopView.findViewById(R.id.tv_live_id);
        sign= (TextView) mPopView.findViewById(R.id.member_info_sign);
        followsNum= (TextView) mPopView.findViewById(R.id.pop_member_followsnum);
        fasNum= (TextView) mPopView.findViewById(R.id.pop_member_fassnum);
        consumeNum= (TextView) mPopView.findViewById(R.id.pop_consume_num);
        charmNum= (TextView) mPopView.findViewById(R.id.pop_member_charmnum);
        followsNumTitle= (TextView) mPopView.findViewById(R.id.pop_member_title);
        fasNumTitle= (TextView) mPopView.findViewById(R.id.pop_member_fans_title);
        consumeNumTitle= (TextView) mPopView.findViewById(R.id.pop_consume_title);
        charmNumTitle= (TextView) mPopView.findViewById(R.id.pop_title_charm);
        tv_follow= (TextView) mPopView.findViewById(R.id.tv_follow);
        mOfficial= (ImageView) mPopView.findViewById(R.id.item_user_info_official_iv);
        mVip = (ImageView) mPopView.findViewById(R.id.item_user_info_vip_iv);
        mMedalLayout = (LinearLayout) mPopView.findViewById(R.id.v_medal);
        // The medal row gets false as its last flag for one's own card and true for anyone else's.
        if(mOpenId == watcher.getOpenId()){
            Utils.addMedalImage(mContext, mMedalLayout, false,false);
        }else{
            Utils.addMedalImage(mContext, mMedalLayout, false,true);
        }

        moreLayout = (RelativeLayout) mPopView.findViewById(R.id.member_main_more);
        more_pop = (ImageButton) mPopView.findViewById(R.id.btn_more);
        more_pop.setOnClickListener(this);
        mLinearLayout = (LinearLayout) mPopView.findViewById(R.id.layout_bottom);
        mLineTextView = (TextView) mPopView.findViewById(R.id.second_line);
        roomWatcherInfoPopButton  = (RelativeLayout) mPopView.findViewById(R.id.btn_follow);
        roomWatcherInfoPopButton.setOnClickListener(this);
        roomWatcherMainPagePopButton  = (RelativeLayout) mPopView.findViewById(R.id.member_main_page);
        roomWatcherMainPagePopButton.setOnClickListener(this);
        // In debug configuration the main-page button and its separator line are hidden.
        if(GlobalConfig.isDebug()){ //不显示主页
            roomWatcherMainPagePopButton.setVisibility(View.GONE);
            mLineTextView.setVisibility(View.GONE);
        } else{
            roomWatcherMainPagePopButton.setVisibility(View.VISIBLE);
            mLineTextView.setVisibility(View.VISIBLE);
        }
        privateLetterLayout  = (RelativeLayout) mPopView.findViewById(R.id.btn_private_letter);
        privateLetterLayout.setOnClickListener(this);
        mPageType=KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/settup");

        // Each module style below is applied only when both the ModuleItem and its style are
        // non-null; otherwise the colours from the layout stay.
        if(mPageType !=0){
            if(mPageType ==1){
                closeButton=(Button)mPopView.findViewById(R.id.btn_live_over);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                ModuleItem moduleItem=KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/live/popupwindow","NameView");
                if(moduleItem!=null&&moduleItem.getStyle()!=null){
                    KsyLog.d("colorInt = "+moduleItem.getStyle().getTxtColorInt());
                    tv_member_name.setTextColor(moduleItem.getStyle().getTxtColorInt());
                }
                ModuleItem moduleItemid=KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/live/popupwindow","IDView");
                if(moduleItemid!=null&&moduleItemid.getStyle()!=null){
                    live_id_sign.setTextColor(moduleItemid.getStyle().getTxtColorInt());
                    live_id.setTextColor(moduleItemid.getStyle().getTxtColorInt());
                }
                ModuleItem moduleItemidSign=KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/live/popupwindow","SignView");
                if(moduleItemidSign!=null&&moduleItemidSign.getStyle()!=null){
                    sign.setTextColor(moduleItemidSign.getStyle().getTxtColorInt());
                }
                ModuleItem moduleItemInfo=KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/live/popupwindow","InfoValueView");
                if(moduleItemInfo!=null&&moduleItemInfo.getStyle()!=null){
                    followsNum.setTextColor(moduleItemInfo.getStyle().getTxtColorInt());
                    fasNum.setTextColor(moduleItemInfo.getStyle().getTxtColorInt());
                    consumeNum.setTextColor(moduleItemInfo.getStyle().getTxtColorInt());
                    charmNum.setTextColor(moduleItemInfo.getStyle().getTxtColorInt());
                }
                ModuleItem moduleItemTitle=KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/live/popupwindow","InfoTitleView");
                if(moduleItemTitle!=null&&moduleItemTitle.getStyle()!=null){
                    followsNumTitle.setTextColor(moduleItemTitle.getStyle().getTxtColorInt());
                    fasNumTitle.setTextColor(moduleItemTitle.getStyle().getTxtColorInt());
                    consumeNumTitle.setTextColor(moduleItemTitle.getStyle().getTxtColorInt());
                    charmNumTitle.setTextColor(moduleItemTitle.getStyle().getTxtColorInt());
                }
            }
        }

        LogUtil.d(TAG, "mOpenId = "+ mOpenId+"<<watcher.getOpenId() = "+watcher.getOpenId());
        // On one's own card the bottom row is reweighted to two slots, the more button and
        // separator are hidden, and follow cannot be clicked. On another user's card an official
        // account also loses the more button, and a non-official account has its badge hidden.
        if(mOpenId == watcher.getOpenId()){
            mLinearLayout.setWeightSum(2f);
            moreLayout.setVisibility(View.GONE);
            more_pop.setVisibility(View.GONE);
            roomWatcherInfoPopButton.setClickable(false);
            mLineTextView.setVisibility(View.GONE);
            if (watcher.isOfficial()){
                mOfficial.setVisibility(View.VISIBLE);
            }
        }else{
            if (watcher.isOfficial()){
                mOfficial.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                more_pop.setVisibility(View.GONE);
                mLineTextView.setVisibility(View.GONE);
            }else{
                mOfficial.setVisibility(View.GONE);
            }
        }
        // The request is asynchronous, so the follow label shows the layout default until the
        // response arrives; on failure it keeps that default.
        queryRelation(watcher.getOpenId());

    }
    /**
     * Records the blacklist state and swaps the label between the blacked and blackpeople strings.
     */
    private void setBlackUi(boolean isBlack) {
        peopleBlacked = isBlack;
        if (isBlack) {
            blackView.setText(R.string.blacked);
        } else {
            blackView.setText(R.string.blackpeople);
        }
    }

    /**
     * Count, flag and label change locally before the delete request is sent. A failed request
     * reverts them.
     */
    public void cancelFollow(){
        fansNumber--;
        fasNum.setText("" + fansNumber);
        isFollow = false;
        tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_followwatcher));
        tv_follow.setSelected(false);
        // The request goes to the shown user's ID; its onFailure adds the fan back and restores
        // the followed label.
        deleteRelation(watcher.getOpenId());
    }


    public void createRelation(int openId) {
        // Sends the follow request tagged by room type. onClick has already raised fansNumber and
        // set isFollow before this call.
        mRelationApi.CreateRelation(TypeUtil.getRequestTagByRoomType(roomType), USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                // Constants.isFollow is global, so the live room's own follow button agrees with
                // this card. The event is posted only for room types 1 and 2; any other type posts
                // nothing.
                if (baseResponse.isSuccess()) {
                    //直播间关注按钮的状态
                    Constants.isFollow=true;
                    //小窗关注、点赞按钮状态
                    if(roomType==2) {
                        EventBus.getDefault().post(new KsyunEventBus.EventHideFollow(2));
                    }else if(roomType==1){
                        EventBus.getDefault().post(new KsyunEventBus.EventHideFollow(1));

                    }
                    // The label switches to "followed" on any successful response, but isFollow,
                    // the blacklist removal and the owner callback depend on the result flag being
                    // true.
                    tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_have_follow));
                    if (baseResponse.getRspObject().isResult()) {
                        isFollow = true;
                        //移除被加入到黑名单列表里
                        blackListCacheApi.removeUserInBlackListIfExist(watcher.getOpenId());
                        if (mIsOwner && mReportListener != null) {
                            mReportListener.onCreateRelation();
                        }
                    }
                } else {
                    // A rejected request only shows the server message; the count and flag are
                    // reverted in onFailure alone.
                    String errorTip = baseResponse.failMsg();
                    showToast(errorTip);
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                // Undoes the optimistic follow made in onClick, for example a count of 10 that
                // showed 11 after the tap goes back to 10.
                fansNumber--;
                fasNum.setText("" + fansNumber);
                isFollow = false;
                tv_follow.setSelected(false);
            }
        });

    }

    public void deleteRelation(int openId){
        // Sends the unfollow request; cancelFollow has already lowered the count and reset the
        // label before this call.
        mRelationApi.DeleteRelation(TypeUtil.getRequestTagByRoomType(roomType), USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    //直播间关注按钮的状态
                    Constants.isFollow=false;
                    if (baseResponse.getRspObject().isResult()) {
                        isFollow = false;
                    }
                    NotifyCacheApi.enableFollowingNotify(openId);
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                // Undoes cancelFollow on a network failure: the count goes back up by one and the
                // button shows "followed" and selected again.
                fansNumber++;
                fasNum.setText("" + fansNumber);
                isFollow = true;
                tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_have_follow));
                tv_follow.setSelected(true);
            }
        });
    }

    /**
     * Fills the bound views from watcher and seeds fansNumber; it must run after initView.
     */
    public void initPopWindowData(){
        // A null URL is passed as an empty string, so the placeholder and error drawables both
        // show the default avatar.
        if (watcher.getUrl() != null) {
            ImageLoader.loadImage(iv_owner_info_headimage, watcher.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        } else {
            ImageLoader.loadImage(iv_owner_info_headimage, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        }
        tv_member_name.setText(watcher.getName());
        sex.setImageDrawable(UserUtils.getSexIconBySex(mContext,watcher.getSex()));
        member_level.setText(""+watcher.getLevel());
        member_level.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext,watcher.getLevel()));
        // The VIP badge shows only when the status is exactly 1.
        if (watcher.getVipStatus() ==1){
            mVip.setVisibility(View.VISIBLE);
        }else{
            mVip.setVisibility(View.GONE);
        }
        live_id.setText(""+watcher.getOpenId());
        // TextUtils.isEmpty covers both null and "", so either case shows the default_brief text.
        if (TextUtils.isEmpty(watcher.getSign())){
            sign.setText(mContext.getResources().getString(R.string.default_brief));
        }else {
            sign.setText(watcher.getSign());
        }
        followsNum.setText(""+watcher.getConcernedNum());
        fasNum.setText(""+watcher.getFanNumber());

        // Later follow and unfollow clicks change this copy, not watcher's value.
        fansNumber= watcher.getFanNumber();

        // Charm and consumption go through changeNumberToWan for display, while the follow and fan
        // counts are shown as raw integers.
        charmNum.setText(NumberUtil.changeNumberToWan(watcher.getCharmValue()));//魅力值
        consumeNum.setText(NumberUtil.changeNumberToWan(watcher.getUserConsume()));//消费值
        /*查看自己  关注设置为不可点击*/
        if(UserInfoManager.getUserInfo().getUserId() == watcher.getOpenId()){
            // On one's own card the label is greyed and the follow button is made unclickable, in
            // addition to the same setting in initView.
            tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_followwatcher));
            tv_follow.setTextColor(mContext.getResources().getColor(R.color.ksyun_color_bbbabb));
            roomWatcherInfoPopButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view ID. btn_black has no action here, and unknown IDs fall to
        // default.
        switch (v.getId()) {
            case R.id.btn_follow:        // 关注
                // In debug configuration, if requestLogin(1) returns true the follow is abandoned
                // before any analytics or state change.
                if(GlobalConfig.isDebug()) {
                    if (VisitorLoginManager.getInstance(mContext).requestLogin(1)) {
                        return;
                    }
                }
                LogUtil.d(TAG, "PopWindowLiveWatcherList Constants.followTimes = "+ Constants.followTimes);
                LogUtil.d(TAG, "Constants.livingOpenId = "+ Constants.livingOpenId+"<<>>watcher.getOpenId() = "+watcher.getOpenId());
                // The analytics event type depends on whether the card was opened by the anchor or
                // by an audience member.
                if(mIsOwner){
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","anchor_pop_follow");
                }else{
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","audience_pop_follow");
                }
                // Follow toggles: a followed user is unfollowed through cancelFollow, otherwise
                // the follow path below runs.
                if (isFollow) {
                    cancelFollow();
                } else {
                    LogUtil.e(TAG, "Constants.livingOpenId = "+ Constants.livingOpenId+"<<>>watcher.getOpenId()="+watcher.getOpenId());
                    // The global counter rises on every follow attempt, whatever the target, but
                    // it is checked only when the target is the current live host. Example: the
                    // fourth attempt overall, aimed at the host, gives 4 > 3, so the label and
                    // count change locally and no request is sent.
                    Constants.followTimes += 1;
                    if(Constants.livingOpenId == watcher.getOpenId()){
                        if(Constants.followTimes <=3) {
                            fansNumber++;
                            fasNum.setText("" + fansNumber);
                            isFollow = true;
                            tv_follow.setSelected(true);
                            createRelation(watcher.getOpenId());
                        }
                        else{//不会在调接口了
                            tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_have_follow));
                            fansNumber++;
                            fasNum.setText("" + fansNumber);
                            isFollow = true;
                        }
                    }else{
                        // Users other than the live host always get the optimistic update followed
                        // by a request.
                        fansNumber++;
                        fasNum.setText("" + fansNumber);
                        isFollow = true;
                        tv_follow.setSelected(true);
                        createRelation(watcher.getOpenId());
                    }
                }

                break;
            case R.id.btn_private_letter:
                 // Login gate for the private letter, using request code 3.
                 if(GlobalConfig.isDebug()) {
                     if (VisitorLoginManager.getInstance(mContext).requestLogin(3)) {
                         return;
                     }
                 }
                // The card closes before routing, so the next screen opens without it on top.
                dismiss();
                if(mIsOwner){
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","anchor_pop_mail");
                }else{
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","audience_pop_mail");
                }

                // On one's own card this opens the user's message list instead of a private
                // letter.
                if (mOpenId == watcher.getOpenId()) { //查看自己
                    Router2.getInstance(mContext).getRouter().openMyMessage("");
                } else {
                    // The honour URL string comes from the stored list of the other user's
                    // honours; the private letter opens only when it is non-null.
                    String medals = MedalUtils.getHonorUrl(UserInfoManager.getOtherHonorBaseList());
                    if(medals!=null){
                        KsyLog.d("tester" , "watcher.getOpenId() ="+watcher.getOpenId()+"<<>> "+"honorUrl = "+medals);
                        OtherInfo otherInfo =new OtherInfo(watcher.getRoomId(),watcher.getOpenId(),(watcher==null? "" : watcher.getName()),(watcher==null? "" : watcher.getUrl()),watcher.getLevel(),watcher.getSex(),watcher.isOfficial(),medals);
                        Router2.getInstance(mContext).getRouter().openPrivateLetter(String.valueOf(watcher.getOpenId()),(watcher==null? "" : watcher.getUrl()),(watcher==null? "" : watcher.getName()),String.valueOf(watcher.getRoomId()),String.valueOf(watcher.getSex()),String.valueOf(watcher.getLevel()),watcher.isOfficial(),medals);
                    }

                }
                break;
            case R.id.member_main_page:
                if(mIsOwner){
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","anchor_pop_homepage");
                }else{
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event","type","audience_pop_homepage");
                }
                // The cast requires mContext to be a BaseRoomActivity. The flag asks the room to
                // show loading when the user comes back from the profile page.
                LivePlayerContract.RoomPresenter presenter = ((BaseRoomActivity) mContext).getRoomPresenter();
                if(null != presenter) {
                    presenter.setNeedComeBackLoading(true);
                }
                if (watcher != null) {
                    Router2.getInstance(mContext).getRouter().openUserInfo(watcher.getOpenId(),watcher.getName());
                } else {
                    KsyLog.e("watcher == null ");
                }
                dismiss();
                break;
            case R.id.btn_black:
                break;
            case R.id.btn_more:
                // The operations popup opens only while this card is showing. It receives this
                // card and the report listener, and it is placed at the bottom of anchorParent.
                if (mPopView != null && isShowing()) {
                    OperationPopup popup=new OperationPopup(mContext,userType,watcher,mRoomId,this,mReportListener, mIsOwner,roomType);

                    if(null != popup){
                        popup.showAtLocation(anchorParent,  Gravity.BOTTOM,0,0);
                    }

                    if (mPopView == null) {
                        Log.e("pop-top fragment", "null == mPopupWindow");
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Asks the server whether the logged-in user follows openId and sets isFollow and the label
     * from the result; the selected state of the button is not changed here.
     */
    public void queryRelation(int openId) {
        // 查询用户是否与当前用户有关注关系
        mRelationApi.isRelated(TypeUtil.getRequestTagByRoomType(roomType), USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> baseResponse = BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    // Overwrites any optimistic value, so a click made before this response
                    // arrives can be replaced by the server's answer.
                    isFollow = baseResponse.getRspObject().isResult();
                    if (isFollow) {
                        tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_have_follow));
                    } else {
                        tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_followwatcher));
                    }
                }
            }

            @Override
            public void onFailure(ApiError apiError) {

            }
        });
    }


    /**
     * Shows s in a top snackbar on the application context, held for 3500 ms, so it does not
     * depend on this popup's window.
     */
    public void showToast(String s) {

        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, s, 3500).show();
    }
}
