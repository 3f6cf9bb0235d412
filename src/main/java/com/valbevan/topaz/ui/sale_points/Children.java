/*
 * Pairs a child area's display name with its numeric id, both fixed at construction.
 */
package com.valbevan.topaz.ui.sale_points;

/**
 * A child area of a region.
 */
public class Children {
    private String name;
    private int id;

    public Children(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
