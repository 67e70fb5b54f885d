package com.vs.fennezo.ly.model.menu;

/**
 * One drawer entry: the type names the action, the title is shown next to the icon.
 */
public class MenuDrawerModel {
    private final String type;
    private final String title;
    private final int iconDrawable;

    public MenuDrawerModel(String type, String title, int iconDrawable) {
        this.type = type;
        this.title = title;
        this.iconDrawable = iconDrawable;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }
}
