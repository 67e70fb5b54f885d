package com.dalrivio.publik.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.vecore.models.AnimationObject;
import com.vecore.models.MediaObject;

/**
 * Geometry of a media's key frames on the preview (points as 0-1 of the preview).
 */
public class MediaAnimHandler {

    /**
     * Where the media shows on the preview: its own show rect, or the media fitted (centred, aspect
     * kept) into the preview.
     */
    public static RectF getShowRectF(MediaObject mediaObject, int previewWidth, int previewHeight) {
        RectF show = mediaObject.getShowRectF();
        if (show != null && !show.isEmpty()) {
            return new RectF(show);
        }
        int w = mediaObject.getWidth();
        int h = mediaObject.getHeight();
        if (w <= 0 || h <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float scale = Math.min(previewWidth / (float) w, previewHeight / (float) h);
        float fw = w * scale / previewWidth;
        float fh = h * scale / previewHeight;
        return new RectF(0.5f - fw / 2, 0.5f - fh / 2, 0.5f + fw / 2, 0.5f + fh / 2);
    }

    /**
     * Applies one drag to a key frame in place: its corners are turned by angleHor about their
     * centre, scaled by zoom and moved by (moveHor, moveVer) px.
     *
     * @param angle the frame's angle before the drag
     * @return the frame's angle after it
     */
    public static float fixAnimPointFs(int index, AnimationObject frame, int moveHor, int moveVer,
                                       int previewWidth, int previewHeight, float angleHor, float angle, float zoom) {
        PointF[] corners = {frame.getLt(), frame.getRt(), frame.getRb(), frame.getLb()};
        float[] pts = new float[8];
        float cx = 0;
        float cy = 0;
        for (int i = 0; i < 4; i++) {
            pts[i * 2] = corners[i].x * previewWidth;
            pts[i * 2 + 1] = corners[i].y * previewHeight;
            cx += pts[i * 2] / 4;
            cy += pts[i * 2 + 1] / 4;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angleHor, cx, cy);
        matrix.postScale(zoom, zoom, cx, cy);
        matrix.postTranslate(moveHor, moveVer);
        matrix.mapPoints(pts);
        for (int i = 0; i < 4; i++) {
            corners[i].set(pts[i * 2] / previewWidth, pts[i * 2 + 1] / previewHeight);
        }
        return angle + angleHor;
    }
}
