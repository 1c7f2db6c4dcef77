/*
 * Shows a full-width popup that lists report reasons and sends the reasons the user checked as a
 * report against one anchor. The reasons live in a RecyclerView backed by ReportPopupAdapter,
 * which keeps the checked state in its mChecked list. The confirm button joins the checked
 * reasons' ReportType values with "#" and passes them to ReportPopupPresenter.addReport. The
 * presenter calls back through showToast, which shows a snackbar and dismisses the popup. A touch
 * released on the dimmed area above the panel also dismisses it.
 */
package com.ksyun.android.ddlive.ui.widget.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReportPopupContract;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

/**
 * Class description: 对主播进行举报的弹出菜单
 */
public class ReportPopup extends PopupWindow implements View.OnClickListener, ReportPopupContract.View, ReportPopupAdapter.OnReportListClickListener {

    /**
     * Id of the anchor being reported; on confirm it is compared with the logged-in user's id to
     * choose the report tag.
     */
    private int anchorOpenId;
    private String anchorName;
    private View mPopView;
    private RecyclerView mRecycleView;
    private ReportPopupAdapter mAdapter;
    private TextView mTv_confirm;
    private ReportPopupPresenter mReportPopupPresenter;
    private Context mContext;
    private OnReportPopupListener listener;
    /**
     * Set after the first checked reason is appended during one confirm click, so each later
     * reason gets a "#" before it; cleared at the end of the click so the next confirm starts
     * fresh.
     */
    private boolean mMoreThanOne = false;

    public ReportPopup(Context context, OnReportPopupListener listener, int anchorOpenId, String anchorName) {
        super(context);
        this.listener = listener;
        this.mContext = context;
        this.anchorOpenId = anchorOpenId;
        this.anchorName = anchorName;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_popup_report, null);

        setContentView(mPopView);
        // The popup spans the screen width and is only as tall as the inflated layout.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mTv_confirm = (TextView) mPopView.findViewById(R.id.tv_confirm);
        mRecycleView = (RecyclerView) mPopView.findViewById(R.id.mRecycleView);
        mTv_confirm.setOnClickListener(this);
        initRecyclerView();

        // Focusable plus outside-touchable lets a tap outside the content or the back key close
        // the popup; a non-null background is what allows outside-touch dismissal on older
        // platform versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));

        //设置滑动响应
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            // Consumes every touch on the content. A release above the top edge of pop_layout
            // dismisses the popup.
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in mPopView's coordinates, so y < top means the finger was
                // lifted over the area above pop_layout rather than on the panel itself.
                int height = mPopView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        FeedbackApi mFeedbackApi = new FeedbackApi();
        // The popup passes itself as the presenter's view, so report results come back through
        // showToast below.
        mReportPopupPresenter = new ReportPopupPresenter(mFeedbackApi, this, context);
    }

    /**
     * Vertical list of reasons; the adapter owns both the reason list and the parallel checked
     * flags that onClick reads.
     */
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //获取布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        //设置ItemAnimator
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        //设置固定大小
        mRecycleView.setHasFixedSize(true);
        mAdapter = new ReportPopupAdapter(mContext);
        mRecycleView.setAdapter(mAdapter);
        // The click callback is empty, so the checked state is read from the adapter only when
        // confirm is pressed.
        mAdapter.setReportListClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                StringBuffer sb = new StringBuffer();
                // Example: mChecked [true, false, true] with ReportTypes 1, 2, 3 builds "1#3";
                // indices of mChecked and mReportList are used as matching positions.
                for (int i = 0; i < mAdapter.mChecked.size(); i++) {
                    //将用户选中的投诉理由的类型传递
                    if (mAdapter.mChecked.get(i)) {
                        int reportType = mAdapter.mReportList.get(i).ReportType;
                        if (mMoreThanOne) {
                            sb.append("#" + reportType);
                        } else {
                            sb.append(reportType);
                        }
                        mMoreThanOne = true;
                    }
                }
                // With nothing checked, a snackbar asks for a selection and no request is sent.
                if (sb.length() == 0) {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, mContext.getResources().getString(R.string.live_not_select), 3500).show();
                } else {
                    // Reporting one's own stream is tagged "streamer_tag"; reporting someone
                    // else's stream is tagged "player_live_tag".
                    if (anchorOpenId == UserInfoManager.getUserInfo().getUserId()) {
                        mReportPopupPresenter.addReport("streamer_tag", sb.toString(), anchorOpenId, anchorName);
                    } else {
                        mReportPopupPresenter.addReport("player_live_tag", sb.toString(), anchorOpenId, anchorName);
                    }
                }
                // The listener is told about the confirm whether or not a report was actually
                // sent.
                listener.onConfirm();
                mMoreThanOne = false;
                break;
        }
    }

    @Override
    public void onReportListClick() {

    }

    @Override
    public void showToast(String msg) {
        KsyunTopSnackBar.make(mContext, msg, 3500).show();
        this.dismiss();
    }

    /**
     * Of these callbacks, this class itself only calls onConfirm.
     */
    public interface OnReportPopupListener {
        void onCancel();

        void onConfirm();

        void onCreateRelation();
    }
}
