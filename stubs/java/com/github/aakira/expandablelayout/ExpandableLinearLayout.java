/*
 * Stand-in for the expandablelayout library (com.github.aakira), which no registry here serves:
 * only what the app calls, written from its callers.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that starts collapsed (its children hidden, no height) and expands to show them.
 * The listener hears of each change before it is made.
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private ExpandableLayoutListenerAdapter listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        boolean open = getVisibility() != View.VISIBLE;
        if (listener != null) {
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
