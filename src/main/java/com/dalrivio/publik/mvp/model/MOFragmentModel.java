package com.dalrivio.publik.mvp.model;

import android.content.Context;
import android.graphics.RectF;

import com.vecore.models.DewatermarkObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of box of the mosaic / watermark tool, each with the box a new one starts with: a
 * square of a third of the preview's shorter side, centred (0-1 of the preview).
 */
public class MOFragmentModel {

    private final int mWidth;
    private final int mHeight;

    public MOFragmentModel(int previewWidth, int previewHeight) {
        mWidth = previewWidth;
        mHeight = previewHeight;
    }

    /**
     * Watermark removal, mosaic, blur (in this order).
     */
    public List<MOModel> getOSDData(Context context) {
        RectF rect = new RectF(0.35f, 0.4f, 0.65f, 0.6f);
        if (mWidth > 0 && mHeight > 0) {
            float side = Math.min(mWidth, mHeight) / 3f;
            float w = side / mWidth;
            float h = side / mHeight;
            rect.set(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2);
        }
        List<MOModel> list = new ArrayList<>();
        list.add(new MOModel(DewatermarkObject.Type.watermark, rect));
        list.add(new MOModel(DewatermarkObject.Type.mosaic, rect));
        list.add(new MOModel(DewatermarkObject.Type.blur, rect));
        return list;
    }

    public static class MOModel {
        private final DewatermarkObject.Type mType;
        private final RectF mRectF;

        MOModel(DewatermarkObject.Type type, RectF rectF) {
            mType = type;
            mRectF = new RectF(rectF);
        }

        public DewatermarkObject.Type getType() {
            return mType;
        }

        public RectF getRectF() {
            return mRectF;
        }
    }
}
