/*
 * List-screen fragment base that adds scroll tracking fields and an empty tabScrollWithList hook
 * on top of the timed auto-refresh inherited from BaseRefreshFragment.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public abstract class BaseListFragment extends BaseRefreshFragment {

    protected float scrollDistance;
    protected float originX;
    protected float originY;

    protected void tabScrollWithList(RecyclerView recyclerView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
