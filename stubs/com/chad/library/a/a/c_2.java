// Small replacement for a RecyclerView helper library's view holder (com.chad.library.a.a.c_2, the name SectionAdapter
// uses): field a is the row view; a(viewId, text) sets a TextView's text.
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {
    /** The row view. */
    public final View a;
    private final SparseArray<View> mViews = new SparseArray<>();

    public c_2(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V b(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = a.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public c_2 a(int viewId, CharSequence text) {
        TextView view = b(viewId);
        view.setText(text);
        return this;
    }
}
