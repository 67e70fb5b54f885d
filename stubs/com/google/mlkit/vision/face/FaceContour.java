/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceContour (ML Kit can't be had here): the
 * points of one face contour.
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

public class FaceContour {
    public static final int FACE = 1;
    public static final int LEFT_EYE = 6;
    public static final int RIGHT_EYE = 7;
    public static final int NOSE_BRIDGE = 12;

    private final int mType;
    private final List<PointF> mPoints;

    FaceContour(int type, List<PointF> points) {
        mType = type;
        mPoints = points;
    }

    public List<PointF> getPoints() {
        return mPoints;
    }
}
