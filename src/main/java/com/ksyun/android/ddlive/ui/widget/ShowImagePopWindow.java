/*
 * A full-screen, darkened popup that shows one image by URL; a tap on the above_ll or below_ll
 * area closes it. getSingleShowImagePop keeps one static instance. On later calls it only swaps
 * the URL and reloads the image into the same view, so the first Context given is kept and later
 * ones are ignored.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;

public class ShowImagePopWindow extends PopupWindow implements View.OnClickListener {
    public static final String TAG = "ShowImagePopWindow";
    
    private SimpleDraweeView imageIv;
    /**
     * Final fields, bound once in the constructor.
     */
    private final LinearLayout belowLinea;
    private final LinearLayout aboveLinea;
    
    private Context mContext;
    private View mPopWindow;
    private String mImageUrl;
    private static ShowImagePopWindow showImagePopWindow;

    public ShowImagePopWindow(String imageUrl, Context context) {
        mContext = context;
        mImageUrl = imageUrl;
        KsyLog.d(TAG,"ShowImagePopWindow"+ "  imageUrl = " + imageUrl );
        LayoutInflater mLayoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPopWindow = mLayoutInflater.inflate(R.layout.ksyun_ppw_showimage, null);
        // Must follow inflation, because it sets mPopWindow as the content view.
        setupPopWindow();

        belowLinea = (LinearLayout) mPopWindow.findViewById(R.id.below_ll);
        aboveLinea = (LinearLayout) mPopWindow.findViewById(R.id.above_ll);
        belowLinea.setOnClickListener(this);
        aboveLinea.setOnClickListener(this);


        initView();

    }

    /**
     * The first call constructs the window, which loads the image through the constructor. Later
     * calls set the new URL and call initView again to reload it.
     */
    public static ShowImagePopWindow getSingleShowImagePop(String imageUrl, Context context){
        KsyLog.d(TAG,"getSingleShowImagePop"+ "  imageUrl = " + imageUrl );
        if(showImagePopWindow == null){
            showImagePopWindow = new ShowImagePopWindow(imageUrl,context);
        }else{
            KsyLog.d(TAG,"getSingleShowImagePop"+ "  imageUrl = " + imageUrl );
            showImagePopWindow.setmImageUrl(imageUrl);
            showImagePopWindow.initView();
        }

        showImagePopWindow.mImageUrl = imageUrl;

        return showImagePopWindow;
    }

    private void initView() {

        KsyLog.d(TAG,"initView"+ "  mImageUrl = " + mImageUrl );
        imageIv = (SimpleDraweeView) mPopWindow.findViewById(R.id.show_image_iv);
        // The same default avatar drawable is passed for both drawable arguments of
        // ImageLoader.loadImage.
        ImageLoader.loadImage(imageIv, getmImageUrl(), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), false);
    }

    private void setupPopWindow() {
        this.setContentView(mPopWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the whole screen, with a translucent black background at alpha 0xcc.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 点击外部消失
        this.setOutsideTouchable(true);
        // 设置背景颜色变暗
        this.setBackgroundDrawable(new ColorDrawable(0xcc000000));

    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two outer areas close the popup; the image view has no click listener.
        if (id == R.id.above_ll || id == R.id.below_ll) {
            dismiss();
        }
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
