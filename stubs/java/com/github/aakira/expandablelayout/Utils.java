/*
 * Stand-in for the expandablelayout library (com.github.aakira), which no registry here serves:
 * only what the app calls, written from its callers.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    private Utils() {
    }

    /**
     * The interpolator of an animation. This stand-in knows no interpolator types, so every type
     * moves at an even pace.
     */
    public static TimeInterpolator createInterpolator(int type) {
        return new LinearInterpolator();
    }
}
