/*
 * Shows the signed-in user's own profile tab: avatar over a blurred background, name, level badge,
 * gender, id, signature, and charm, following and fan counts. onViewCreated binds the views, reads
 * the user id from UserInfoManager and creates a TabMyInfoFragmentPresenter over a HomePageApi.
 * onResume asks that presenter for the home-page info each time, and the reply comes back through
 * showInfo. Row clicks are passed to the presenter, and the jumpTo callbacks open the matching
 * screens; some of them read the last homePageInfoResponse.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.liveplayer.view.CloudTicketActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.TabMyInfoFragmentContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.TabMyInfoFragmentPresenter;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * My info interface
 */
public class TabMyInfoFragment extends BaseFragment implements View.OnClickListener, TabMyInfoFragmentContract.View {
    /**
     * Charm value
     */
    private TextView mTv_charmValue;
    /**
     * Concerned number
     */
    private TextView mTv_concernedNum;
    /**
     * Fans number
     */
    private TextView mTv_fanNumber;
    /**
     * Charm value
     */
    private LinearLayout mLl_charmValue;
    /**
     * Concerned number
     */
    private LinearLayout mLl_concernedNum;
    /**
     * Fans number
     */
    private LinearLayout mLl_fanNumber;
    /**
     * My account
     */
    private LinearLayout mLl_my_account;
    /**
     * My Grade
     */
    private LinearLayout mLl_my_grade;
    /**
     * Share to get diamonds: opens ShareGetDrillActivity through the presenter.
     */
    private LinearLayout layoutShareGetDrill;
    /**
     * Settings
     */
    private LinearLayout mLl_set_up;
    /**
     * My profit
     */
    private LinearLayout mLl_my_profit;

    /**
     * Created in onViewCreated. onResume runs after that, so it can query the presenter without a
     * null check.
     */
    private TabMyInfoFragmentPresenter mTabMyInfoFragmentPresenter;

    private Context mContext;
    /**
     * Photo blur
     */
    private ImageView mIv_bg_photo;
    /**
     * Photo background highlights
     */
    private SimpleDraweeView mIv_bg_photo_shadow;

    private SimpleDraweeView mIv_photo;

    /**
     * User name
     */
    private TextView mTv_name;
    /**
     * Gender
     */
    private ImageView mIv_sex;
    /**
     * User rating
     */
    private TextView mTv_grade;
    /**
     * User ID
     */
    private TextView mTv_liveId;
    /**
     * User introduction
     */
    private TextView mTv_brief;
    /**
     * Id of the current user
     */
    private int mOpenId;
    /**
     * Personal information
     */
    private HomePageInfoResponse homePageInfoResponse;
    /**
     * Personal homepage container
     */
    RelativeLayout mInfoRl;
    /**
     * Root view of the fragment
     */
    private View view;

    /**
     * Passed to CloudTicketActivity as the "ContributionType" extra when the charm row leads
     * there.
     */
    private int totalContributionType = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field because setupViews looks up every child from it.
        view = inflater.inflate(R.layout.ksyun_fragment_tab_my_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        setupViews();
        // The user id is read once per view creation and reused for each refresh in onResume.
        mOpenId = UserInfoManager.getUserInfo().getUserId();

        HomePageApi homePageApi = new HomePageApi();
        mTabMyInfoFragmentPresenter = new TabMyInfoFragmentPresenter(homePageApi, this, mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume refreshes the counts and profile when the user comes back from
        // another screen.
        mTabMyInfoFragmentPresenter.queryHomePageInfoData(mOpenId);
    }

    public void setupViews() {
        mIv_photo = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
        mIv_bg_photo = (ImageView) view.findViewById(R.id.fg_tab_my_info_bg_photo_iv);
        mIv_bg_photo_shadow = (SimpleDraweeView) view.findViewById(R.id.fg_tab_my_info_bg_photo_shadow_iv);
        mInfoRl = (RelativeLayout) view.findViewById(R.id.fg_tab_my_info_rl);

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mIv_bg_photo.getLayoutParams();
        // The blurred background is stretched to the full screen width.
        layoutparams.width = ScreenSizeUtil.getScreenWidth(mContext);
        //The background takes the measured height of the header container
        mInfoRl.measure(0, 0);
        layoutparams.height = mInfoRl.getMeasuredHeight();
        mIv_bg_photo.setLayoutParams(layoutparams);
        // The same LayoutParams object is given to both background views, so the shadow layer
        // matches the blurred photo exactly.
        mIv_bg_photo_shadow.setLayoutParams(layoutparams);


        mTv_name = (TextView) view.findViewById(R.id.tv_name);
        mIv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        mTv_grade = (TextView) view.findViewById(R.id.tv_grade);
        mTv_liveId = (TextView) view.findViewById(R.id.tv_liveId);
        mTv_brief = (TextView) view.findViewById(R.id.tv_brief);

        mTv_charmValue = (TextView) view.findViewById(R.id.tv_charmValue);
        mTv_concernedNum = (TextView) view.findViewById(R.id.tv_concernedNum);
        mTv_fanNumber = (TextView) view.findViewById(R.id.tv_fanNumber);

        mLl_charmValue = (LinearLayout) view.findViewById(R.id.ll_charmValue);
        mLl_concernedNum = (LinearLayout) view.findViewById(R.id.ll_concernedNum);
        mLl_fanNumber = (LinearLayout) view.findViewById(R.id.ll_fanNumber);
        mLl_my_account = (LinearLayout) view.findViewById(R.id.ll_my_account);
        mLl_my_grade = (LinearLayout) view.findViewById(R.id.ll_my_grade);
        layoutShareGetDrill = (LinearLayout) view.findViewById(R.id.ll_share_get_drill);
        mLl_set_up = (LinearLayout) view.findViewById(R.id.ll_set_up);
        mLl_my_profit = (LinearLayout) view.findViewById(R.id.ll_my_profit);

        mLl_charmValue.setOnClickListener(this);
        mLl_concernedNum.setOnClickListener(this);
        mLl_fanNumber.setOnClickListener(this);
        mLl_my_account.setOnClickListener(this);
        mLl_my_grade.setOnClickListener(this);
        mLl_set_up.setOnClickListener(this);
        mLl_my_profit.setOnClickListener(this);
        // Every row uses this fragment as its listener, and onClick tells the rows apart by id.
        layoutShareGetDrill.setOnClickListener(this);

    }

    /**
     * Blur
     */
    public class BlurTransformation implements Transformation {

        @Override
        public Bitmap transform(final Bitmap source) {
            Bitmap blurred = Utils.doBlur(source, 50, true);
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key to tell transformed results apart.
            return "square()";
        }
    }

    /*****************************************view***********************************/

    @Override
    public void showInfo(HomePageInfoResponse homePageInfoResponse) {
        // The response is stored so that later callbacks can use the open id and the user
        // identity.
        this.homePageInfoResponse = homePageInfoResponse;
        // With a URL, the avatar and the blurred background both come from it. Without one, the
        // background blurs the bundled header image instead.
        if (!TextUtils.isEmpty(homePageInfoResponse.getUrl())) {
            ImageLoader.display(mIv_photo, homePageInfoResponse.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_icon_userinfo_account2),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_icon_userinfo_account2), true);
            Picasso.with(getActivity()).load(homePageInfoResponse.getUrl()).transform(new BlurTransformation())
                    .placeholder(R.mipmap.ksyun_icon_account_headerimage)
                    .error(R.mipmap.ksyun_icon_account_headerimage)
                    .into(mIv_bg_photo);
        } else {
            ImageLoader.display(mIv_photo, homePageInfoResponse.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_icon_userinfo_account2),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_icon_userinfo_account2), true);
            Picasso.with(getActivity()).load(R.mipmap.ksyun_icon_account_headerimage).transform(new BlurTransformation())
                    .placeholder(R.mipmap.ksyun_icon_account_headerimage)
                    .error(R.mipmap.ksyun_icon_account_headerimage)
                    .into(mIv_bg_photo);
        }
        mTv_name.setText(homePageInfoResponse.getName());
        // Appending "" turns the value into a String, so setText shows the number instead of
        // treating an int as a string resource id.
        mTv_grade.setText(homePageInfoResponse.getLevel() + "");
        mTv_grade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getActivity(), homePageInfoResponse.getLevel()));
        // Only a sex value of 2 puts the icon in its selected state; any other value clears it.
        if (homePageInfoResponse.getSex() == 2) {
            mIv_sex.setSelected(true);
        } else {
            mIv_sex.setSelected(false);
        }
        mTv_liveId.setText(homePageInfoResponse.getOpenId() + "");
        // An empty or missing signature shows the default brief text instead.
        if (TextUtils.isEmpty(homePageInfoResponse.getSign())) {
            mTv_brief.setText(mContext.getResources().getString(R.string.default_brief));
        } else {
            mTv_brief.setText(homePageInfoResponse.getSign());
        }
        // The counts go through NumberUtil.changeNumberToWan before display rather than being
        // shown raw.
        mTv_charmValue.setText(NumberUtil.changeNumberToWan(homePageInfoResponse.getCharmValue()));
        mTv_concernedNum.setText(NumberUtil.changeNumberToWan(homePageInfoResponse.getConcernedNum()));
        mTv_fanNumber.setText(NumberUtil.changeNumberToWan(homePageInfoResponse.getFanNumber()));
    }

    @Override
    public void jumpToShareGetDrill() {
        Intent intent = new Intent(mContext,ShareGetDrillActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The charm, following and fan rows pass 0, 1 and 2 to menuChanged; each other row has its
        // own presenter method.
        if (id == R.id.ll_charmValue) {
            mTabMyInfoFragmentPresenter.menuChanged(0);
        } else if (id == R.id.ll_concernedNum) {
            mTabMyInfoFragmentPresenter.menuChanged(1);
        } else if (id == R.id.ll_fanNumber) {
            mTabMyInfoFragmentPresenter.menuChanged(2);
        } else if (id == R.id.ll_my_account) {
            mTabMyInfoFragmentPresenter.my_accountClick();
        } else if (id == R.id.ll_my_grade) {
            mTabMyInfoFragmentPresenter.my_gradeClick();
        } else if (id == R.id.ll_set_up) {
            mTabMyInfoFragmentPresenter.set_upClick();
        } else if (id == R.id.ll_my_profit) {
            mTabMyInfoFragmentPresenter.my_profitClick();
        } else if (id == R.id.ll_share_get_drill) {
            mTabMyInfoFragmentPresenter.share_drillClick();
        }
    }

    @Override
    public void jumpToUserInfoPage() {
    }

    @Override
    public void jumpToMy_account() {

        Intent intent = new Intent(mContext, MyAccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void jumpToRealNameAuth() {

    }

    @Override
    public void jumpToVip() {

    }

    @Override
    public void jumpToMessage() {

    }

    @Override
    public void jumpToMedal() {

    }

    @Override
    public void jumpToMy_grade() {
        Router2.getInstance(mContext).getRouter().openMyGrade(true, true);
    }

    @Override
    public void jumpToSet_up() {
        // 设置页从路由地址读身份（identity）
        Router2.getInstance(mContext).getRouter().openMySetup(homePageInfoResponse == null ? 0 : homePageInfoResponse.getUserIdentity());
    }

    @Override
    public void jumpToMy_profit() {
        Intent intent = new Intent(mContext, MyProfitActivity.class);
        startActivity(intent);
    }

    @Override
    public void jumpToOtherPage(int menuType) {

    }

    /**
     * Type 0 opens CloudTicketActivity for this user's open id; type 1 (follows) and 2 (fans) open
     * their pages through the router. Before any info has arrived nothing opens, and a snackbar appears only when
     * there is no network.
     */
    @Override
    public void jumpToRelationList(int type) {
        if (homePageInfoResponse != null) {

            if (type == 0) {
                Intent intent = new Intent(mContext, CloudTicketActivity.class);
                intent.putExtra("Anchor_openId", homePageInfoResponse.getOpenId());
                // Uses the field, not a literal, so every launch sends the same contribution type.
                intent.putExtra("ContributionType", totalContributionType);
                startActivity(intent);
            } else if (type == 1) {
                Router2.getInstance(mContext).getRouter().openMyAttention(true, true, homePageInfoResponse.getOpenId());
            } else {
                Router2.getInstance(mContext).getRouter().openMyFans(true, true, homePageInfoResponse.getOpenId());
            }
        } else {
            //No network
            if (!Utils.isNetworkAvailable(getActivity())) {
                TopSnakeBarUtil.showSnakeBar(getString(R.string.app_not_have_network));
            }
        }
    }
}
