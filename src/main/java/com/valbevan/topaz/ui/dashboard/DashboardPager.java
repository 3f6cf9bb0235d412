/*
 * A record of one dashboard banner, its four strings set once by the constructor and only read
 * afterwards.
 */
package com.valbevan.topaz.ui.dashboard;

/**
 * One banner of the dashboard's pager: its title, image, type ("webview" opens url) and url.
 */
public class DashboardPager {
    private String title;
    private String image_url;
    private String type;
    private String url;

    public DashboardPager(String title, String image_url, String type, String url) {
        this.title = title;
        this.image_url = image_url;
        this.type = type;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
