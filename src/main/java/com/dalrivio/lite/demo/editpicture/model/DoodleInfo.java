/*
 * Holds one stroke with its own copy of the path, so later edits to the caller's Path do not
 * change a saved stroke. The copy constructor copies the path again through the same constructor.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.graphics.Path;

/**
 * One doodle stroke: its path, colour and width.
 */
public class DoodleInfo {
    private Path mPath;
    private int mColor;
    private float mWidth;

    public DoodleInfo(Path path, int color, float width) {
        mPath = new Path(path);
        mColor = color;
        mWidth = width;
    }

    public DoodleInfo(DoodleInfo info) {
        this(info.mPath, info.mColor, info.mWidth);
    }

    public Path getPath() {
        return mPath;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public void recycle() {
        mPath.reset();
    }
}
