/*
 * A plain holder of one bet group, read by CouponExpandableAdapter for its title, mms icon and
 * rows.
 */
package com.valbevan.topaz.ui.coupon_generator;

import java.util.ArrayList;

/**
 * A bet group of a game: its title, its mms icon and its rows. headerTextColor 1 shows the title
 * in green.
 */
public class Group {
    private String title;
    private int mms;
    private int type;
    private int headerTextColor;
    /**
     * Starts empty; setItems replaces the list itself rather than copying into it.
     */
    private ArrayList<Child> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMms() {
        return mms;
    }

    public void setMms(int mms) {
        this.mms = mms;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }
}
