/*
 * Profit screen built on ShowHtmlActivity that adds a bill-record text button in the toolbar.
 * onCreate sets the layout, runs the inherited toolbar and view setup, wires the button, and
 * starts the web view last. Tapping the button opens BillRecordActivity with the extras set in
 * jumpToBillRecord.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;

/**
 * 收益
 */
public class MyProfitNewActivity extends ShowHtmlActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must come first, because initToolbar, setupViews and the lookup below all
        // find views by id.
        setContentView(R.layout.ksyun_activity_show_html);
        initToolbar();
        setupViews();
        TextView billRecord = (TextView) findViewById(R.id.tv_right_title);
        billRecord.setText(R.string.activity_myprofit_bill_record);
        billRecord.setOnClickListener(this);
        // The web view starts only after the toolbar and the button are in place.
        doInitWebView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_right_title) {
            jumpToBillRecord();
        }
    }

    /**
     * Passes isShowToolbar true, a title from mysetup_about_ddlive and GlobalInfo.about_url as the
     * extras "isShowToolbar", "title" and "url".
     */
    private void jumpToBillRecord(){
        Intent intent = new Intent();
        intent.putExtra("isShowToolbar", true);
        intent.putExtra("title", getResources().getString(R.string.mysetup_about_ddlive));
        intent.putExtra("url", GlobalInfo.about_url);
        intent.setClass(MyProfitNewActivity.this, BillRecordActivity.class);
        startActivity(intent);
    }
}
