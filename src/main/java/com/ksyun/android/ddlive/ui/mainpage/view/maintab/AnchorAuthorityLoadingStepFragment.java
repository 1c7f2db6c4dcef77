/*
 * Shows the screen after the application is committed, with one button that closes the host
 * activity. onCreateView picks the layout from the page type of the common page route, and
 * onViewCreated then wires the button.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;

public class AnchorAuthorityLoadingStepFragment extends BaseFragment {

    private int mPageType;

    private void initView(View view){
        Button jumpBtn = (Button)view.findViewById(R.id.fg_commit_jump_btn);
        jumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment is detached, when there is no activity to
                // finish.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/common/page");
        View view;
        // Type 1 uses the audit-committing layout, while 0 and any other value use the
        // loading-step layout. Each layout needs the fg_commit_jump_btn view, or initView fails
        // when it sets the listener.
        if(mPageType == 1){
            view = inflater.inflate(R.layout.ksyun_fg_audit_committing, container, false);
        }else if(mPageType == 0){
            view = inflater.inflate(R.layout.ksyun_fragment_authority_loading_step, container, false);
        }else{
            view = inflater.inflate(R.layout.ksyun_fragment_authority_loading_step, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The jump button gets a listener for every page type, including the fallback layout.
        if(mPageType == 1){
            initView(view);
        }else if(mPageType == 0){
            initView(view);
        }else{
            initView(view);
        }
    }
}
