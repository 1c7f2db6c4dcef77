// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view.SimpleDraweeView), whose native pipeline cannot start
// under Robolectric: an ImageView that loads its URI through Picasso (res://<pkg>/<id> as a resource), shows the
// hierarchy's placeholder meanwhile and its failure image on error, and tells a ControllerListener the outcome.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchy();

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(String uriString) {
        setImageURI(TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString), null);
    }

    /** Loads uri; a null or empty uri shows the placeholder and loads nothing. */
    public void setImageURI(final Uri uri, final ControllerListener<? super ImageInfo> listener) {
        // Unlike Fresco, which calls onSubmit on the ControllerListener before loading, this stub
        // calls only onFinalImageSet or onFailure and never onSubmit, onIntermediateImageSet or
        // onRelease.
        Picasso picasso = Picasso.with(getContext());
        picasso.cancelRequest(this);
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            setImageDrawable(mHierarchy.getPlaceholderImage());
            return;
        }
        final String id = uri.toString();
        if ("res".equals(uri.getScheme())) {
            try {
                // A res URI is decoded synchronously here, so the listener hears of the result
                // before setImageURI returns, whereas Fresco always delivers results
                // asynchronously.
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
                if (listener != null) {
                    listener.onFinalImageSet(id, info(getDrawable()), null);
                }
            } catch (RuntimeException e) {
                setImageDrawable(mHierarchy.getFailureImage());
                if (listener != null) {
                    listener.onFailure(id, e);
                }
            }
            return;
        }
        RequestCreator request = picasso.load(uri);
        Drawable placeholder = mHierarchy.getPlaceholderImage();
        Drawable failure = mHierarchy.getFailureImage();
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (failure != null) {
            request.error(failure);
        }
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onFinalImageSet(id, info(getDrawable()), null);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFailure(id, new RuntimeException("image load failed: " + id));
                }
            }
        });
    }

    private static ImageInfo info(Drawable drawable) {
        final int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
        final int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return new ImageInfo() {
            @Override
            public int getWidth() {
                return w;
            }

            @Override
            public int getHeight() {
                return h;
            }
        };
    }
}
