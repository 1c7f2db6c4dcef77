/*
 * Empty interface that declares no methods or constants.
 */
package com.ksyun.android.ddlive.share;

public interface ShareMarker {
}
