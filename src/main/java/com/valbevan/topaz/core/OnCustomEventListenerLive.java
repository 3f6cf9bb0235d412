/*
 * Callback that AppService.couponChangeLive calls with a position, two scores, game id and minute.
 */
package com.valbevan.topaz.core;

public interface OnCustomEventListenerLive {
    void onEventLive(int pos, int home, int away, String gameId, String minute);
}
