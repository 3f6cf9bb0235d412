/*
 * Callback that AppService.couponChangeSelectedRefresh calls with a position.
 */
package com.valbevan.topaz.core;

public interface OnCustomEventListenerSelectedRefresh {
    void onEventSelectedRefresh(int pos);
}
