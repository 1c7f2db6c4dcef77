/*
 * Feeds a list view with one row per recommended anchor, drawn from a list the caller hands in.
 * getView reuses rows through a ViewHolder kept in each row's tag. It fills the name, avatar,
 * description, place, viewer count and a square cover, then rebinds two click handlers on every
 * call. Clicks go to an optional ListClickListener, which can be set or swapped at any time
 * because each handler reads the field only when clicked.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter extends BaseAdapter {
	private Context mContext;
	private List<QueryRecommendListResponse.RecommendInfo> mAnchors;
	/**
	 * Null until setListClickListener is called; while it is null, taps on a row do nothing.
	 */
	private ListClickListener mListener;
	public void setListClickListener(ListClickListener mListener) {
		this.mListener = mListener;
	}

	public AnchorListAdapter(Context mContext,
			ArrayList<QueryRecommendListResponse.RecommendInfo> mAnchors) {
		super();
		this.mContext = mContext;
		// Keeps the caller's list object itself, so later changes to it appear only after the
		// caller notifies the adapter; a null list makes getCount throw.
		this.mAnchors = mAnchors;
	}

	public class ViewHolder{
		View mPlaylisthead;
		SimpleDraweeView mAnchorAvatar;
		SimpleDraweeView mAnchorCover;
		TextView mAnchorName;
		TextView mAnchorViewerCount;
		TextView mAnchorDesc;
		TextView mAnchorPlace;
		RelativeLayout rl_photo;
	}
	@Override
	public int getCount() {
		return mAnchors.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QueryRecommendListResponse.RecommendInfo mAnchor = mAnchors.get(position);
		ViewHolder holder;	
		// A non-null convertView was built by the else branch below, so its tag always holds a
		// ViewHolder.
		if (convertView!=null) {
			holder =(ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.ksyun_anchorlist_view_item_0, null);
			holder.mAnchorAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_player_header);
			holder.mAnchorCover = (SimpleDraweeView) convertView.findViewById(R.id.iv_player_cover);
			holder.mAnchorName = (TextView) convertView.findViewById(R.id.iv_player_name);
			holder.mAnchorViewerCount = (TextView) convertView.findViewById(R.id.tv_player_viewer_count);
			holder.mAnchorDesc = (TextView) convertView.findViewById(R.id.tv_player_content_desc);
			holder.mAnchorPlace = (TextView) convertView.findViewById(R.id.tv_player_place);
			holder.rl_photo = (RelativeLayout) convertView.findViewById(R.id.rl_photo);
			convertView.setTag(holder);
		}
		//设置封面宽高
		ViewGroup.LayoutParams cover_params = holder.mAnchorCover.getLayoutParams();
        // Width and height both take the screen width, so on a screen 1080 pixels wide the cover
        // is 1080 by 1080.
        cover_params.width = ScreenSizeUtil.getScreenWidth(mContext);
        cover_params.height = cover_params.width;
        holder.mAnchorCover.setLayoutParams(cover_params);



		// Empty fields are set to an empty string rather than skipped, because a recycled row
		// would otherwise keep the previous anchor's text.
		if (!TextUtils.isEmpty(mAnchor.getAnchorName())){
			holder.mAnchorName.setText(mAnchor.getAnchorName());
		}else{
			holder.mAnchorName.setText("");
		}
		// Both branches use the same account header drawable as placeholder and failure image; an
		// empty URL is passed on as "".
		if(!TextUtils.isEmpty(mAnchor.getAnchorUrl())){
			ImageLoader.displayImage(holder.mAnchorAvatar,mAnchor.getAnchorUrl(),
					mContext.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage),
					mContext.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage), true);
		}else{
			ImageLoader.displayImage(holder.mAnchorAvatar,"",
				mContext.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage),
				mContext.getResources().getDrawable(R.mipmap.ksyun_icon_account_headerimage), true);
		}

		if(!TextUtils.isEmpty(mAnchor.getAnchorInfo())){
			holder.mAnchorDesc.setText(mAnchor.getAnchorInfo());
		}else{
			holder.mAnchorDesc.setText("");
		}
		if(!TextUtils.isEmpty(mAnchor.getLocation())){
			holder.mAnchorPlace.setText(mAnchor.getLocation());
		}else{
			holder.mAnchorPlace.setText("");
		}
		
		// Concatenating with "" turns the count into text; passing a bare int to setText would be
		// read as a string resource id.
		holder.mAnchorViewerCount.setText("" + mAnchor.getRoomUserNumber());
		
		if(!TextUtils.isEmpty(mAnchor.getThumbnail())){
			ImageLoader.displayImage(holder.mAnchorCover,mAnchor.getThumbnail(),
					mContext.getResources().getDrawable(R.mipmap.ksyun_account_live_cover_bg),
					mContext.getResources().getDrawable(R.mipmap.ksyun_account_live_cover_bg));
		}else{
			ImageLoader.displayImage(holder.mAnchorCover,"",
					mContext.getResources().getDrawable(R.mipmap.ksyun_account_live_cover_bg),
					mContext.getResources().getDrawable(R.mipmap.ksyun_account_live_cover_bg));
		}

		// Listeners are replaced on each bind so that they capture this call's position and
		// anchor, not those of the row the view showed before.
		holder.mAnchorCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onListClicked(position, mAnchor);
				}
			}
		});

		// A tap on the photo area reports onListClickedToAnchor, while a tap on the cover reports
		// onListClicked.
		holder.rl_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onListClickedToAnchor(position, mAnchor);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Both callbacks receive the row index and the RecommendInfo bound to that row when the tap
	 * happened.
	 */
	public interface ListClickListener {
		void onListClicked(int position, QueryRecommendListResponse.RecommendInfo anchorInfo);
		void onListClickedToAnchor(int position, QueryRecommendListResponse.RecommendInfo anchorInfo);
	}
}
