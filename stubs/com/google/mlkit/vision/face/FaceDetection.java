/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit can't be had here):
 * hands out detectors.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
