package com.dalrivio.publik.ui;

/**
 * Callbacks of a thumbnail timeline while an item on it is touched.
 */
public interface IThumbLineListener {

    /**
     * An item's range changed, in milliseconds.
     */
    void updateThumb(int id, int start, int end);

    void onTouchUp();

    void onDown();

    /**
     * An item was touched; isLongPressed tells a long press.
     */
    void onCheckItem(boolean isLongPressed, int id);
}
