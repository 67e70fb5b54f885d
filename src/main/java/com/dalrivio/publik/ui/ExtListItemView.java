/*
 * Shows a list item's bitmap cropped to fill the view and, while selected, draws an orange
 * rectangular outline over it.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Item image of a media list, framed when selected.
 */
public class ExtListItemView extends AppCompatImageView {
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtListItemView(Context context) {
        this(context, null);
    }

    public ExtListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.vepub_main_orange));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // CENTER_CROP scales the bitmap to cover the whole view, trimming what overflows.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The frame depends on isSelected in onDraw, so a redraw is requested on each change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the frame lands on top of it.
        super.onDraw(canvas);
        if (isSelected()) {
            float half = mFramePaint.getStrokeWidth() / 2;
            // The half-stroke inset keeps the 2dp stroke, centred on its path, inside the view's
            // bounds.
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
    }
}
