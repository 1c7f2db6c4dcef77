/*
 * Lists the report reasons held in GlobalInfo as check boxes and records each box's state in
 * mChecked, a list kept the same length and order as mReportList. The reasons are read once in the
 * constructor, so later changes to GlobalInfo do not reach this list. Callers read the public
 * mChecked to find the chosen reasons and are told through OnReportListClickListener whenever a
 * box is toggled.
 */
package com.ksyun.android.ddlive.ui.widget.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.ui.widget.report.model.STQueryReportTypeInfoRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报理由列表（全局配置中的举报类型），每项可勾选，mChecked 与 mReportList 按下标对应
 */
public class ReportPopupAdapter extends RecyclerView.Adapter<ReportPopupAdapter.ViewHolder> {

    public interface OnReportListClickListener {
        void onReportListClick();
    }

    private final Context mContext;
    /**
     * Public so callers can read the reasons and their selections; the two lists must stay equal
     * in size.
     */
    public final List<STQueryReportTypeInfoRsp.STReportTypeInfo> mReportList = new ArrayList<>();
    public final List<Boolean> mChecked = new ArrayList<>();
    private OnReportListClickListener mListener;

    public ReportPopupAdapter(Context context) {
        mContext = context;
        // With no configured reasons both lists stay empty and nothing is shown.
        if (GlobalInfo.getReportList() != null) {
            mReportList.addAll(GlobalInfo.getReportList());
        }
        for (int i = 0; i < mReportList.size(); i++) {
            mChecked.add(false);
        }
    }

    public void setReportListClickListener(OnReportListClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        checkBox.setPadding(pad, pad, pad, pad);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Removing the old listener first stops setChecked from writing this row's state into the
        // position the recycled view showed before.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setText(mReportList.get(position).ReportTypeName);
        holder.mCheckBox.setChecked(mChecked.get(position));
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time rather than taken from the bind call, so it
                // stays right if rows move; NO_POSITION is skipped while the row is being removed.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mChecked.set(pos, isChecked);
                }
                if (mListener != null) {
                    // Called on each toggle, whether the box became checked or unchecked.
                    mListener.onReportListClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReportList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox mCheckBox;

        ViewHolder(CheckBox itemView) {
            super(itemView);
            mCheckBox = itemView;
        }
    }
}
