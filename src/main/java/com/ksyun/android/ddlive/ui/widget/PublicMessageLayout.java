/*
 * Shows one all-room broadcast message as a banner, using a chain of animations in which each
 * listener starts the next stage. The banner fades in, then the block image slides right and
 * hides, then the line image slides twice and hides. After a delay the banner fades out, and the
 * top fragment is told to start its next public message animation. With the constants below, one
 * message takes about 400 + 400 + 800 + 6000 + 400 = 8000 ms. initViews must run before
 * showPublicMessageView. The fragment's show flag and the banner's background alpha are shared
 * state, set at the start of the chain and reset at its end.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerTopFragment;

public class PublicMessageLayout {


    /**
     * HIDE_DELAY and DURATION are milliseconds, and TOXDELTA is a horizontal shift in pixels,
     * because the four-float TranslateAnimation constructor takes absolute values.
     */
    private static final int HIDE_DELAY = 6000;
    private static final int DURATION = 400;
    private static final int TOXDELTA = 1000;
    /**
     * Chooses the fade direction in showAlphaAnimation and the branch taken in
     * MyAlphaAnimationListener.onAnimationEnd.
     */
    private static final int TYPE_START = 0;
    private static final int TYPE_END = 1;

    private Context mContext;

    /**
     * Supplies the asset manager for the typeface and receives setShowMsg and
     * startPublicMessageAnimation as the chain starts and ends.
     */
    private LivePlayerTopFragment mTopFragment;
    private RelativeLayout mPublicMessageRl;
    private ImageView mBlock;
    private ImageView mLine;
    private TextView mName;
    private TextView mContent;
    /**
     * Stays null if the font asset failed to load; the content text then keeps its default
     * typeface.
     */
    private Typeface mTypeface;

    public PublicMessageLayout(Context context, LivePlayerTopFragment fragment) {
        this.mContext = context;
        this.mTopFragment = fragment;
    }

    /**
     * Fades the message view out after HIDE_DELAY.
     */
    private void hidePublicMessageView() {
        // The Handler binds to the calling thread's looper; the caller is an animation listener,
        // so the fade-out runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlphaAnimation(TYPE_END, mPublicMessageRl);
            }
        }, HIDE_DELAY);
    }

    /**
     * Makes the view visible first so the fade-in can be seen; the attached listener decides what
     * follows each direction.
     */
    private void showAlphaAnimation(final int type, final View view) {
        view.setVisibility(View.VISIBLE);

        Animation animation;
        if (type == TYPE_START) {
            animation = new AlphaAnimation(0, 1.0f);
        } else {
            animation = new AlphaAnimation(1, 0f);
        }

        animation.setDuration(DURATION);
        // Fill-after keeps the final alpha, so the banner stays opaque through the block and line
        // stages and transparent until the listener sets it GONE.
        animation.setFillAfter(true);

        animation.setAnimationListener(new MyAlphaAnimationListener(type, view));

        view.startAnimation(animation);
    }

    private void showBlockAnimation(final View view) {
        view.setVisibility(View.VISIBLE);

        // Slides from the view's own position 1000 px to the right. Fill-after is false, so the
        // view snaps back, but the listener hides it at the end.
        Animation animation = new TranslateAnimation(0, TOXDELTA, 0, 0);
        animation.setDuration(DURATION);
        animation.setFillAfter(false);

        animation.setAnimationListener(new MyBlockAnimationListener(view));

        view.startAnimation(animation);
    }

    private void showLineAnimation(View view) {
        view.setVisibility(View.VISIBLE);

        Animation animation = new TranslateAnimation(0, TOXDELTA, 0, 0);
        animation.setDuration(DURATION);
        // A repeat count of 1 plays the slide twice (800 ms in total); onAnimationEnd fires only
        // after the second pass.
        animation.setRepeatCount(1);
        animation.setFillAfter(false);

        animation.setAnimationListener(new MyLineAnimationListener(view));

        view.startAnimation(animation);
    }

    /**
     * Binds the banner views from the fragment's layout; the name view is hidden here and never
     * shown by this class.
     */
    public void initViews(View view) {
        mPublicMessageRl = (RelativeLayout) view.findViewById(R.id.top_fg_public_message_rl);
        mBlock = (ImageView) view.findViewById(R.id.top_fg_public_message_block_iv);
        mLine = (ImageView) view.findViewById(R.id.top_fg_public_message_line_iv);
        mName = (TextView) view.findViewById(R.id.top_fg_public_message_name_tv);
        mName.setVisibility(View.GONE);
        mContent = (TextView) view.findViewById(R.id.top_fg_public_message_content_tv);

        // A missing or bad font asset is logged and swallowed, leaving mTypeface null.
        try {
            mTypeface = Typeface.createFromAsset(mTopFragment.getActivity().getAssets(), "iconfont.ttf");
        } catch (Exception e) {
            KsyLog.d("--->字体库加载失败");
            e.printStackTrace();
        }
    }

    public void showPublicMessageView(STAllRoomBroadcastMsg sdkAllRoomBroadcastBean, View.OnClickListener listener) {
        // Dims the shared background drawable to 130 of 255; MyAlphaAnimationListener sets it back
        // to 255 when the fade-out ends.
        mPublicMessageRl.getBackground().setAlpha(130);
        mPublicMessageRl.setOnClickListener(listener);
        if (mTypeface != null)
            mContent.setTypeface(mTypeface);
        // Message text is parsed as HTML, and each img tag's src is resolved through imageGetter.
        mContent.setText(Html.fromHtml(sdkAllRoomBroadcastBean.Text, imageGetter, null));
        showAlphaAnimation(TYPE_START, mPublicMessageRl);
    }

    /**
     * Treats an img src as a decimal drawable resource id: " 42 " trims to "42", which parses to
     * 42. A null src, a non-number or an unknown id gives null.
     */
    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            if (source == null) {
                return null;
            }
            Drawable mDrawable;
            try {
                int resid = Integer.parseInt(source.trim());
                mDrawable = mContext.getResources().getDrawable(resid);
            } catch (NumberFormatException e) {
                KsyLog.d("--->image source not found: " + source);
                return null;
            } catch (Resources.NotFoundException e) {
                KsyLog.d("--->image source not found: " + source);
                return null;
            }
            if (mDrawable == null) {
                return null;
            }
            // Intrinsic bounds are set because a span draws the drawable inside its bounds, and a
            // zero-sized rectangle would show nothing.
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            return mDrawable;
        }
    };

    /**
     * the listener of the Block
     */
    private class MyBlockAnimationListener implements Animation.AnimationListener {
        private View mView;

        MyBlockAnimationListener(View view) {
            this.mView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mView.setVisibility(View.GONE);
            showLineAnimation(mLine);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * the listener of the Line
     */
    private class MyLineAnimationListener implements Animation.AnimationListener {
        private View mView;

        MyLineAnimationListener(View view) {
            mView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mView.setVisibility(View.GONE);
            hidePublicMessageView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class MyAlphaAnimationListener implements Animation.AnimationListener {
        private int mType;
        private View mView;

        MyAlphaAnimationListener(int type, View view) {
            this.mType = type;
            this.mView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The fragment's show flag is raised only when the fade-in starts, not when the
            // fade-out starts.
            if (mType == TYPE_START) {
                mTopFragment.setShowMsg(true);
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (mType) {
                case TYPE_START:
                    showBlockAnimation(mBlock);
                    break;
                case TYPE_END:
                    // The fade-out end resets all shared state (visibility, flag, background
                    // alpha) before the fragment starts its next animation.
                    mView.setVisibility(View.GONE);
                    mTopFragment.setShowMsg(false);
                    mPublicMessageRl.getBackground().setAlpha(255);
                    mTopFragment.startPublicMessageAnimation();
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
