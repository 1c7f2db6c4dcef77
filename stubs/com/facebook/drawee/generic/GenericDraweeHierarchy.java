// Stand-in for Fresco (com.facebook.drawee.generic.GenericDraweeHierarchy): the images shown while loading and on failure.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    private Drawable mPlaceholder;
    private Drawable mFailure;

    public void setPlaceholderImage(Drawable drawable) {
        mPlaceholder = drawable;
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholder;
    }

    public void setFailureImage(Drawable drawable) {
        mFailure = drawable;
    }

    public Drawable getFailureImage() {
        return mFailure;
    }
}
