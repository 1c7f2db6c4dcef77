// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.filter.imgtex.ImgFilterBase): a beauty filter's settings;
// ratios are kept within 0..1.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }

    private float mGrindRatio = 0.3f;
    private float mWhitenRatio = 0.3f;
    private float mRuddyRatio = 0.3f;

    protected float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public void setGrindRatio(float ratio) {
        mGrindRatio = clamp(ratio, 0f, 1f);
    }

    public float getGrindRatio() {
        return mGrindRatio;
    }

    public void setWhitenRatio(float ratio) {
        mWhitenRatio = clamp(ratio, 0f, 1f);
    }

    public float getWhitenRatio() {
        return mWhitenRatio;
    }

    public void setRuddyRatio(float ratio) {
        mRuddyRatio = clamp(ratio, minRuddyRatio(), 1f);
    }

    public float getRuddyRatio() {
        return mRuddyRatio;
    }

    protected float minRuddyRatio() {
        return 0f;
    }
}
