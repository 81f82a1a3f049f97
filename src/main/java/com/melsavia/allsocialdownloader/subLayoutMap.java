package com.melsavia.allsocialdownloader;

import android.graphics.drawable.Drawable;

/**
 * One service tile of the main screen: the fixed service id that picks its screen, and its icon,
 * title and colour.
 */
public class subLayoutMap {

    private final int id;
    private final Drawable icon;
    private final String title;
    private final int colour;

    subLayoutMap(int id, Drawable icon, String title, int colour) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.colour = colour;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getColour() {
        return colour;
    }
}
