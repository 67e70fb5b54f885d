package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the range bars and thumbnail timelines: a horizontal padding reserved for the handles
 * and the listener for range changes.
 */
public class RangSeekBarBase extends View {
    /**
     * Values of the thumb passed to {@link OnRangeSeekBarChangeListener#beginTouch(int)}.
     */
    public static final int THUMB_NONE = 0;
    public static final int THUMB_MIN = 1;
    public static final int THUMB_MAX = 2;
    public static final int THUMB_PROGRESS = 3;

    /**
     * Width in px kept free at each end of the bar for the handles.
     */
    protected int mPadding;
    protected OnRangeSeekBarChangeListener mRangeSeekBarListener;

    public RangSeekBarBase(Context context) {
        this(context, null);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getpadding() {
        return mPadding;
    }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mRangeSeekBarListener = listener;
    }

    public interface OnRangeSeekBarChangeListener {

        /**
         * A touch starts on a thumb (0 none, 1 start handle, 2 end handle, 3 progress). Returning
         * false leaves the gesture alone.
         */
        boolean beginTouch(int thumb);

        /**
         * The touch ended; values in ms.
         */
        void rangeSeekBarValuesChanged(long minValue, long maxValue, long currentValue);

        /**
         * The pressed thumb moved to value (ms).
         */
        void rangeSeekBarValuesChanging(long value);
    }
}
