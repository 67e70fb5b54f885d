/*
 * Callbacks for the actions of a collage item's menu: one method per action, with no arguments, so
 * the menu only tells its listener which action was picked.
 */
package com.dalrivio.publik.listener.collage;

/**
 * Menu of a collage (picture-in-picture) item; see CollageMenuHandler.
 */
public interface BaseMenuListener {
    void onAlpha();
    void onBeauty();
    void onCopy();
    void onCutout();
    void onEdit();
    void onFilter();
    void onFlipHorizontal();
    void onFlipVertical();
    void onMask();
    void onMixedMode();
    void onReplace();
    void onRotate();
    void onSpeed();
    void onSplit();
    void onToning();
    void onTrim();
    void onVolume();
}
