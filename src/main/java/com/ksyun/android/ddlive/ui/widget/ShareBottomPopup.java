/*
 * An empty PopupWindow subclass: the constructor ignores size, and onClick does nothing.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class ShareBottomPopup extends PopupWindow implements View.OnClickListener {

	public ShareBottomPopup(Context context, int size){
		super(context);
	}
	@Override
	public void onClick(View arg0) {

	}

}
