/*
 * Shows why an anchor application was not accepted and lets the user apply again. The reason comes
 * from the "fail_reason" intent extra. Applying again opens AnchorAuthorityExamineActivity with
 * EAnchorAuditType 1 and closes this screen.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;

public class AnchorSubmitActivity extends BaseNetActivity implements View.OnClickListener {
    private ImageButton mLeftBtn;
    private TextView mTitle;
    private TextView mSubmit_reason;
    private Button mApplyAgain;
    private String mReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_anchor_submit);
        Intent intent = getIntent();
        // An absent extra gives null here, and setText then shows an empty text view.
        mReason = intent.getStringExtra("fail_reason");
        setupViews();
    }

    private void setupViews() {

        mSubmit_reason = (TextView)findViewById(R.id.tv_submit_reason);
        mApplyAgain = (Button) findViewById(R.id.btn_apply_again);
        // Only the apply-again button is registered here as a click listener.
        mApplyAgain.setOnClickListener(this);
        mSubmit_reason.setText(mReason);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_apply_again) {
            // Audit type 1 is passed so the examine screen opens in the mode for a repeated
            // application. This screen finishes, so back from there skips it.
            Intent intent = new Intent(this,AnchorAuthorityExamineActivity.class);
            intent.putExtra("EAnchorAuditType", 1);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Both network callbacks are empty, so connectivity changes leave this screen unchanged.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
