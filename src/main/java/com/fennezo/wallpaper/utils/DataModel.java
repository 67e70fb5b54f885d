package com.fennezo.wallpaper.utils;

/**
 * One row of a wallpaper table in the bundled database: its id and image link.
 */
public class DataModel {
    private int id;
    private String link;

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
