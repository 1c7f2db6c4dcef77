// Stand-in for the KSY streaming SDK's GL renderer (com.ksyun.media.streamer.util.gles.GLRender): no GL here; it keeps
// the preview view the frames would be drawn on.
package com.ksyun.media.streamer.util.gles;

import android.view.View;

public class GLRender {
    private View mView;

    public void init(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
