package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The crop frame of the crop screen: a {@link CropView} that also writes a label in the frame.
 */
public class CropViewTool extends CropView {

    private String mAspectText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropViewTool(Context context) {
        this(context, null);
    }

    public CropViewTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2 * mDensity, 0, 0, Color.BLACK);
    }

    /** The label shown at the top of the frame. */
    public void applyAspectText(String text) {
        mAspectText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mAspectText) && !mPhoto.isEmpty()) {
            RectF crop = getCropOnView();
            canvas.drawText(mAspectText, crop.centerX(), crop.top - mTextPaint.ascent() + 6 * mDensity, mTextPaint);
        }
    }
}
