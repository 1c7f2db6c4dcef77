// Stand-in for Fresco (com.facebook.imagepipeline.image.ImageInfo), whose native pipeline cannot start under Robolectric:
// the size of a loaded image.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
