/*
 * Stand-in for the video engine SDK's view com.vecore.base.lib.ui.ExtImageView (the SDK can't be
 * had here): a plain ImageView.
 */
package com.vecore.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExtImageView extends ImageView {

    public ExtImageView(Context context) {
        super(context);
    }

    public ExtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
