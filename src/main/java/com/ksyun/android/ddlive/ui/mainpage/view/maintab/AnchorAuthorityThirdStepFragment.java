/*
 * Runs the final verification step, where the user uploads one picture into a progress image slot
 * and then commits. Both clicks are forwarded to the presenter of the host
 * AnchorAuthorityExamineNewActivity. The presenter reports upload progress back through
 * onLifeImgUploadStatus, and that callback keeps the flag the presenter later reads through
 * hasUploadedLifeImg.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityNewContract;
import com.ksyun.android.ddlive.ui.widget.ProgressImageView;

/**
 * 主播认证第三步Fragment
 */
public class AnchorAuthorityThirdStepFragment extends BaseFragment implements View.OnClickListener, AnchorAuthorityNewContract.ThirdStepView {

    private ProgressImageView mLifeImg;
    private Button mCommitBtn;
    /**
     * Defaults to false; it becomes true only on upload status 1.
     */
    private boolean hasUploadedLifeImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_authority_third_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(view);
    }


    @Override
    public void onPause() {
        super.onPause();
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
    public void onClick(View v) {
        // Both branches cast the host to AnchorAuthorityExamineNewActivity, so any other host
        // throws ClassCastException. The picture uses slot 3, after the second step's slots 0 to
        // 2.
        if (v.getId() == R.id.ksyun_authority_third_step_life_img) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().shopChoosePopup(3);
        } else if (v.getId() == R.id.ksyun_authority_third_step_commit_btn) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().commitFinalStepResult();
        }
    }

    /**
     * Unlike the second step, the commit button is left enabled here, so the presenter has to
     * check hasUploadedLifeImg itself.
     */
    private void initWidget(View view) {
        mLifeImg = (ProgressImageView) view.findViewById(R.id.ksyun_authority_third_step_life_img);
        mCommitBtn = (Button) view.findViewById(R.id.ksyun_authority_third_step_commit_btn);
        mLifeImg.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onLifeImgUploadStatus(int status, int progress, Bitmap bitmap) {
        switch (status) {
            case 0:
                mLifeImg.setProgress(progress);
                break;
            case 1:
                hasUploadedLifeImg = true;
                mLifeImg.setNeedProgressAnim(false);
                break;
            case 2:
                hasUploadedLifeImg = false;
                mLifeImg.setNeedProgressAnim(false);
                break;
            case 3:
                if (bitmap != null) {
                    mLifeImg.setImageBitmap(bitmap);
                    mLifeImg.setNeedProgressAnim(true);
                }
                break;
            case 4:
                hasUploadedLifeImg = false;
                mLifeImg.setNeedProgressAnim(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasUploadedLifeImg() {
        return hasUploadedLifeImg;
    }
}
