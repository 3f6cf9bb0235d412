/*
 * Callback giving a map listener a point's longitude, then latitude.
 */
package com.valbevan.topaz.ui.sale_points;

public interface OnCustomEventListenerMapList {
    void onEventMapList(double lng, double lat);
}
