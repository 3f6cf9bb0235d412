/*
 * Keeps a region's name, id and the raw JSON array of its child areas, left unparsed until a
 * caller reads it.
 */
package com.valbevan.topaz.ui.sale_points;

import org.json.JSONArray;

/**
 * A region of sale points with its child areas as the server sends them.
 */
public class Regions {
    private String name;
    private int id;
    private JSONArray children;

    public Regions(String name, int id, JSONArray children) {
        this.name = name;
        this.id = id;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the held array itself, so any change a caller makes to it shows in this region too.
     */
    public JSONArray getChildren() {
        return children;
    }
}
