/*
 * Lets a caller show, hide and check a floating window.
 */
package com.sr.uisdk.widget;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();
}
