/*
 * Shows the page that confirms an anchor authority submission and wires its single button to close
 * the flow. The layout depends on the page type KsyunUIModule reports for the common page URI. The
 * button is found in onViewCreated. Its text and click action are set on every onResume from
 * mType, which callers change with setType before the fragment resumes.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

public class AnchorAuthorityCommitFg extends BaseFragment {

    private static final String TAG = "AnchorAuthorityCommitFg";

    private Button mJumpBtn;
    /**
     * Defaults to 2. Only 3 changes behaviour; every other value takes the type-2 path.
     */
    private int mType = 2;
    private int mPageType;

    public AnchorAuthorityCommitFg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        // Page type 1 gets the second layout; 0 and any other value get the first.
        if (mPageType == 0) {
            return inflater.inflate(R.layout.ksyun_fg_audit_commit_0, container, false);
        } else if (mPageType == 1) {
            return inflater.inflate(R.layout.ksyun_fg_audit_commit_1, container, false);
        } else {
            return inflater.inflate(R.layout.ksyun_fg_audit_commit_0, container, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + mType);
        // Run on every resume so that a type set after creation shows in both the text and the
        // listener.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mJumpBtn = (Button) view.findViewById(R.id.fg_commit_jump_btn);
    }

    private void initData() {
        if (mType == 3) {
            mJumpBtn.setText(getActivity().getString(R.string.anchor_audit_commit_jump_3));
        } else {
            mJumpBtn.setText(getActivity().getString(R.string.anchor_audit_commit_jump_2));
        }
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 3) {
                    // Type 3 opens the streamer home through the router and closes without setting
                    // an activity result.
                    Router2.getInstance(getActivity()).getRouter().openStreamerHome(false);
                    getActivity().finish();
                    // Both paths also finish the static real-name examine activity instance, if
                    // any, and clear the reference.
                    if (AnchorAuthorityRealNameExamineActivity.instance != null) {
                        AnchorAuthorityRealNameExamineActivity.instance.finish();
                        AnchorAuthorityRealNameExamineActivity.instance = null;
                    }

                } else {
                    // Returns RESULT_OK to the caller, finishes, and also finishes any activity
                    // this one started with request code 1000.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    getActivity().finishActivity(1000);
                    if (AnchorAuthorityRealNameExamineActivity.instance != null) {
                        AnchorAuthorityRealNameExamineActivity.instance.finish();
                        AnchorAuthorityRealNameExamineActivity.instance = null;
                    }
                }
            }
        });
    }


    public void setType(int type) {
        mType = type;
    }
}
