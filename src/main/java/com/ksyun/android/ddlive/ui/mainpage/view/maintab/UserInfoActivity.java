/*
 * Shows another user's profile for the open id passed in the data Uri, and lets the viewer follow,
 * block, open the follow or fans lists, or start a private letter. onCreate builds a
 * UserInfoPresenter and starts three queries. The presenter answers through the
 * UserInfoContract.UserInfoView callbacks. showInfo fills the header, stores the response and, on
 * its first call, builds the two-tab pager whose fragments receive that response as an argument.
 * isUserRelated and setBlackUi set the followed and canPullBlack flags, which followButton and
 * pulBlackButton read to choose between opposite presenter calls. Clicks go through onClick to the
 * presenter or to the navigator from UserActionHelper.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.router.UserActionHelper;
import com.ksyun.android.ddlive.image.AvatarLoader;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.UserInfoPresenter;
import com.ksyun.android.ddlive.ui.widget.report.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.MedalUtils;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends AppCompatActivity
		implements View.OnClickListener, UserInfoContract.UserInfoView, UserInfoFragment.UserInfoUpdateListener, ReportPopup.OnReportPopupListener{
	protected static final int[] TAB_INDEXES=new int[]{0,1,2};
	private static final String TAG = UserInfoActivity.class.getSimpleName();
	private TabPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<>();
	private ReplayFragment liveFragment;
	private UserInfoFragment charmFragment;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * The target user's open id. It stays 0 when the Uri string is empty, because the parse is
	 * skipped, and the queries then run with 0.
	 */
	private int anchorOpenId ;

	private Context context;
	private boolean followed ;
	private TextView pullBlackText;
	private ImageView bgPhotoView;
	private ImageView sexIcon;
	private TextView briefText;
	private ImageView blackIcon;
	private ImageView officialIcon;
	private TextView followNumText;
	private TextView fansNumText;
	private TextView consumeNumText;
	private TextView charmNumText;
	private ImageView followIcon;
	private TextView followText;
	private boolean canPullBlack = true;
	/**
	 * Null until the first showInfo call. onClick checks it before the block and private-letter
	 * actions.
	 */
	private HomePageInfoResponse homePageInfo;
	private TextView rightTitleText;
	/**
	 * Set to false after the first showInfo, so the pager is built only once per activity.
	 */
	private boolean firstLoad = true;
	private TextView nameText;
	private TextView gradeText;
	private TextView idText;
	private LinearLayout followLayout;
	private LinearLayout pullBlackLayout;
	private LinearLayout privateLetterLayout;
	private SimpleDraweeView avatarView;
	private RelativeLayout rootLayout;
	private LinearLayout followCountLayout;
	private LinearLayout fansCountLayout;
	private LinearLayout consumeLayout;
	private LinearLayout charmLayout;
	private RelativeLayout bottomLayout ;
	private RelativeLayout headLayout ;
	private UserInfoPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksyun_activity_user_info);
		// With no data Uri the method returns before the presenter and views exist, so no query is
		// sent and no click listener is attached.
		Uri uri = getIntent().getData();
		if (uri == null) {
			return;
		}
		if(!TextUtils.isEmpty(uri.toString())) {
			// The Uri must carry KEY_ANCHOR_OPEN_ID as a decimal int; for anything else, including a
			// missing parameter, the screen stays bare as without a data Uri.
			try {
				anchorOpenId =Integer.parseInt(uri.getQueryParameter("KEY_ANCHOR_OPEN_ID"));
			} catch (NumberFormatException e) {
				Log.e(TAG, "invalid KEY_ANCHOR_OPEN_ID in " + uri, e);
				return;
			}
		}
		// Must be set before the presenter is built and before TabPagerAdapter's constructor reads
		// string resources through it.
		context = this;
		HomePageApi userInfoModel = new HomePageApi();
		presenter = new UserInfoPresenter(userInfoModel,this,context);
		// Without a network none of the queries is sent, so followed keeps its default false and
		// canPullBlack its default true.
		if (Utils.isNetworkAvailable(getApplicationContext())) {
			presenter.queryHomePageInfoData(anchorOpenId);
			presenter.queryRelation(anchorOpenId);
			presenter.queryBlackPeopleState(anchorOpenId);
		} else {
			TopSnakeBarUtil.showSnakeBar(getString(R.string.app_not_have_network));
		}

		initViews();
		initActionBar();
	}


	private void initActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		rightTitleText = (TextView) findViewById(R.id.tv_right_title);
		rightTitleText.setOnClickListener(this);
		rightTitleText.setTextColor(getResources().getColor(R.color.white));
		// The back button only finishes this activity.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initViews() {
		tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		UserInfoManager.getUserInfo().getUserId();
		followText = (TextView) findViewById(R.id.tv_follow);
		pullBlackText = (TextView) findViewById(R.id.tv_pulBlack);
		avatarView = (SimpleDraweeView) findViewById(R.id.item_user_info_photo_sdv);
		bgPhotoView = (ImageView) findViewById(R.id.fg_tab_my_info_bg_photo_iv);
		nameText = (TextView) findViewById(R.id.item_user_info_name_tv);
		sexIcon = (ImageView) findViewById(R.id.item_user_info_sex_iv);
		gradeText = (TextView) findViewById(R.id.item_user_info_grade_tv);
		idText = (TextView) findViewById(R.id.item_user_info_id_tv);
		briefText = (TextView) findViewById(R.id.item_user_info_brief_tv);
		followNumText = (TextView) findViewById(R.id.item_user_info_follow_num_tv);
		fansNumText = (TextView) findViewById(R.id.item_user_info_fans_num_tv);
		pullBlackLayout = (LinearLayout) findViewById(R.id.ll_pulBlack);
		followLayout = (LinearLayout) findViewById(R.id.ll_follow);
		privateLetterLayout = (LinearLayout) findViewById(R.id.private_letter_layout);
		followCountLayout = (LinearLayout) findViewById(R.id.item_user_info_follow_ll);
		fansCountLayout = (LinearLayout) findViewById(R.id.item_user_info_fans_ll);
		consumeLayout = (LinearLayout) findViewById(R.id.item_user_info_consume_ll);
		consumeNumText = (TextView) findViewById(R.id.item_user_info_consume_num_tv);
		charmLayout = (LinearLayout) findViewById(R.id.item_user_info_charm_ll);
		charmNumText = (TextView) findViewById(R.id.item_user_info_charm_num_tv);
		blackIcon = (ImageView) findViewById(R.id.black_icon);
		followIcon = (ImageView) findViewById(R.id.follow_icon);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		officialIcon = (ImageView) findViewById(R.id.item_user_info_official_iv);
		// The consume and charm layouts are looked up but get no listener, so tapping them does
		// nothing.
		followLayout.setOnClickListener(this);
		pullBlackLayout.setOnClickListener(this);
		privateLetterLayout.setOnClickListener(this);
		followCountLayout.setOnClickListener(this);
		fansCountLayout.setOnClickListener(this);

	}


	/**
	 * Both fragments share one Bundle, so each sees tab 0, the open id and the stored
	 * homePageInfo. homePageInfo must already be set, which showInfo does before calling here. The
	 * order added, profile fragment then replay fragment, must match the title order in
	 * TabPagerAdapter.
	 */
	private void initFragments() {
		Bundle bundle = new Bundle();
		bundle.putInt("tab", 0);
		bundle.putInt("AnchorOpenId", anchorOpenId);
		bundle.putParcelable("HomePageInfo", homePageInfo);
		charmFragment = new UserInfoFragment();
		charmFragment.setArguments(bundle);
		fragments.add(charmFragment);

		liveFragment = new ReplayFragment();
		liveFragment.setArguments(bundle);
		fragments.add(liveFragment);
	}


	/**
	 * initFragments runs before the adapter is attached, so getCount already returns 2 when the
	 * ViewPager first asks. setupWithViewPager then makes one tab per page, titled by
	 * getPageTitle.
	 */
	private void setupViewPager() {
		initFragments();
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void followButton(){
		// followed mirrors the last value passed to isUserRelated, so the toggle acts on the last
		// state shown.
		if (followed ) {
			presenter.deleteRelation(anchorOpenId);
		} else {
			presenter.createRelation(anchorOpenId);
		}
	}

	@Override
	public void onUserRelationNumberChange(int type,int count) {
		// Type 1 updates the following count and type 2 the fans count, the same codes onClick
		// passes to openFollowList and openFansList. Any other type is ignored.
		switch (type) {
			case 1:
				followNumText.setText(NumberUtil.changeNumberToWan(count));
				break;
			case 2:
				fansNumText.setText(NumberUtil.changeNumberToWan(count));
				break;
		}
	}

	@Override
	public void showInfo(HomePageInfoResponse response) {

		homePageInfo = response;
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first. Official accounts get this greyed block button, and onClick
		// ignores block taps for them.
		if (response.isOfficial()) {
			blackIcon.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.mipmap.ksyun_put_black_icon_n);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			pullBlackText.setCompoundDrawables(drawable,null,null,null);
			pullBlackText.setCompoundDrawablePadding(20);
			pullBlackText.setTextColor(getResources().getColor(R.color.ksyun_text_grey));
		}
		// reportButton reloads the home page info, which calls this method again. The flag keeps the
		// fragments from being added a second time and the adapter from being rebuilt.
		if (firstLoad) {
			setupViewPager();
			firstLoad = false;
		}
		// The blurred background is loaded only for a non-empty url. The placeholder and the error
		// image are both the default avatar.
		if (!TextUtils.isEmpty(response.getUrl())) {
			Picasso.with(this)
					.load(response.getUrl())
					.transform(new BlurTransformation())
					.placeholder(R.mipmap.ksyun_default_avatar_100)
					.error(R.mipmap.ksyun_default_avatar_100)
					.into(bgPhotoView);
		}
		homePageInfo = response;

		// Room state 1 shows the live label. Other states leave the right title text as it was.
		if (response.getRoomState() == 1) {
			rightTitleText.setText(getResources().getString(R.string.being_live));
		}

		AvatarLoader.loadAvatar(avatarView,response.getUrl(),context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
				context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
		nameText.setText(response.getName());
		// Level 0 is shown as "1" and any other level as itself, so level 7 shows "7". The vip
		// background below still gets the raw level.
		if (response.getLevel()==0) {
			gradeText.setText("1");
		}else {
			gradeText.setText(""+response.getLevel());
		}
		gradeText.setBackgroundDrawable(UserUtils.getVipIconByLevel(context,response.getLevel(),response.getIsVip()));
		sexIcon.setImageDrawable(UserUtils.getSexIconBySex(this,response.getSex()));
		idText.setText(String.valueOf(response.getOpenId()));
		// On the viewer's own profile the bottom action bar is hidden, and all of the pager's
		// margins are cleared so it takes that space.
		if (UserInfoManager.getUserInfo().getUserId() == response.getOpenId()) {
			bottomLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			lp.setMargins(0,0,0,0);
			viewPager.setLayoutParams(lp);
		}

		// An empty or null sign falls back to the default brief string.
		if (TextUtils.isEmpty(response.getSign())) {
			briefText.setText(context.getResources().getString(R.string.default_brief));
		} else {
			briefText.setText(response.getSign());
		}

		followNumText.setText(NumberUtil.changeNumberToWan(response.getConcernedNum()));
		fansNumText.setText(NumberUtil.changeNumberToWan(response.getFanNumber()));
		consumeNumText.setText(NumberUtil.changeNumberToWan(response.getUserConsume()));
		charmNumText.setText(NumberUtil.changeNumberToWan(response.getCharmValue()));

		if (response.isOfficial()) {
			officialIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showToast(String msg) {
		KsyunTopSnackBar.make(
				KsyunLiveClient.sApplicationContext,
				msg, 3500).show();
	}

	@Override
	public void isUserRelated(boolean followState){
		followed = followState;
		// Following a user also shows them as not blocked: setBlackUi(false) sets canPullBlack
		// back to true. Unfollowing leaves the block display unchanged.
		if (followed) {
			followText.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
			followIcon.setSelected(true);
			followText.setTextColor(context.getResources().getColor(R.color.ksyun_followed_color));
			setBlackUi(false);

		} else {
			followText.setText(getResources().getString(R.string.live_player_topfragment_follow));
			followText.setTextColor(context.getResources().getColor(R.color.live_primary_colors));
			followIcon.setSelected(false);
		}
	}

	@Override
	public void pulBlackButton() {
		// canPullBlack is true while the screen shows the user as not blocked, so it tells the
		// presenter which action to take.
		presenter.doBlackPeople(canPullBlack);
	}

	/**
	 * canPullBlack is always the opposite of the shown state, and pulBlackButton passes it to the
	 * presenter to pick the action.
	 */
	@Override
	public void setBlackUi(boolean pullBlackState) {
		if (pullBlackState) {
			pullBlackText.setText("已拉黑");
			blackIcon.setSelected(true);
			canPullBlack = false;
		} else {
			pullBlackText.setText("拉黑");
			blackIcon.setSelected(false);
			canPullBlack = true;
		}

	}

	@Override
	public void reportButton() {
		presenter.queryHomePageInfoData(anchorOpenId);
	}

	@Override
	public void refreshFansData() {
		// Reloads the whole home page info, so the fans count and the rest of the header are
		// refreshed through showInfo.
		presenter.queryHomePageInfoData(anchorOpenId);
	}

	/**
	 * The report popup's confirm and cancel need no action here.
	 */
	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onCreateRelation() {
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(id == R.id.ll_follow) {
			presenter.followButton();
		} else if(id == R.id.ll_pulBlack) {
			// Block taps are ignored until the info has loaded, and they are always ignored for
			// official accounts.
			if (homePageInfo != null && !homePageInfo.isOfficial()) {
				presenter.pulBlackButton();
			}
		} else if(id != R.id.tv_right_title) {
			if (id == R.id.item_user_info_follow_ll) {
				UserActionHelper.getInstance(this).getNavigator().openFollowList(anchorOpenId,1);
			} else if (id == R.id.item_user_info_fans_ll) {
				UserActionHelper.getInstance(this).getNavigator().openFansList(anchorOpenId,2);
			} else if(id == R.id.private_letter_layout && homePageInfo != null) {
				OtherInfo mOtherInfo = new OtherInfo(homePageInfo.getRoomId(),
						homePageInfo.getOpenId(), homePageInfo == null ? "" : homePageInfo.getName(),
						homePageInfo == null ? "" : homePageInfo.getUrl(),
						homePageInfo.getLevel(),
						homePageInfo.getSex(),
						homePageInfo.isOfficial(), MedalUtils.getHonorUrl(homePageInfo.getHonorBaseList()));
				UserActionHelper.getInstance(this).getNavigator().openPrivateLetter(String.valueOf(homePageInfo.getOpenId())
						, homePageInfo==null?"":homePageInfo.getUrl(),
						homePageInfo==null?"":homePageInfo.getName(),
						String.valueOf(homePageInfo.getRoomId()),
						String.valueOf(homePageInfo.getSex()),
						String.valueOf(homePageInfo.getLevel()),
						homePageInfo.isOfficial()
				);
			}
		}
	}


	/**
	 * Pages come from the activity's fragments list, and titles come from the two strings added in
	 * the constructor, index for index. FragmentPagerAdapter asks getItem only for positions whose
	 * fragment the fragment manager does not already hold.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		public List<String> titles = new ArrayList<>();
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			titles.add(context.getString(R.string.live_charm_list));
			titles.add(context.getString(R.string.living));
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to the base class, which reports every page as unchanged, so
			// notifyDataSetChanged keeps the existing pages.
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Both log lines run at error level each time a tab title is requested.
			Log.e("PageNum----->", String.valueOf(position));
			Log.e("PageTiTle----->", titles.get(position));
			return titles.get(position);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause are paired under the same TAG.
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	public class BlurTransformation implements Transformation {
		/**
		 * Picasso adds this key to the cache key of the result. Every instance returns the same
		 * string, so blurred loads of one url share a cache entry.
		 */
		@Override public String key() {
			return "square()";
		}

		@Override public Bitmap transform(Bitmap source) {
			Bitmap blurBitmap =  Utils.doBlur(source,20,true);
			// The source is recycled only when doBlur handed back a copy; a mutable source is
			// blurred in place and returned.
			if (blurBitmap != source) source.recycle();
			return blurBitmap;

		}
	}
}
