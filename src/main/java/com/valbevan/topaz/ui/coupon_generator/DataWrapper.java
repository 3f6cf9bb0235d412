/*
 * Wraps a Coupons list in a Serializable object; the constructor keeps the given list by
 * reference, and getCoupons returns that same list.
 */
package com.valbevan.topaz.ui.coupon_generator;

import java.io.Serializable;
import java.util.ArrayList;

public class DataWrapper implements Serializable {
    public DataWrapper(ArrayList<Coupons> data) {
        this.coupons = data;
    }
    //just a getter
    public ArrayList<Coupons> getCoupons() {
        return coupons;
    }
    private ArrayList<Coupons> coupons;
}
