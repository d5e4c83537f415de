/*
 * setAdapter registers changeAdapter as the adapter's change listener and runs it once at once.
 * Each run removes every child and then adds one view per item, in adapter order, from the
 * adapter's getView, so the children always mirror the adapter's current list.
 */
package com.dormenex.doctorside.view.search;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout whose children are the views of a TagAdapter, rebuilt whenever the adapter reports
 * a change.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registered before the first build, so any notifyDataChanged from now on rebuilds the
        // tags.
        mTagAdapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Clearing first keeps a rebuild from leaving views of items no longer in the list; every
        // tag view is asked for anew.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            addView(mTagAdapter.getView(this, i, mTagAdapter.getItem(i)));
        }
    }
}
