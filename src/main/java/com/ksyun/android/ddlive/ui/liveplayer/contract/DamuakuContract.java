/*
 * The data a barrage item must expose: sender name, avatar and comment text.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

public interface DamuakuContract {

    interface DamuakuItem {

        String getAvatarUrl();

        String getComment();

        String getSenderName();
    }
}
