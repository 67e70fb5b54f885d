/*
 * A SeekBar subclass with the two standard view constructors and no behaviour of its own beyond
 * SeekBar's.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Playback seek bar of the tool screens.
 */
public class HighLightSeekBar extends SeekBar {

    public HighLightSeekBar(Context context) {
        super(context);
    }

    public HighLightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
