// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase): a filter on the GL render.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterBase extends ImgFilterBase {
    private final GLRender mGlRender;

    public ImgTexFilterBase(GLRender glRender) {
        mGlRender = glRender;
    }

    public GLRender getGLRender() {
        return mGlRender;
    }
}
