/*
 * Callback that AppService.couponChangeBage calls with a push id.
 */
package com.valbevan.topaz.core;

public interface OnCustomEventListenerBadge {
    void onEventBage(int pushId);
}
