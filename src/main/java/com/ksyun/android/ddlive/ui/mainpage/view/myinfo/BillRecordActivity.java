/*
 * Shows the bill record page on top of ShowHtmlActivity by setting its own layout, wiring a
 * toolbar with a title and a back control, and then handing off to the inherited view setup and
 * web view start.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;

public class BillRecordActivity extends ShowHtmlActivity implements View.OnClickListener {
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_bill_record);

        // The layout must be set before this, since initToolbar and the inherited setup look up
        // their views in it.
        initToolbar();
        setupViews();
        doInitWebView();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView title = (TextView) findViewById(R.id.tv_right_title);
        title.setText(getResources().getString(R.string.activity_myprofit_bill_record));
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back area is the only view registered here, and it acts like the system back key.
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }
}
