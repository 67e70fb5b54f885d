/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (ML Kit's face model can't be
 * had here): without the model no face is found, so every image gives an empty list, through a
 * completed Task as the real detector would report "no face".
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions mOptions;
    private boolean mClosed = false;

    FaceDetector(FaceDetectorOptions options) {
        mOptions = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (mClosed) {
            return Tasks.forException(new IllegalStateException("detector closed"));
        }
        return Tasks.forResult((List<Face>) new ArrayList<Face>());
    }

    public void close() {
        mClosed = true;
    }
}
