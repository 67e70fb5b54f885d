package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A one-time hint shown in a popup over the preview; a tap on it or outside it closes it.
 */
public class PopupDottedTips {

    private final PopupWindow mPopupWindow;

    public PopupDottedTips(Context context, int layoutId, int width, int height) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = new PopupWindow(content, width, height, false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopOSD();
            }
        });
    }

    /** Shows the hint in the window of {@code parent}, placed by {@code gravity} and offset by (x, y). */
    public void showPopup(View parent, int x, int y, int gravity) {
        if (parent.getWindowToken() != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismissPopOSD() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
