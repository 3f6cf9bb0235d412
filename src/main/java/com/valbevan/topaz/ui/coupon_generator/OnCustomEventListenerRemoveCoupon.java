/*
 * Declares a single no-argument callback, onEventRemoveCoupon, for listeners to implement.
 */
package com.valbevan.topaz.ui.coupon_generator;

public interface OnCustomEventListenerRemoveCoupon {
    void onEventRemoveCoupon();
}
