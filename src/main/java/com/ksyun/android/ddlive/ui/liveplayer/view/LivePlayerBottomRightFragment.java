/*
 * Shows a bottom-right overlay in the live player with a daily-task button and a chest button. The
 * task button carries a completed/total counter, and each button is visible only when its switch
 * in GlobalInfo equals 1. Once the view exists, onViewCreated binds the widgets and resolves both
 * page URLs through Router2. A click then opens the matching CommonWebViewPopWindow at the bottom
 * of the root view, passing the anchor id given through setAnchorId. Soft-keyboard callbacks hide
 * the whole container once the keyboard is shown and restore it when the keyboard hides.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.fragment.BaseKeyboardFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.jsbridge.webview.view.CommonWebViewPopWindow;
import com.ksyun.android.ddlive.log.KsyLog;

public class LivePlayerBottomRightFragment extends BaseKeyboardFragment implements View.OnClickListener{
    public static final String TAG = "LivePlayerBottomRightFragment";

    private Activity mActivity;
    private Context mContext;
    private RelativeLayout taskContainer;
    private ImageView eveyDayTaskIv;
    private LinearLayout bottomRightLL;
    private ImageView chestIv;
    private TextView taskProcess;
    private View mBaseView;
    private CommonWebViewPopWindow taskWebViewPopWindow;
    private CommonWebViewPopWindow chestWebViewPopWindow;
    /**
     * Both URLs stay null until setUrl runs, and onClick opens no window while its URL is null or
     * empty.
     */
    private String urlTask,urlChest;
    /**
     * Stays 0 until setAnchorId is called; it is logged and handed to whichever window a click
     * opens.
     */
    private int anchorOpenId ;
    public LivePlayerBottomRightFragment(){

    }

    private void initView(View view) {
        bottomRightLL = (LinearLayout) view.findViewById(R.id.live_player_bottom_right_container);
        taskContainer = (RelativeLayout) view.findViewById(R.id.every_day_task_container);
        eveyDayTaskIv = (ImageView) view.findViewById(R.id.every_day_task_iv);
        taskProcess = (TextView) view.findViewById(R.id.task_process);
        // The counter reads GlobalInfo, so counts stored by setTaskProcess before the view existed
        // still show, e.g. 2 completed of 5 gives "2/5".
        taskProcess.setText(GlobalInfo.getComplateTask()+"/"+GlobalInfo.getTotalTask());
        chestIv = (ImageView) view.findViewById(R.id.the_chest_iv);
        taskContainer.setOnClickListener(this);
        chestIv.setOnClickListener(this);
        // Any switch value other than 1 hides the button with GONE, so it also takes no layout
        // space.
        if(GlobalInfo.getEnum_global_task_switch()==1){
            taskContainer.setVisibility(View.VISIBLE);
        }else{
            taskContainer.setVisibility(View.GONE);
        }
        if(GlobalInfo.getEnum_global_chest_switch()==1){
            chestIv.setVisibility(View.VISIBLE);
        }else{
            chestIv.setVisibility(View.GONE);
        }
    }
    /**
     * Each window field is assigned only on its first successful click, hence the null checks
     * before dismissing.
     */
    public void hidePopWindow(){
        if(chestWebViewPopWindow!=null){
            chestWebViewPopWindow.dismiss();
        }
        if(taskWebViewPopWindow!=null){
            taskWebViewPopWindow.dismiss();
        }
    }

    public void hideView(){
        if(bottomRightLL!=null){
            bottomRightLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.every_day_task_container:
                KsyLog.d("LivePlayerBottomRightFragment","onclick  R.id.every_day_task_container  anchorOpenId = "+anchorOpenId);
                if(mContext!=null && !TextUtils.isEmpty(urlTask)){
                    // The window is built from the URL and anchor id current at click time, then
                    // shown at the bottom of mBaseView, the root stored by onCreateView.
                    taskWebViewPopWindow = CommonWebViewPopWindow.getSingletonCharPopWind(mContext,urlTask,anchorOpenId,R.layout.fragment_common_webview_nonative_tile_popwindow,mActivity).initPopWindow(true, R.style.mypopwindow_anim_style,-1, -2);
                    taskWebViewPopWindow.showAtLocation(mBaseView, Gravity.BOTTOM,0,0);
                }

                break;
            case R.id.the_chest_iv:
                KsyLog.d("LivePlayerBottomRightFragment","onclick  R.id.the_chest_iv anchorOpenId = "+anchorOpenId);
                if(mContext!=null && !TextUtils.isEmpty(urlChest)){
                    chestWebViewPopWindow = CommonWebViewPopWindow.getSingletonCharPopWind(mContext,urlChest,anchorOpenId,R.layout.chest_bottom_right_popwindow,mActivity).initPopWindow(true, R.style.mypopwindow_anim_style,-1, -2);
                    chestWebViewPopWindow.showAtLocation(mBaseView, Gravity.BOTTOM,0,0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_live_player_bottom_right, container, false);
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, a null mContext makes onClick skip opening either window.
        if(mContext!=null){
            mContext = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onSoftKeyboardHide() {
        // Restores the container that onSoftKeyboardShowOver hid.
        showView();
    }

    @Override
    protected void onSoftKeyboardShow() {
    }

    @Override
    protected void onSoftKeyboardShowOver() {
        hideView();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // setUrl needs mContext, which onAttach has set by the time the view is created.
        setUrl();
    }

    public void setAnchorId(int anchorId) {
        this.anchorOpenId = anchorId;
    }

    /**
     * Counts go to GlobalInfo even before the view exists; the label refreshes only once initView
     * has bound it. The pulse plays only for a positive completed count, e.g. (5, 0) shows "0/5"
     * with no animation.
     */
    public void setTaskProcess(int totalTask,int complateTask){
        GlobalInfo.setTotalTask(totalTask);
        GlobalInfo.setComplateTask(complateTask);
        if(complateTask>0){
            startShowAnimation();
        }
        if(taskProcess!=null){
            taskProcess.setText(GlobalInfo.getComplateTask()+"/"+GlobalInfo.getTotalTask());

        }

    }

    public void setUrl() {
        urlTask = Router2.getInstance(mContext).transform(BeanConstants.KSY_USER_TASK);
        urlChest = Router2.getInstance(mContext).transform(BeanConstants.KSY_BOX);
    }

    public void showView(){
        if(bottomRightLL!=null){
            bottomRightLL.setVisibility(View.VISIBLE);
        }
    }

    public void startShowAnimation(){
        if(taskContainer!=null){
            // Scaling 0.6 to 1 twice over 800 ms gives two quick bounces of the task button.
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(taskContainer, "scaleY", 0.6f, 1f,0.6f,1f);
            // The pivot sits at the left edge and the bottom (the view's height), so the button
            // grows upward from its bottom-left corner; before layout the height is 0 and the
            // pivot falls on the top edge instead.
            int detectorCenterY = taskContainer.getHeight();
            taskContainer.setPivotX(0);
            taskContainer.setPivotY(detectorCenterY);
            scaleAnimator.setDuration(800);
            scaleAnimator.start();
        }
    }
}
