package com.dalrivio.publik.widgets;

/**
 * The user's finger on a timeline scroll view.
 */
public interface IViewTouchListener {

    void onActionDown();

    void onActionMove();

    void onActionUp();
}
