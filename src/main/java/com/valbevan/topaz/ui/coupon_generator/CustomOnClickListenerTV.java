/*
 * Two-option counterpart of CustomOnClickListener: it holds two option views plus the position,
 * opt and won values from construction, and hands them with the tapped view to OnCustomClickTV on
 * every click.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.view.View;

public class CustomOnClickListenerTV implements View.OnClickListener {
    OnCustomClickListenerTV callbackTV;
    View oneTV;
    int position ;
    View twoTV;
    int opt;
    int won;


    public CustomOnClickListenerTV(OnCustomClickListenerTV callbackTV, View oneTV, View twoTV, int pos , int opt, int won){
        this.position=pos;
        this.callbackTV=callbackTV;
        this.oneTV=oneTV;
        this.twoTV=twoTV;
        this.opt=opt;
        this.won=won;
    }


    @Override
    public void onClick(View v) {
        callbackTV.OnCustomClickTV(v,oneTV,twoTV,position,opt,won);

    }

    public interface OnCustomClickListenerTV{
        public  void OnCustomClickTV(View v, View oneTV,  View twoTV, int position,int opt,int won);
    }

}
