/*
 * Shows one page of gifts as grid cells and keeps one selected cell, which it shares with
 * PopWindowGiftList; that object stores the selected item view and the free gift counts. Binding
 * fills each cell with its image and either its price or its free count. While nothing is
 * selected, binding also selects the gift whose name matches the first entry of UserInfoManager's
 * sorted gift list. A click moves the highlight through setGiftSelectedBg and then calls the
 * OnItemClickListener, so the listener sees the new selection state. mapHolder links free gift ids
 * to their bound holders, so refrenshFreeGiftNum can rewrite counts without rebinding.
 */
package com.ksyun.android.ddlive.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STFreeGiftNumInfo;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.gift.ui.PopWindowGiftList;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.utils.FileUtil;

import java.util.HashMap;
import java.util.List;

public class GiftListPopupAdapter extends RecyclerView.Adapter<GiftListPopupAdapter.GiftViewHolder> {
    private static final String TAG = "GiftListPopupAdapter";
    private Context context;
    private int mSelect = 0;   //选中项
    private LayoutInflater mInflater;
    private List<GiftItem> giftItemList;
    /**
     * Keys are gift ids as strings. Values are the holders currently bound to gifts whose price is
     * 0, and the map is updated on every bind.
     */
    private HashMap<String,GiftViewHolder> mapHolder = new HashMap<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Every page's adapter shares this popup, so the view it stores is the one selection across
     * all pages.
     */
    private PopWindowGiftList popWindowGiftList ;  // 送出按钮要用判断是否选中
    private int moduleType;

    class GiftViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView gift_image;
        FrameLayout frameLayout_bg;
        TextView diamond_price;
        TextView tv_lian;// 免费礼物数量显示或者连按送出
        TextView tv_free;// 免费礼物标识
        ImageView iv_diamond;
        View highView;
        View wightView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            gift_image = (SimpleDraweeView) itemView.findViewById(R.id.gift_item_image);
            frameLayout_bg = (FrameLayout) itemView.findViewById(R.id.framelayout_bg);
            diamond_price = (TextView) itemView.findViewById(R.id.diamond_price);
            tv_lian = (TextView) itemView.findViewById(R.id.tv_lian);
            tv_free = (TextView) itemView.findViewById(R.id.free_tv);// 免费礼物标识
            iv_diamond = (ImageView) itemView.findViewById(R.id.diamond_iv);
            highView = itemView.findViewById(R.id.view_hight);
            wightView = itemView.findViewById(R.id.view_wight);


        }
    }

    public GiftListPopupAdapter(List<GiftItem> giftItems, Context context,PopWindowGiftList popWindowGiftList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.giftItemList = giftItems;

        this.popWindowGiftList = popWindowGiftList;
        moduleType = KsyunUIModule.getInstance().getUIModuleConfig().getModuleType();
        LogUtil.d(TAG, "GiftListPopupAdapter初始化");
    }


    public interface OnItemClickListener {
        void onItemClick(View view, GiftItem giftItem);// 点击礼物回调

        void onItemLongClick(View view,GiftItem giftItem);// 长按礼物回调
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;//设置监听器
    }

    // 切换礼物项的选中状态和背景
    private void setGiftSelectedBg(View itemView,GiftViewHolder holder) {
        // Toggles the selection. A selected view loses its highlight and popWindowGiftList forgets
        // it. An unselected view gets the highlight, becomes the stored selection and resets the
        // send button. The item view's tv_lian follows the same state.
        KsyLog.d(TAG, "itemView.isSelected = " + itemView.isSelected());

        if (itemView.isSelected()) {
            itemView.setBackgroundResource(R.color.translucent);

            itemView.setSelected(false); // 取消选中

            popWindowGiftList.setSelectedGiftView(null);
            // The label is looked up from itemView, not taken from holder. When the selection
            // moves, the previous view is deselected while holder belongs to the newly clicked
            // cell.
            itemView.findViewById(R.id.tv_lian).setSelected(false);
        } else {
            // Chooses between two highlight drawables depending on the configured value. Both
            // branches then mark the view as selected.
            if(GlobalConfig.getTimeout() == 1030){
                itemView.setBackgroundResource(R.drawable.ksyun_shape_gift_item_bgcheck_banma);

            }else{
                itemView.setBackgroundResource(R.drawable.ksyun_shape_gift_item_bgcheck);

            }

            itemView.setSelected(true); // 已选中

            popWindowGiftList.setSelectedGiftView(itemView);
            popWindowGiftList.resetSendBtn();
            holder.tv_lian.setSelected(true);
        }

    }

    // 获取当前礼物的免费礼物数量
    public int getFreeGiftItemNum(GiftItem giftItem,List<STFreeGiftNumInfo> freeGiftNumList) {
        // Returns 0 for a null item, a null or empty list, or a gift with a nonzero price.
        // Otherwise it returns the count of the first list entry with the same gift id. For
        // example, gift 7 at price 0 with an entry {7, 3} yields 3. It also returns 0 when no
        // entry matches.
        if(giftItem == null) {
            return 0;
        }

        if(freeGiftNumList == null || freeGiftNumList.size() <=0) {
           return 0;
        }

        if(giftItem.getGiftFictitiousPrice() !=0) {
            return 0;
        }

        for(STFreeGiftNumInfo e:freeGiftNumList) {
            if(e.getGiftId() == giftItem.getGiftId()) {
                KsyLog.d("EVERY_DAY_TASK", "e.getGiftNum() = " + e.getGiftNum());
                return e.getGiftNum();
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return giftItemList.size();
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        final GiftItem giftItem = giftItemList.get(position);

        // A recycled holder may still be mapped under the gift it showed before. Removing that
        // entry keeps refrenshFreeGiftNum from writing another gift's count into this cell. The
        // holder is re-added only when the new gift's price is 0.
        mapHolder.values().remove(holder);
        if(giftItem.getGiftFictitiousPrice() ==0) {
            mapHolder.put(String.valueOf(giftItem.getGiftId()),holder);
        }


        if(FileUtil.exists(giftItem.getLocalSetUri())){
            ImageLoader.display(holder.gift_image, "file://" + giftItem.getLocalSetUri());
        }else{
            ImageLoader.display(holder.gift_image, giftItem.getGiftUrl());
        }


        ImageLoader.display(holder.gift_image, giftItem.getGiftUrl());


        // 如果钻石价格是0,则不显示钻石标识,显示免费礼物数量和免费标识
        if(giftItem.getGiftFictitiousPrice() == 0) {
            holder.diamond_price.setVisibility(View.INVISIBLE);
            holder.iv_diamond.setVisibility(View.INVISIBLE);
            // The count is read from the popup's current freeGiftNumList. refrenshFreeGiftNum
            // later overwrites this text when the counts change.
            holder.tv_lian.setText(""+getFreeGiftItemNum(giftItem,popWindowGiftList.freeGiftNumList)); //有免费礼物数量显示
            holder.tv_lian.setVisibility(View.VISIBLE);
            holder.tv_free.setVisibility(View.VISIBLE);
        }else{
            holder.diamond_price.setVisibility(View.VISIBLE);
            holder.iv_diamond.setVisibility(View.VISIBLE);
            holder.tv_free.setVisibility(View.INVISIBLE);

            holder.tv_lian.setVisibility(View.VISIBLE);

            holder.diamond_price.setText(""+giftItem.getGiftFictitiousPrice());   // 显示钻石价格

            // For priced gifts, tv_lian is hidden when getIsContinueSend is 0 and shown when it is
            // 1. Any other value keeps the VISIBLE state set just above.
            switch (giftItemList.get(position).getIsContinueSend()) {
                case 0: //非连发礼物
                    holder.tv_lian.setVisibility(View.INVISIBLE);
                    break;
                case 1: holder.tv_lian.setVisibility(View.VISIBLE);
                    break;
            }

        }

        // 进入直播间默认选中第一个礼物
        if(popWindowGiftList.getSelectedGiftView() == null && giftItem.getGiftName().equals(UserInfoManager.getGiftItemSortList().get(0).getGiftName())) {
        // This runs only while no view is selected, so the first matching cell to be bound takes
        // the selection and later binds skip it. The listener is then called as though the cell
        // had been clicked, so the popup's send state follows. The sorted gift list must not be
        // empty here.
        setGiftSelectedBg(holder.itemView,holder);

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView,giftItem);
            }
        }


        //如果设置了回调，则设置点击事件
        if (onItemClickListener != null) {
        // The click handler is attached only if a listener was set before this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KsyLog.d(TAG,"itemView gift");

                // There are three cases. If nothing is selected, v is selected. If another view is
                // selected, that view is deselected first and then v is selected. If v is already
                // selected it stays as it is, so a second click does not deselect it. The listener
                // is called in every case and reads v.isSelected().
                if (null == popWindowGiftList.getSelectedGiftView()) {
                    setGiftSelectedBg(v,holder);
                KsyLog.d(TAG,"null == popWindowGiftList.getSelectedGiftView()");
                } else if(v!=popWindowGiftList.getSelectedGiftView()) {
                    // 先取消之前选中的礼物，再选中当前礼物
                    setGiftSelectedBg(popWindowGiftList.getSelectedGiftView(), holder);
                    setGiftSelectedBg(v, holder);
                    KsyLog.d(TAG,"setGiftSelectedBg(popWindowGiftList.getSelectedGiftView(), holder);");
                }

                onItemClickListener.onItemClick(v,giftItem);
            }
        });

        }
    }


    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ModuleLayoutSwitcher supplies the item layout. viewType is not used, so every cell
        // shares one layout.
        View view = mInflater.inflate(ModuleLayoutSwitcher.getGiftPopItemByType(), parent, false);

        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;

    }

    public void refrenshFreeGiftNum(){
        // Only gifts that have a bound holder in mapHolder are updated here. Gifts off screen get
        // their count from getFreeGiftItemNum when they are next bound. freeGiftNumList must be
        // non-null because the loop iterates it directly.
        for(STFreeGiftNumInfo e:popWindowGiftList.freeGiftNumList) {
            if(mapHolder.containsKey(String.valueOf(e.getGiftId()))) {
                mapHolder.get(String.valueOf(e.getGiftId())).tv_lian.setText(""+e.getGiftNum());
            }
        }
    }

    /**
     * Passes the call to the popup, so callers that hold only this adapter can reset the send
     * button.
     */
    public void resetSendBtn(){
        popWindowGiftList.resetSendBtn();
    }

}
