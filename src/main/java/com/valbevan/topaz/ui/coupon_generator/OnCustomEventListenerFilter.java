package com.valbevan.topaz.ui.coupon_generator;

/**
 * Carries a filter dialog event from MainActivity.couponChange: the sport type, the league id, the
 * action (0 a league was tapped, 1 a date was picked, 2 the date picker was cancelled) and the date.
 */
public interface OnCustomEventListenerFilter {
    void onEvent(int type, String id, int action, String date);
}
