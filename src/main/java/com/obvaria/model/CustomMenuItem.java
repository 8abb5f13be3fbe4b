package com.obvaria.model;

/**
 * One row of a popup menu: a title, an icon (0 for none) and the tag reported when it is tapped.
 */
public class CustomMenuItem {

    private String mTitle;
    private int mDrawable;
    private String mTag;

    public CustomMenuItem(String title, int drawable, String tag) {
        mTitle = title;
        mDrawable = drawable;
        mTag = tag;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public String getTag() {
        return mTag;
    }
}
