package com.valbevan.topaz.ui.coupon_generator;

/**
 * Carries a league's grid position, name, game count and short name.
 */
public interface OnCustomEventListenerFilter {
    void onEvent(int gPosition, String league_name, int game_count, String leagueShortName);
}
