/*
 * Stand-in for the video engine SDK's helper com.vecore.utils.MiscUtils (the engine can't be had
 * here): plain time and rectangle arithmetic.
 */
package com.vecore.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class MiscUtils {

    /** Milliseconds to seconds. */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /** Seconds to milliseconds (rounded). */
    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    /**
     * Puts into {@code out} the largest rectangle of aspect ratio {@code asp} (width / height)
     * centred in a {@code width} x {@code height} frame; the whole frame when asp is 0 or less.
     */
    public static void fixClipRect(float asp, int width, int height, Rect out) {
        if (asp <= 0 || width <= 0 || height <= 0) {
            out.set(0, 0, Math.max(0, width), Math.max(0, height));
            return;
        }
        int w = width;
        int h = Math.round(width / asp);
        if (h > height) {
            h = height;
            w = Math.round(height * asp);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        out.set(left, top, left + w, top + h);
    }

    /** A rectangle with the same centre, its width and height scaled by {@code sx} and {@code sy}. */
    public static RectF zoomRectF(RectF src, float sx, float sy) {
        float w = src.width() * sx;
        float h = src.height() * sy;
        float cx = src.centerX();
        float cy = src.centerY();
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** The largest rectangle of aspect ratio {@code asp} centred in {@code parent}. */
    public static Rect buildSize(float asp, Rect parent) {
        Rect out = new Rect();
        fixClipRect(asp, parent.width(), parent.height(), out);
        out.offset(parent.left, parent.top);
        return out;
    }
}
