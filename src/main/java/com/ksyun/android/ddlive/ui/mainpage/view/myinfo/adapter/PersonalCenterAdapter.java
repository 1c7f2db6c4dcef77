/*
 * Backs the personal-center RecyclerView, which shows a header row with the user's profile,
 * followed by one row per entry of mItemList. Adapter position 0 is the header, and list index i
 * appears at adapter position i + 1. mPageType (0 or 1) picks one of two layout variants; page
 * type 1 also recolors header text and shows a background image, using colors from the
 * "HeaderView" module style. The header and the rows that depend on profile data stay unfilled
 * until refreshItemData stores a HomePageInfoResponse. Taps are forwarded to the fragment's jump
 * methods with numeric codes or item ids.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.TabPersonalCenterFragment;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.List;

/**
 * 个人中心页Adapter.
 */
public class PersonalCenterAdapter extends RecyclerView.Adapter {

    private static final String TAG = PersonalCenterAdapter.class.getSimpleName();

    /**
     * View-type codes returned by getItemViewType. Only adapter position 0 gets TYPE_HEADER; every
     * other position gets TYPE_ITEM.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * 个人中心页页面类型:0 或 1
     */
    private int mPageType;
    /**
     * 当前列表中的消息个数
     */
    private int mMessageCount;

    private Context mContext;
    private TabPersonalCenterFragment mFragment;

    private LayoutInflater mInflater;
    /**
     * Filled from the module style only when the page type is 1; for any other page type both stay
     * at 0.
     */
    private int mBgColor;
    private int mTxtColor;
    /**
     * The adapter keeps the caller's list reference, so getItemCount and binding read its size and
     * contents at the time of the call.
     */
    private List<TabPersonalCenterFragment.PersonalCenterItem> mItemList;
    /**
     * Null until refreshItemData is called. While null, the header keeps its layout defaults and
     * the rows with ids 2, 4 and 11 hide their profile widgets.
     */
    private HomePageInfoResponse mHomePageInfo;
    private UserInfo info = UserInfoManager.getUserInfo();
    /**
     * Module entry for the profile page's "HeaderView". Only the page-type-1 branch of the
     * constructor reads its style.
     */
    private ModuleItem mModuleItem;

    /**
     * Stores the page type, context, list and owning fragment. Header colors are resolved here
     * once, so a later style change is not picked up by this adapter instance.
     */
    public PersonalCenterAdapter(int pageType, Context context, List<TabPersonalCenterFragment.PersonalCenterItem> itemList, TabPersonalCenterFragment fragment) {
        mPageType = pageType;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemList = itemList;
        mFragment = fragment;
        // This lookup runs for every page type, but only case 1 below dereferences the result.
        mModuleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/profile", "HeaderView");
        // Only page type 1 has a case here, so page type 0 leaves mBgColor and mTxtColor at 0;
        // page type 0 does not use them when binding.
        switch (mPageType) {
            case 1:
                mBgColor = mModuleItem.getStyle().getBgColorInt();
                mTxtColor = mModuleItem.getStyle().getTxtColorInt();

                break;
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = null;
                switch (mPageType) {
                    case 0:
                        headerView = mInflater.inflate(R.layout.ksyun_item_user_info_0, parent, false);
                        break;
                    case 1:
                        headerView = mInflater.inflate(R.layout.ksyun_item_user_info_1, parent, false);
                        break;

                }
                holder = new HeaderViewHolder(headerView);
                break;
            case TYPE_ITEM:
                View itemView = null;
                switch (mPageType) {
                    case 0:
                        itemView = mInflater.inflate(R.layout.ksyun_item_personal_center_0, parent, false);
                        break;
                    case 1:
                        itemView = mInflater.inflate(R.layout.ksyun_item_personal_center_1, parent, false);
                        break;
                }
                holder = new ItemViewHolder(itemView);
                break;
            // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so this branch duplicates the
            // TYPE_ITEM case.
            default:
                View parentItemView = null;
                switch (mPageType) {
                    case 0:
                        parentItemView = mInflater.inflate(R.layout.ksyun_item_personal_center_0, parent, false);
                        break;
                    case 1:
                        parentItemView = mInflater.inflate(R.layout.ksyun_item_personal_center_1, parent, false);
                        break;
                }
                holder = new ItemViewHolder(parentItemView);
                break;
        }


        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int viewPosition) {
        // Converts the adapter position to a list index by removing the header slot. For the
        // header this gives -1, which is never used.
        final int position = viewPosition - 1;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (mHomePageInfo != null) {

                headerViewHolder.mNameTv.setText(mHomePageInfo.getName());

                headerViewHolder.mSexIv.setBackgroundDrawable(UserUtils.getSexIconBySex(mContext, mHomePageInfo.getSex()));

                headerViewHolder.mGradeTv.setText(mHomePageInfo.getLevel() + "");
                headerViewHolder.mGradeTv.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, mHomePageInfo.getLevel()));

                headerViewHolder.mIdTv.setText(mHomePageInfo.getOpenId() + "");
                headerViewHolder.mBriefTv.setText(mHomePageInfo.getSign());
                //添加勋章
                Utils.addMedalImage(mContext, headerViewHolder.mMedalLayout, false, false);

                // Replaces the sign text set a few lines above. An empty or null sign shows the
                // default_brief string instead.
                if (TextUtils.isEmpty(mHomePageInfo.getSign())) {
                    headerViewHolder.mBriefTv.setText(mContext.getResources().getString(R.string.default_brief));
                } else {
                    headerViewHolder.mBriefTv.setText(mHomePageInfo.getSign());
                }

                // Picks the avatar source by audit type. Type 2 shows the check icon and loads
                // getAuditUrl without the default-avatar placeholder. Type 3 loads getUrl without
                // a placeholder. Any other value loads getUrl with the default avatar as
                // placeholder and failure image.
                if (mHomePageInfo.getUrlAuditType() == 2) {
                    headerViewHolder.mCheckIv.setVisibility(View.VISIBLE);
                    setAvatarImage(headerViewHolder.mPhotoSdv, mHomePageInfo.getAuditUrl(), false);
                } else if (mHomePageInfo.getUrlAuditType() == 3) {
                    headerViewHolder.mCheckIv.setVisibility(View.GONE);
                    setAvatarImage(headerViewHolder.mPhotoSdv, mHomePageInfo.getUrl(), false);
                } else {
                    headerViewHolder.mCheckIv.setVisibility(View.GONE);
                    setAvatarImage(headerViewHolder.mPhotoSdv, mHomePageInfo.getUrl(), true);
                }


                // The four counters are formatted through NumberUtil.changeNumberToWan before
                // display.
                headerViewHolder.mCharmNumTv.setText(NumberUtil.changeNumberToWan(mHomePageInfo.getCharmValue()));
                headerViewHolder.mConsumeTv.setText(NumberUtil.changeNumberToWan(mHomePageInfo.getUserConsume()));
                headerViewHolder.mFollowNumTv.setText(NumberUtil.changeNumberToWan(mHomePageInfo.getConcernedNum()));
                headerViewHolder.mFansNumTv.setText(NumberUtil.changeNumberToWan(mHomePageInfo.getFanNumber()));

                //官V
                if (mHomePageInfo.isOfficial()) {
                    headerViewHolder.mOfficiaIcon.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.mOfficiaIcon.setVisibility(View.GONE);
                }
                //vip
                if (mHomePageInfo.getVipStatus() == 1) {
                    headerViewHolder.mVipIcon.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.mVipIcon.setVisibility(View.GONE);
                }

                // Relation-list codes passed to the fragment: 0 for charm, 1 for follows, 2 for
                // fans. Consume (4) and the avatar (5) are wired after the switch.
                setUserInfoOnClick(headerViewHolder.mCharmLl, 0);
                setUserInfoOnClick(headerViewHolder.mFollowLl, 1);
                setUserInfoOnClick(headerViewHolder.mFansLl, 2);


                // Page type 0 attaches the edit action to the editor icon. Page type 1 attaches it
                // to the edit text, shows the header background, and applies mTxtColor to every
                // value and title text.
                switch (mPageType) {
                    case 0:
                        setUserInfoEditClick(headerViewHolder.mEditorIv);
                        break;
                    case 1:
                        setUserInfoEditClick(headerViewHolder.mEditTv);
                        headerViewHolder.mHeaderBg.setVisibility(View.VISIBLE);
                        // The background always uses getUrl, even when the avatar above was loaded
                        // from the audit URL.
                        setAvatarImageBg(headerViewHolder.mHeaderBg, mHomePageInfo.getUrl());
                        headerViewHolder.mNameTv.setTextColor(mTxtColor);
                        headerViewHolder.mGradeTv.setTextColor(mTxtColor);
                        headerViewHolder.mIdTv.setTextColor(mTxtColor);
                        headerViewHolder.mBriefTv.setTextColor(mTxtColor);
                        headerViewHolder.mCharmNumTv.setTextColor(mTxtColor);
                        headerViewHolder.mConsumeTv.setTextColor(mTxtColor);
                        headerViewHolder.mFollowNumTv.setTextColor(mTxtColor);
                        headerViewHolder.mFansNumTv.setTextColor(mTxtColor);

                        headerViewHolder.mIdTitleTv.setTextColor(mTxtColor);
                        headerViewHolder.mFansNumTvTitle.setTextColor(mTxtColor);
                        headerViewHolder.mFollowNumTvTitle.setTextColor(mTxtColor);
                        headerViewHolder.mConsumeTvTitle.setTextColor(mTxtColor);
                        headerViewHolder.mCharmNumTvTitle.setTextColor(mTxtColor);
                        headerViewHolder.mBriefTv.setTextColor(mTxtColor);
                        break;
                }
                // These two listeners are set for every page type, after the page-specific wiring.
                setUserInfoOnClick(headerViewHolder.mConsumeLl, 4);
                setUserInfoOnClick(headerViewHolder.mPhotoSdv, 5);
            }

        } else if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Uses the header-adjusted index. Adapter position 1 reads mItemList.get(0).
            final TabPersonalCenterFragment.PersonalCenterItem item = mItemList.get(position);

            itemViewHolder.mItemNameTv.setText(item.getItemName());// 第一个显示的文描
            // Hides the divider on the first and last list entries. With 5 entries, indices 0 and
            // 4 (adapter positions 1 and 5) have no divider and indices 1 to 3 show it. lineView
            // may be null when a layout lacks it.
            if (position == 0 || position == mItemList.size() - 1) {
                if (itemViewHolder.lineView != null) {
                    itemViewHolder.lineView.setVisibility(View.GONE);
                }
            } else {
                if (itemViewHolder.lineView != null) {
                    itemViewHolder.lineView.setVisibility(View.VISIBLE);
                }

            }
            // Item id 1 shows an unread badge and hides the value text, the icon and the grade
            // container.
            if (item.getItemId() == 1) {
                // The count is read from the first list entry, not from item itself.
                mMessageCount = mItemList.get(0).getUnReadCount();
                itemViewHolder.mItemTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                // Worked cases: 1000 shows the ksy_message_limit string, 0 makes the badge
                // INVISIBLE (it still keeps its space), and 37 shows "37".
                if (mMessageCount > 999) {
                    itemViewHolder.mItemNumTv.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemNumTv.setText(mContext.getResources().getString(R.string.ksy_message_limit));
                } else if (mMessageCount == 0) {
                    itemViewHolder.mItemNumTv.setVisibility(View.INVISIBLE);
                } else {
                    itemViewHolder.mItemNumTv.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemNumTv.setText(String.valueOf(mMessageCount));
                }
            } else if (item.getItemId() == 2) {
                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                if (mHomePageInfo != null) {
                    itemViewHolder.mItemTv.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemTv.setTextColor(mContext.getResources().getColor(R.color.qittian_live_over_text));
                    itemViewHolder.mItemImageView.setVisibility(View.VISIBLE);
                    // getItemIcon is treated as a drawable resource id, so it must be a valid
                    // resource for id-2 rows.
                    itemViewHolder.mItemImageView.setImageDrawable(mContext.getResources().getDrawable(item.getItemIcon()));
                    if (mHomePageInfo.getAccountBalance() > 999999999) {
                        itemViewHolder.mItemTv.setText(mContext.getResources().getString(R.string.ksy_diamond_limit));
                    } else {
                        itemViewHolder.mItemTv.setText(String.valueOf(mHomePageInfo.getAccountBalance()));
                    }
                } else {
                    itemViewHolder.mItemTv.setVisibility(View.GONE);
                }
            } else if (item.getItemId() == 5) {
                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                if (itemViewHolder.lineView != null) {
                    itemViewHolder.lineView.setVisibility(View.GONE);
                }
                itemViewHolder.mItemTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
            } else if (item.getItemId() == 4) {

                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
                itemViewHolder.mItemTv.setVisibility(View.GONE);

                if (mHomePageInfo != null) {
                    itemViewHolder.sexGradeContainler.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemVipIv.setVisibility(View.GONE);
                    itemViewHolder.mItemGrade.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemGrade.setText(mHomePageInfo.getLevel() + "");
                    itemViewHolder.mItemGrade.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, mHomePageInfo.getLevel()));

                } else {
                    itemViewHolder.mItemTv.setVisibility(View.GONE);
                    itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                }
            } else if (item.getItemId() == 10) {
                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                itemViewHolder.mItemTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
            } else if (item.getItemId() == 11) {

                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);

                if (mHomePageInfo != null) {
                    itemViewHolder.sexGradeContainler.setVisibility(View.VISIBLE);
                    itemViewHolder.mItemGrade.setVisibility(View.GONE);
                    KsyLog.d("mHomePageInfo.getVipEndTime = " + mHomePageInfo.getVipEndTime());
                    if (mHomePageInfo.getVipStatus() == 1) {
                        // getVipEndTime is passed to Utils.getDateFromSeconds, so it is expected
                        // in seconds; 0 is treated as having no end date.
                        if (mHomePageInfo.getVipEndTime() != 0) {
                            itemViewHolder.mItemVipIv.setVisibility(View.VISIBLE);
                            itemViewHolder.mItemTv.setVisibility(View.VISIBLE);
                            itemViewHolder.mItemTv.setTextColor(mContext.getResources().getColor(R.color.qittian_live_over_text));
                            itemViewHolder.mItemTv.setText(mContext.getResources().getString(R.string.ksy_member)
                                    + Utils.getDateFromSeconds(mHomePageInfo.getVipEndTime())
                                    + mContext.getResources().getString(R.string.ksy_mature));
                        } else {
                            itemViewHolder.mItemVipIv.setVisibility(View.GONE);
                            itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                            itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                            itemViewHolder.mItemImageView.setVisibility(View.GONE);

                            itemViewHolder.mItemTv.setVisibility(View.VISIBLE);
                            itemViewHolder.mItemTv.setText(mContext.getResources().getString(R.string.ksyun_open_member));
                            itemViewHolder.mItemTv.setTextColor(mContext.getResources().getColor(R.color.ksyun_open_vip));
                            // TextView.setTextSize(float) uses scaled-pixel units, so this is
                            // 14sp.
                            itemViewHolder.mItemTv.setTextSize(14);
                        }
                    } else {

                        itemViewHolder.mItemVipIv.setVisibility(View.GONE);
                        itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                        itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                        itemViewHolder.mItemImageView.setVisibility(View.GONE);
                        itemViewHolder.mItemTv.setVisibility(View.VISIBLE);
                        itemViewHolder.mItemTv.setText(mContext.getResources().getString(R.string.ksyun_open_member));
                        itemViewHolder.mItemTv.setTextColor(mContext.getResources().getColor(R.color.ksyun_open_vip));
                        itemViewHolder.mItemTv.setTextSize(14);
                    }
                } else {
                    itemViewHolder.mItemTv.setVisibility(View.GONE);
                    itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
                }
            } else if (item.getItemId() == 9) {
                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);

                itemViewHolder.mItemTv.setVisibility(View.VISIBLE);
                itemViewHolder.mItemTv.setTextColor(mContext.getResources().getColor(R.color.qittian_live_over_text));
                itemViewHolder.mItemTv.setText(mContext.getResources().getString(R.string.ksyun_verified));
            } else {
                itemViewHolder.mItemNumTv.setVisibility(View.GONE);
                itemViewHolder.mItemTv.setVisibility(View.GONE);
                itemViewHolder.mItemImageView.setVisibility(View.GONE);
                itemViewHolder.sexGradeContainler.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and passes the item id, not the position, so
            // the fragment's routing depends on ids alone.
            setItemOnClick(itemViewHolder.itemView, item.getItemId());

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ItemViewHolder) {
            Log.e("devlog", "onViewRecycled");
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mItemImageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size() + 1;
    }

    /**
     * Stores the profile data and rebinds the header and adapter position 1. The payload is not
     * read, because only the two-argument onBindViewHolder is overridden, so the header gets a
     * full bind. Other rows that read mHomePageInfo update only when they are next bound.
     */
    public void refreshItemData(HomePageInfoResponse data) {
        mHomePageInfo = data;
        notifyItemChanged(0, data);
        notifyItemChanged(1);
    }

    /**
     * ViewHolder.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {


        private TextView mItemNameTv;
        private TextView mItemNumTv;
        private ImageView mItemImageView;
        private TextView mItemTv;
        private View lineView;


        /**
         * Container for the grade text and the VIP icon. Only ids 4 and 11 make it visible.
         */
        private final LinearLayout sexGradeContainler;
        private final TextView mItemGrade;
        private final ImageView mItemVipIv;
        private TextView mItemVipTv;

        //勋章
        private SimpleDraweeView mMedalImage;


        /**
         * Looks up views for both page-type layouts by shared ids. Binding checks only lineView
         * for null; every other field is used without a null check, so both item layouts must
         * contain those views.
         */
        private ItemViewHolder(View itemView) {
            super(itemView);


            mItemNameTv = (TextView) itemView.findViewById(R.id.item_pc_name_tv);

            mItemNumTv = (TextView) itemView.findViewById(R.id.item_pc_msg_num_tv);
            mItemImageView = (ImageView) itemView.findViewById(R.id.item_image);

            mMedalImage = (SimpleDraweeView) itemView.findViewById(R.id.item_user_info_photo);
            mItemTv = (TextView) itemView.findViewById(R.id.item_tv);
            mItemGrade = (TextView) itemView.findViewById(R.id.item_user_info_grade_tv);
            mItemVipIv = (ImageView) itemView.findViewById(R.id.item_user_info_vip_iv);
            sexGradeContainler = (LinearLayout) itemView.findViewById(R.id.sex_grade_containler);

            mItemVipTv = (TextView) itemView.findViewById(R.id.item_vip_tv);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    /**
     * Holds the header views for both page types. mEditorIv is used only for page type 0, while
     * mEditTv and mHeaderBg are used only for page type 1.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mEditTv;
        private ImageView mEditImageView;
        private RelativeLayout mHeaderLayout;
        private SimpleDraweeView mHeaderBg;
        private ImageView mSexIv;
        private TextView mGradeTv;
        private TextView mIdTv;
        private TextView mIdTitleTv;
        private TextView mBriefTv;
        private SimpleDraweeView mPhotoSdv;
        private ImageView mCheckIv;
        private LinearLayout mCharmLl;
        private TextView mCharmNumTv;
        private TextView mCharmNumTvTitle;
        private LinearLayout mConsumeLl;
        private TextView mConsumeTv;
        private TextView mConsumeTvTitle;
        private LinearLayout mFollowLl;
        private TextView mFollowNumTv;
        private TextView mFollowNumTvTitle;
        private LinearLayout mFansLl;
        private TextView mFansNumTv;
        private TextView mFansNumTvTitle;
        private final ImageView mEditorIv;
        private final ImageView mOfficiaIcon;
        private final ImageView mVipIcon;

        //勋章
        private LinearLayout mMedalLayout;

        /**
         * Resolves each header view once by id, so binding does no lookups. The page type decides
         * which of these views binding touches.
         */
        private HeaderViewHolder(View userView) {
            super(userView);
            mNameTv = (TextView) userView.findViewById(R.id.item_user_info_name_tv);
            mEditTv = (TextView) userView.findViewById(R.id.item_user_info_editor_tv);
            mHeaderLayout = (RelativeLayout) userView.findViewById(R.id.head_item_layout);
            mHeaderBg = (SimpleDraweeView) userView.findViewById(R.id.item_bg_img);
            mSexIv = (ImageView) userView.findViewById(R.id.item_user_info_sex_iv);
            mGradeTv = (TextView) userView.findViewById(R.id.item_user_info_grade_tv);
            mIdTv = (TextView) userView.findViewById(R.id.item_user_info_id_tv);
            mIdTitleTv = (TextView) userView.findViewById(R.id.item_user_info_id_tv_title);
            mBriefTv = (TextView) userView.findViewById(R.id.item_user_info_brief_tv);
            mPhotoSdv = (SimpleDraweeView) userView.findViewById(R.id.item_user_info_photo_sdv);
            mCheckIv = (ImageView) userView.findViewById(R.id.item_user_info_photo_check_iv);
            mCharmLl = (LinearLayout) userView.findViewById(R.id.item_user_info_charm_ll);
            mCharmNumTv = (TextView) userView.findViewById(R.id.item_user_info_charm_num_tv);
            mCharmNumTvTitle = (TextView) userView.findViewById(R.id.item_user_info_charm_tv_title);
            mConsumeLl = (LinearLayout) userView.findViewById(R.id.item_user_info_consume_ll);
            mConsumeTv = (TextView) userView.findViewById(R.id.item_user_info_consume_num_tv);
            mConsumeTvTitle = (TextView) userView.findViewById(R.id.item_user_info_consume_tv_title);

            mFollowLl = (LinearLayout) userView.findViewById(R.id.item_user_info_follow_ll);
            mFollowNumTv = (TextView) userView.findViewById(R.id.item_user_info_follow_num_tv);
            mFollowNumTvTitle = (TextView) userView.findViewById(R.id.item_user_info_follow_tv_title);
            mFansLl = (LinearLayout) userView.findViewById(R.id.item_user_info_fans_ll);
            mFansNumTv = (TextView) userView.findViewById(R.id.item_user_info_fans_num_tv);
            mFansNumTvTitle = (TextView) userView.findViewById(R.id.item_user_info_fans_tv_title);
            mEditorIv = (ImageView) userView.findViewById(R.id.item_user_info_editor_iv);
            mOfficiaIcon = (ImageView) userView.findViewById(R.id.item_user_info_official_iv);
            mVipIcon = (ImageView) userView.findViewById(R.id.item_user_info_vip_iv);
            //勋章
            mMedalLayout = (LinearLayout) userView.findViewById(R.id.v_medal);

        }
    }


    /**
     * Loads an avatar into sdv. A non-empty URL uses the default avatar as placeholder and failure
     * image only when needSetSexDefaultAvator is true; otherwise it uses the context-based loader.
     */
    private void setAvatarImage(SimpleDraweeView sdv, String url, boolean needSetSexDefaultAvator) {

        if (!TextUtils.isEmpty(url)) {
            if (needSetSexDefaultAvator) {
                ImageLoader.loadImage(sdv, url, mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                ImageLoader.loadImage(sdv, url, mContext);
            }

        } else {
            // An empty or null URL still goes through the loader, with the default avatar as
            // placeholder and failure image, so the view never keeps a previous user's image.
            ImageLoader.loadImage(sdv, "", mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        }
    }

    /**
     * Loads the header background image tinted with mBgColor, or, when the URL is empty, fills the
     * view with the live_primary_colors color.
     */
    private void setAvatarImageBg(SimpleDraweeView sdv, String url) {
        if (!TextUtils.isEmpty(url)) {
            KsyLog.d("setAvatarImageBg + "+url);
            ImageLoader.loadImageWithBgColor(sdv, url, mBgColor);
        } else {
            sdv.setBackgroundColor(mContext.getResources().getColor(R.color.live_primary_colors));
        }
    }

    /**
     * Routes a row tap to the fragment by item id. The listener keeps a reference to mFragment for
     * as long as the view is alive.
     */
    private void setItemOnClick(View itemView, final int id) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.jumpToOtherPage(id);
            }
        });
    }


    /**
     * Opens the fragment's user-info page. Binding passes the editor icon or the edit text,
     * depending on the page type.
     */
    private void setUserInfoEditClick(View img) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.jumpToUserInfoPage();
            }
        });
    }

    /**
     * Passes a relation code to the fragment. The header uses 0, 1, 2, 4 and 5 for charm, follows,
     * fans, consume and the avatar.
     */
    private void setUserInfoOnClick(View img, final int type) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.jumpToRelationList(type);
            }
        });
    }
}
