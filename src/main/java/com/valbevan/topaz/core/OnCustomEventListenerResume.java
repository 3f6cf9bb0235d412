/*
 * Callback that AppService.couponChangeResume calls on every registered listener.
 */
package com.valbevan.topaz.core;

public interface OnCustomEventListenerResume {
    void onEventResume(int pos);
}
