/*
 * Listener contract with a single no-argument method, onEventMyCoupon.
 */
package com.valbevan.topaz.core;

public interface OnCustomMyCouponListener {
    void onEventMyCoupon();
}
