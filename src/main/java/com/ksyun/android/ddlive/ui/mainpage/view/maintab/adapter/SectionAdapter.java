/*
 * Fills a sectioned list of remind messages through BaseSectionQuickAdapter: header rows show the
 * section's header text, and item rows show the wrapped RemindMsg content with an icon picked by
 * the type given to the constructor.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.protocol.response.MySection;
import com.ksyun.android.ddlive.image.ImageLoader;

import java.util.List;

/**
 * @Package:com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter
 * @ClassName:SectionAdapter
 */
 public class SectionAdapter extends BaseSectionQuickAdapter<MySection> {
    /**
     * 1 shows a fixed system icon, 2 loads the message URL with that icon as fallback, and any
     * other value leaves the icon view as it was.
     */
    private int type;
    /**
     * Overwritten on each convert call, so it only holds the icon view of the row bound last.
     */
    private SimpleDraweeView mIvshowImage;

    public SectionAdapter(Context context, int layoutResId, int sectionHeadResId, List data, int type) {
        super(context, layoutResId, sectionHeadResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        RemindMsg remindMsg = item.t;
        helper.setText(R.id.tv_message, remindMsg.getContent());
        mIvshowImage = (SimpleDraweeView) helper.convertView.findViewById(R.id.iv_header);
        if (type == 1) {
            mIvshowImage.setImageResource(R.mipmap.ksyun_icon_sys_message_little);
        }
     if (type==2){
         // Null and "" URLs both go to the second branch, which passes "" with the same fallback
         // icon.
         if (!TextUtils.isEmpty(remindMsg.getUrl())){
             ImageLoader.display(mIvshowImage, remindMsg.getUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_icon_sys_message_little), mContext.getResources().getDrawable(R.mipmap.ksyun_icon_sys_message_little), true);
         }else {
             ImageLoader.display(mIvshowImage, "", mContext.getResources().getDrawable(R.mipmap.ksyun_icon_sys_message_little), mContext.getResources().getDrawable(R.mipmap.ksyun_icon_sys_message_little), true);
         }
     }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.header, item.header);
    }
}
