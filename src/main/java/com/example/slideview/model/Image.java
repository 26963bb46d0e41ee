/*
 * Plain holder whose three strings are set once by the constructor and never changed, since there
 * are no setters; the unused fields stay null, as MainActivity passes no url for a bundled picture
 * and no name or type for an online one.
 */
package com.example.slideview.model;

/**
 * A picture of a grid: the drawable name and type of a bundled one, or the url of an online one.
 */
public class Image {
    private String name;
    private String type;
    private String url;

    public Image(String name, String type, String url) {
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
