// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt): the filters in use.
// Type 0 turns filters off, 20 is the pro beauty filter, other positive types a plain beauty filter; a negative type is an error.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    public static final int KSY_FILTER_BEAUTY_DISABLE = 0;
    public static final int KSY_FILTER_BEAUTY_PRO = 20;

    private final List<ImgFilterBase> mFilters = new ArrayList<>();
    private ImgFilterBase.OnErrorListener mErrorListener;

    public synchronized void setFilter(GLRender glRender, int type) {
        if (type < 0) {
            if (mErrorListener != null) {
                mErrorListener.onError(null, -1);
            }
            return;
        }
        mFilters.clear();
        if (type == KSY_FILTER_BEAUTY_PRO) {
            mFilters.add(new ImgBeautyProFilter(glRender));
        } else if (type != KSY_FILTER_BEAUTY_DISABLE) {
            mFilters.add(new ImgTexFilterBase(glRender));
        }
    }

    public synchronized List<ImgFilterBase> getFilter() {
        return new ArrayList<>(mFilters);
    }

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        mErrorListener = listener;
    }
}
