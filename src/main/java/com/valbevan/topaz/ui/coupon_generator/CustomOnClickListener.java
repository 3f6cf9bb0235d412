/*
 * Click listener that stores three option views, the row position, the chosen option and the won
 * index given at construction, and passes all of them, along with the tapped view, to the
 * OnCustomClickListener callback on each click.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.view.View;

public class CustomOnClickListener  implements View.OnClickListener{

    OnCustomClickListener callback;
    int position ;
    View one;
    View x;
    View two;
    int opt;
    int won;

    public CustomOnClickListener(OnCustomClickListener callback, View one,  View x,  View two,int pos ,int opt, int won){
        this.position=pos;
        this.callback=callback;
        this.one=one;
        this.x=x;
        this.two=two;
        this.opt=opt;
        this.won=won;
    }


    @Override
    public void onClick(View v) {
        callback.OnCustomClick(v, one,x,two,position,opt,won);

    }
    public interface OnCustomClickListener{
        public  void OnCustomClick(View v, View one,  View x,  View two,int position,int opt,int won);

    }

}
