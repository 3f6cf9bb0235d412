/*
 * Click listener tied to one list position: each click on its view passes the stored position to
 * the callback's onNavigationItemSelected. MenuAdapter attaches a new one to every row it binds.
 */
package com.valbevan.topaz.activities;

import android.view.View;

public class CustomItemEventListener implements View.OnClickListener {
    OnCustomItemMenuEventListener callback;
    int pos;

    public interface OnCustomItemMenuEventListener {
        void onNavigationItemSelected(int position);
    }

    public CustomItemEventListener(OnCustomItemMenuEventListener callback, int pos) {
        this.callback = callback;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        this.callback.onNavigationItemSelected(this.pos);
    }
}
