/*
 * Callback contract that hands a single JSON payload to a listener.
 */
package com.valbevan.topaz.ui.results;

import org.json.JSONObject;

public interface OnCustomEventListenerResults {
   void onEventResults(JSONObject jsonObject);
}
