/*
 * Wraps a target view in a FrameLayout and lays a small oval counter over its top right corner.
 * The constructor does the rewrap once; show, hide and increment then change only this view's
 * visibility and text.
 */
package com.valbevan.topaz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count drawn over the top right corner of a target view. The target is moved into a new
 * FrameLayout in its parent, at its own place, with the badge above it; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.parseColor("#FFC107"));
        setBackgroundDrawable(background);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        // 4dp in pixels: at density 2.0 this gives 8px left and right, and none at the top and
        // bottom.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
        // The target must already sit in a ViewGroup. The frame takes its index and LayoutParams,
        // so the layout around it does not move.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        frame.addView(target);
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }

    /**
     * The badge's own state, whatever its parents show.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    public int increment(int offset) {
        int count;
        try {
            // Text that is not a whole number counts as 0: "3" with offset 2 gives "5", and empty
            // text with offset 2 gives "2".
            count = Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        setText(String.valueOf(count + offset));
        return count + offset;
    }

    public int decrement(int offset) {
        // There is no floor at zero: decrement(1) on "0" gives -1.
        return increment(-offset);
    }
}
