/*
 * Collects the first step of an anchor application (name, phone number, SMS verification code and
 * an agent number) and mirrors the presenter's state on its two buttons. onCreateView inflates the
 * layout and reads the page type that picks button backgrounds. onViewCreated then runs
 * initWidget, which wires the views and starts with both buttons disabled. The presenter is
 * reached by casting the host activity, so the fragment must be hosted by
 * AnchorAuthorityExamineNewActivity. The presenter watches the text fields, runs the countdown and
 * calls back through the enable, disable and showTimerLeft methods, while clicks and onPause call
 * into it.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityNewContract;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.utils.Utils;

public class AnchorAuthorityFirstStepFragment extends BaseFragment implements View.OnClickListener, AnchorAuthorityNewContract.FirstStepView {

    private EditText mNameEt;//姓名
    private EditText mPhoneNumEt;//手机号
    private EditText mVerifyEt;//验证码
    private EditText mAgentEt;//贵族内部代理号/无
    private Button mSendVerifyBtn;//发送验证码按钮
    private Button mNextBtn;//下一步按钮

    private TextView noticeTv;

    /**
     * Page type of the anchor_apply route, read in onCreateView; 0 and 1 select drawable sets in
     * enableNextBtn, and any other value leaves the background as the layout set it.
     */
    int moduleType;

    private void initWidget(View view) {

        mNextBtn = (Button) view.findViewById(R.id.ksyun_authority_first_step_commit_btn);

        mSendVerifyBtn = (Button) view.findViewById(R.id.btn_send_verify);

        mSendVerifyBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        // Only the name, phone and code fields are handed to the presenter's text listener below;
        // the agent field is not watched.
        mNameEt = (EditText) view.findViewById(R.id.ksyun_authority_first_step_name_et);
        mPhoneNumEt = (EditText) view.findViewById(R.id.ksyun_authority_first_step_phone_num_et);
        mVerifyEt = (EditText) view.findViewById(R.id.ksyun_authority_first_step_verify_et);
        mAgentEt = (EditText) view.findViewById(R.id.ksyun_authority_first_step_agent_et);
        ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().addPhoneNumTextListener(mNameEt, mPhoneNumEt, mVerifyEt);

        noticeTv = (TextView) view.findViewById(R.id.notice_tv);

        // Both buttons start disabled; enableNextBtn relies on moduleType already being set, which
        // holds because onCreateView runs before onViewCreated.
        enableNextBtn(false);
        disableVerifyBtn();
        setUpViewForTemplate();
    }

    private void setUpViewForTemplate() {
        // Style comes from the NoticeView module of the anchor_apply page; when no such module
        // exists the notice keeps the colors from the layout.
        ModuleItem moduleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1("ksyapp://route/anchor_apply", "NoticeView");
        if (moduleItem != null) {
            noticeTv.setTextColor(moduleItem.getStyle().getTxtColorInt());
            noticeTv.setBackgroundColor(moduleItem.getStyle().getBgColorInt());
        }


    }

    @Override
    public void disableVerifyBtn() {
        // 不允许发送验证码
        mSendVerifyBtn.setEnabled(false);

        mSendVerifyBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));
    }

    @Override
    public void enableNextBtn(boolean isEnable) {
        if (isEnable) {
            mNextBtn.setEnabled(true);
            if (moduleType == 0) {
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_first_step_next_bg);
            } else if (moduleType == 1) {
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_first_step_next_bg_1);
            }
            mNextBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mNextBtn.setEnabled(false);
            if (moduleType == 0) {
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_verify_bg);
            } else if (moduleType == 1) {
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_verify_bg_1);
            }
            mNextBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));
        }
    }

    @Override
    public void enableVerifyBtn(int maxTimeSeconds) {
        mSendVerifyBtn.setEnabled(true);
        mSendVerifyBtn.setTextColor(getResources().getColor(R.color.live_primary_colors));
        // 2 is the value resetVerifyBtnStatus passes and shows the first-send label; any other
        // value, for example 60 from setIsEnableVerifyBtn(true, 60), shows the resend label.
        if (maxTimeSeconds == 2){
            mSendVerifyBtn.setText(getResources().getString(R.string.ksyun_authority_first_step_phone_verify_btn_text));
        }else {
            mSendVerifyBtn.setText(getResources().getString(R.string.ksyun_authority_first_step_phone_verify_btn_resend_text));
        }
    }

    @Override
    public String getAgentNum() {
        // Returns the typed text, with an empty field giving the empty string; the three getters
        // below work the same way.
        String result = mAgentEt.getText().toString();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public String getAnchorName() {
        String result = mNameEt.getText().toString();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public String getPhoneNum() {
        String result = mPhoneNumEt.getText().toString();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public String getVerifyNum() {
        String result = mVerifyEt.getText().toString();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    @Override
    public void isClearPhoneNumIconVisiblity(boolean isShow) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ksyun_authority_first_step_commit_btn) {
            // The keyboard is hidden, the verify button reset and the countdown stopped before the
            // presenter commits the step, so no further tick rewrites the button.
            Utils.hiddenKeyBoard(getActivity());
            ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().resetVerifyBtnStatus();
            ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().stopMessageTimer();
            ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().commitFirstStepResult();

        } else if (v.getId() == R.id.btn_send_verify) {
            ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().sendVerifyCodeAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from ModuleLayoutSwitcher; moduleType is read here so it is set
        // before initWidget runs in onViewCreated.
        int fragmentLayout = ModuleLayoutSwitcher.getAnchorReplaySetByType();
        View view = inflater.inflate(fragmentLayout, container, false);
        moduleType = KsyunUIModule.getInstance().getPageTypeByPageUri("ksyapp://route/anchor_apply");
        return view;
    }

    @Override
    public void onPause() {
        // Stops the presenter's countdown when the fragment pauses; onResume does not restart it.
        super.onPause();
        ((AnchorAuthorityExamineNewActivity)getActivity()).getAnchorPresenter().stopMessageTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(view);
    }

    @Override
    public void resetVerifyBtnStatus() {
        enableVerifyBtn(2);
    }

    @Override
    public void setIsEnableVerifyBtn(boolean isEnable, int maxTimeSeconds) {
        if (isEnable) {
            enableVerifyBtn(maxTimeSeconds);
        } else {
            disableVerifyBtn();
        }
    }

    @Override
    public void showTimerLeft(long timeLeft) {
        // Narrows the seconds to int; at 1 the label turns to the send-again text in the primary
        // color, otherwise for example 45 shows "45s". Enabling the button is left to
        // setIsEnableVerifyBtn.
        int timeLeftNum = (int) timeLeft;
        if (timeLeftNum == 1) {
            mSendVerifyBtn.setTextColor(getResources().getColor(R.color.live_primary_colors));
            mSendVerifyBtn.setText(getResources().getString(R.string.register_send_again));
        } else {
            mSendVerifyBtn.setText(String.valueOf(timeLeftNum + "s"));
        }
    }
}
