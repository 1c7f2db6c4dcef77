/*
 * Minimal RecyclerView view holder whose public name field the constructor does not assign.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class MainTabViewHolder extends RecyclerView.ViewHolder {
	public TextView name;

	public MainTabViewHolder(View v) {
		super(v);
	}
}
