// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter): the "pro" beauty filter,
// whose ruddy ratio runs from -1 to 1.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgTexFilterBase {
    public ImgBeautyProFilter(GLRender glRender) {
        super(glRender);
    }

    @Override
    protected float minRuddyRatio() {
        return -1f;
    }
}
