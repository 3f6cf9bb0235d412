/*
 * Click listener for a grid cell that forwards the tapped view, together with the cell layout,
 * position and option value fixed at construction, to an OnCustomClickListenerGridVeiw callback on
 * each click.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.view.View;

public class CustomOnClickListenerGridView implements View.OnClickListener {
    OnCustomClickListenerGridVeiw callback;
    int position;
    View gridLayout;
    int opt;

    public CustomOnClickListenerGridView(OnCustomClickListenerGridVeiw callback, View gridLayout, int position, int opt) {

        this.callback = callback;
        this.gridLayout = gridLayout;
        this.position = position;
        this.opt = opt;
    }

    @Override
    public void onClick(View v) {
        callback.OnCustomClickGridView(v, gridLayout, position,opt);

    }

    public interface OnCustomClickListenerGridVeiw{
        public void OnCustomClickGridView(View v, View gridLayout,  int position, int opt);
    }
}
