/*
 * Hosts TabPersonalCenterFragment in R.id.container under the tag "tab". On a fresh start it adds
 * a new fragment. After recreation the fragment manager has already restored it, so it is looked
 * up by tag instead of a second copy being added. The network connect and disconnect hooks do
 * nothing.
 */
package com.ksyun.android.ddlive.ui.mainpage.view;

import android.os.Bundle;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.TabPersonalCenterFragment;

public class PersonalCenterActivity extends BaseNetActivity {

    private TabPersonalCenterFragment tabPersonalCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        if (savedInstanceState == null) {
            tabPersonalCenterFragment = new TabPersonalCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, tabPersonalCenterFragment, "tab").commitAllowingStateLoss();
        } else {
            tabPersonalCenterFragment = (TabPersonalCenterFragment) getSupportFragmentManager().findFragmentByTag("tab");
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
