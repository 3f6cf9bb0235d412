/*
 * Holds a sale point's name and its coordinates as doubles, fixed at construction.
 */
package com.valbevan.topaz.ui.sale_points;

/**
 * A sale point and where it is, longitude before latitude.
 */
public class Point {
    private String name;
    private double lng;
    private double lat;

    /**
     * Longitude comes before latitude here, the reverse of the common order, so swapped arguments
     * still compile but put the point in the wrong place.
     */
    public Point(String name, double lng, double lat) {
        this.name = name;
        this.lng = lng;
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
