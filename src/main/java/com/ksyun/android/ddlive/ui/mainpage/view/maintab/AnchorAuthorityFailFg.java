/*
 * Shows the audit failure page, picking one of two layouts by the page type KsyunUIModule returns
 * for a route URI. It fills a text view with the failure reason taken from its arguments and wires
 * a retry button back to the host activity.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

public class AnchorAuthorityFailFg extends BaseFragment {

    private static final String TAG = "AnchorAuthorityFailFg";
    private TextView mReasonTv;
    private Button mReTryBtn;
    private int mPageType;

    private String mReason;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Type 1 uses the result_1 layout; 0 and any other value use result_0. Both layouts need
        // the reason and retry views, because initView looks them up on every path.
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        if(mPageType==0){
            return inflater.inflate(R.layout.ksyun_fg_audit_result_0, container, false);
        }else if(mPageType==1){
            return inflater.inflate(R.layout.ksyun_fg_audit_result_1, container, false);
        }else{
            return inflater.inflate(R.layout.ksyun_fg_audit_result_0, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or the key, mReason stays null and the reason text shows empty.
        if (getArguments() != null) {
            mReason = getArguments().getString("EAnchorAuditFailReason");
        }
        Log.d(TAG, "onViewCreated: " + mReason);
        initView(view);
    }

    private void initView(View view) {
        mReasonTv= (TextView) view.findViewById(R.id.fg_result_reason_tv);
        mReTryBtn= (Button) view.findViewById(R.id.fg_result_retry_btn);

        mReasonTv.setText(mReason);
        // The cast requires AnchorAuthorityExamineNewActivity as the host; any other host makes
        // the click throw ClassCastException.
        mReTryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AnchorAuthorityExamineNewActivity)getActivity()).jumptoAnchorRealName();
            }
        });
    }

}
