/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.Face (ML Kit can't be had here). The
 * stand-in detector finds no face, so none is ever made; the type is what callers handle.
 */
package com.google.mlkit.vision.face;

import android.util.SparseArray;

public class Face {
    private final SparseArray<FaceContour> mContours = new SparseArray<>();

    Face() {
    }

    /** The contour of that type, null if the face has none. */
    public FaceContour getContour(int contourType) {
        return mContours.get(contourType);
    }
}
