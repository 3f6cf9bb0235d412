/*
 * Carries one news item's date, image URL, description, title and content as strings, fixed at
 * construction.
 */
package com.valbevan.topaz.ui.news;

/**
 * One news item as the news list gives it; the image is a full URL.
 */
public class News {
    private String date;
    private String image;
    private String description;
    private String title;
    private String content;

    /**
     * All five parameters are strings, so the compiler cannot catch two passed in the wrong order;
     * callers must keep date, image, description, title, content.
     */
    public News(String date, String image, String description, String title, String content) {
        this.date = date;
        this.image = image;
        this.description = description;
        this.title = title;
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
