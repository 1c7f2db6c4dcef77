/*
 * Runs the second step of anchor verification, where the user types an ID number and uploads three
 * ID images, while a presenter owned by the host activity drives the step. Clicks on the three
 * image slots and the commit button go to that presenter, which sends upload progress back through
 * the three per-image status callbacks. Those callbacks update each ProgressImageView and keep one
 * boolean per slot. The presenter later reads the slot flags and the typed ID number through the
 * query methods. The next button stays disabled until the presenter calls enableNextBtn(true).
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityNewContract;
import com.ksyun.android.ddlive.ui.widget.ProgressImageView;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 主播认证第二步Fragment
 */
public class AnchorAuthoritySecondStepFragment extends BaseFragment implements View.OnClickListener, AnchorAuthorityNewContract.SecondStepView {
    /**
     * Field for the ID number; initWidget hands it to the presenter's text listener, and
     * getIdentifyNum reads it back.
     */
    private EditText mIdentifyEt;
    /**
     * Holds the text read by the last getIdentifyNum call and is refreshed on every call, so
     * between calls it may not match the field.
     */
    private String mIdentifyNum;
    private ProgressImageView mIdentifyFirstImg;
    private ProgressImageView mIdentifySecondImg;
    private ProgressImageView mIdentifyThirdImg;
    private SimpleDraweeView mIdentifySampleCorrectImg;
    private SimpleDraweeView mIdentifySampleIncorrectImg;
    private ImageView mIdentifySampleImg;
    private Button mNextBtn;
    /**
     * Per-slot upload flags, set true only by status 1 of the matching status callback and cleared
     * by statuses 2 and 4; the presenter reads them through the has...Img methods.
     */
    private boolean hasUploadedFirstImg = false;
    private boolean hasUploadedSecondImg = false;
    private boolean hasUploadedThirdImg = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.ksyun_fragment_authority_second_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets are bound only after the view exists; until then every view field is null.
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
        // The keyboard is hidden before any branch runs, so even a click that matches no ID closes
        // it.
        Utils.hiddenKeyBoard(getActivity());
        // Each branch casts the host to AnchorAuthorityExamineNewActivity, so this fragment only
        // works inside that activity; any other host throws ClassCastException. Slots 0, 1 and 2
        // are passed to shopChoosePopup for the three images here, and the third step uses slot 3.
        if (v.getId() == R.id.ksyun_authority_second_step_commit_btn) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().commitSecondStepResult();
        } else if (v.getId() == R.id.ksyun_authority_second_step_identify_first_img) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().shopChoosePopup(0);
        } else if (v.getId() == R.id.ksyun_authority_second_step_identify_second_img) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().shopChoosePopup(1);
        } else if (v.getId() == R.id.ksyun_authority_second_step_identify_third_img) {
            ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().shopChoosePopup(2);
        }
    }

    /**
     * Binds the views and registers this fragment as click listener for the commit button and the
     * three image slots; the two sample images get no listener.
     */
    private void initWidget(View view) {
        mIdentifyEt = (EditText) view.findViewById(R.id.ksyun_authority_second_step_identify_num_et);
        mIdentifyFirstImg = (ProgressImageView) view.findViewById(R.id.ksyun_authority_second_step_identify_first_img);
        mIdentifySecondImg = (ProgressImageView) view.findViewById(R.id.ksyun_authority_second_step_identify_second_img);
        mIdentifyThirdImg = (ProgressImageView) view.findViewById(R.id.ksyun_authority_second_step_identify_third_img);
        mIdentifySampleCorrectImg = (SimpleDraweeView) view.findViewById(R.id.ksyun_authority_second_step_identify_sample_correct_img);
        mIdentifySampleIncorrectImg = (SimpleDraweeView) view.findViewById(R.id.ksyun_authority_second_step_identify_sample_incorrect_img);
        mNextBtn = (Button) view.findViewById(R.id.ksyun_authority_second_step_commit_btn);
        mNextBtn.setOnClickListener(this);
        mIdentifyFirstImg.setOnClickListener(this);
        mIdentifySecondImg.setOnClickListener(this);
        mIdentifyThirdImg.setOnClickListener(this);
        // The button starts disabled so the step cannot be committed before the presenter enables
        // it.
        enableNextBtn(false);
        ((AnchorAuthorityExamineNewActivity) getActivity()).getAnchorPresenter().addPhoneNumTextListener(mIdentifyEt);
    }


    @Override
    public void enableNextBtn(boolean enable) {
        if (mNextBtn != null) {
            if (enable) {
                mNextBtn.setEnabled(true);
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_first_step_next_bg);
                mNextBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mNextBtn.setEnabled(false);
                mNextBtn.setBackgroundResource(R.drawable.ksyun_btn_anchor_authority_verify_bg);
                mNextBtn.setTextColor(getResources().getColor(R.color.anchor_authority_verify_bg_disable_gray));
            }
        }
    }

    @Override
    public void loadIdentifySampleImg() {
        loadSampleIdentifyImg();
    }

    @Override
    public String getIdentifyNum() {
        // Returns null rather than an empty string when the field is empty or not yet bound, so
        // the caller only needs a null check.
        String identifyNum = null;
        if (mIdentifyEt != null) {
            mIdentifyNum = mIdentifyEt.getText().toString();
            if (!TextUtils.isEmpty(mIdentifyNum)) {
                identifyNum = mIdentifyNum;
            }
        }
        return identifyNum;
    }

    /**
     * Loads the correct and incorrect sample photos from the URLs in GlobalInfo, or shows the
     * bundled images instead.
     */
    private void loadSampleIdentifyImg() {
        String correctUrl = GlobalInfo.getIdCardSamplePhotoUrlCorrect();
        String incorrectUrl = GlobalInfo.getIdCardSamplePhotoUrlIncorrect();
        // Both URLs must be non-empty for either to be loaded. If only the correct URL is set,
        // both views fall back to the bundled images, so the two samples always come from the same
        // source.
        if (!TextUtils.isEmpty(correctUrl) && !TextUtils.isEmpty(incorrectUrl)) {
            ImageLoader.loadImage(mIdentifySampleCorrectImg, correctUrl);
            ImageLoader.loadImage(mIdentifySampleIncorrectImg, incorrectUrl);
        } else {
            mIdentifySampleCorrectImg.setImageResource(R.mipmap.anchor_identify_correct);
            mIdentifySampleIncorrectImg.setImageResource(R.mipmap.anchor_identify_incorrect);
        }
    }

    @Override
    public void onIdentifyFirstImgUploadStatus(int status, int progress, Bitmap bitmap) {
        switch (status) {
            case 0:
                mIdentifyFirstImg.setProgress(progress);
                break;
            case 1:
                hasUploadedFirstImg = true;
                mIdentifyFirstImg.setNeedProgressAnim(false);
                break;
            case 2:
                hasUploadedFirstImg = false;
                mIdentifyFirstImg.setNeedProgressAnim(false);
                break;
            case 3:
                // A status 3 with a null bitmap leaves both the image and the animation unchanged.
                if (bitmap != null) {
                    mIdentifyFirstImg.setImageBitmap(bitmap);
                    mIdentifyFirstImg.setNeedProgressAnim(true);
                }
                break;
            case 4:
                hasUploadedFirstImg = false;
                mIdentifyFirstImg.setNeedProgressAnim(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIdentifySecondImgUploadStatus(int status, int progress, Bitmap bitmap) {
        switch (status) {
            case 0:
                mIdentifySecondImg.setProgress(progress);
                break;
            case 1:
                hasUploadedSecondImg = true;
                mIdentifySecondImg.setNeedProgressAnim(false);
                break;
            case 2:
                hasUploadedSecondImg = false;
                mIdentifySecondImg.setNeedProgressAnim(false);
                break;
            case 3:
                if (bitmap != null) {
                    mIdentifySecondImg.setImageBitmap(bitmap);
                    mIdentifySecondImg.setNeedProgressAnim(true);
                }
                break;
            case 4:
                hasUploadedSecondImg = false;
                mIdentifySecondImg.setNeedProgressAnim(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIdentifyThirdImgUploadStatus(int status, int progress, Bitmap bitmap) {
        switch (status) {
            case 0:
                mIdentifyThirdImg.setProgress(progress);
                break;
            case 1:
                hasUploadedThirdImg = true;
                mIdentifyThirdImg.setNeedProgressAnim(false);
                break;
            case 2:
                hasUploadedThirdImg = false;
                mIdentifyThirdImg.setNeedProgressAnim(false);
                break;
            case 3:
                if (bitmap != null) {
                    mIdentifyThirdImg.setImageBitmap(bitmap);
                    mIdentifyThirdImg.setNeedProgressAnim(true);
                }
                break;
            case 4:
                hasUploadedThirdImg = false;
                mIdentifyThirdImg.setNeedProgressAnim(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasFrontIdentifyImg() {
        return hasUploadedFirstImg;
    }

    @Override
    public boolean hasBackIdentifyImg() {
        return hasUploadedSecondImg;
    }

    @Override
    public boolean hasThirdIdentifyImg() {
        return hasUploadedThirdImg;
    }
}
