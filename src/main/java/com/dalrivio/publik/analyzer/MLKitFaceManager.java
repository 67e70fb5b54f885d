/*
 * Wraps one process-wide ML Kit face detector. createFaceAnalyzer builds the detector with contour
 * detection, the asyncAnalyse methods pass bitmaps or frames to it and return the pending task,
 * and release closes it. getPointFList turns a detected Face into twelve control points: it reads
 * fixed indices of the face, nose-bridge and eye contours, divides them by the frame size and
 * rotates the result back around the centre. The detector field is the only shared state, so
 * createFaceAnalyzer must run before any analysis and again after every release.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

/**
 * ml kit人脸识别，感谢谷歌的工程师提供的ai算法访问的jni到java层的抽象。
 */
public class MLKitFaceManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MLKitFaceManager sMLKitFaceManager = null;

    private com.google.mlkit.vision.face.FaceDetector mDetector;

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static MLKitFaceManager getInstance() {
        if (sMLKitFaceManager == null) {
            synchronized (MLKitFaceManager.class) {
                if (sMLKitFaceManager == null) {
                    sMLKitFaceManager = new MLKitFaceManager();
                }
            }
        }
        return sMLKitFaceManager;
    }

    /**
     * 创建人脸检测器
     */
    public MLKitFaceManager createFaceAnalyzer() {
        // Closes any detector left from an earlier call, so a repeated call replaces the old
        // client instead of leaving it open.
        release();

        //配置人脸检测器
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(0.2F).build();

        // getPointFList depends on contour mode ALL. Landmarks and classification are off, and
        // faces smaller than 0.2 relative to the image width are skipped.
        mDetector = FaceDetection.getClient(options);

        return this;
    }

    /**
     * 释放人脸检测器。
     */
    public void release() {
        if (mDetector != null) {
            mDetector.close();
            mDetector = null;
        }
    }

    public Task<List<Face>> asyncAnalyseBitmap(Bitmap bitmap) {
        // Rotation 0 treats the bitmap as already upright.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        return asyncAnalyseFrame(image);
    }

    /**
     * 异步进行人脸检测，后续的逻辑在成功的回调中。
     */
    public Task<List<Face>> asyncAnalyseFrame(InputImage frame) {
        // Returns null instead of a task when no detector exists, so callers must check the result
        // before adding listeners.
        if (mDetector != null) {
            return mDetector.process(frame);
        }

        return null;
    }

    /**
     * 获取人脸控制点，共12个点
     */
    public PointF[] getPointFList(Face face, float w, float h, float rotation) {
        // Holds twelve x,y pairs in slot order. A missing contour leaves its slots at 0, and a
        // null face leaves every slot at 0.
        float[] pointValues = new float[24];
        if (face != null) {
            FaceContour contour = face.getContour(FaceContour.FACE);
            if (contour != null) {
                List<PointF> faceList = contour.getPoints();
                // Indices up to 29 are read from the FACE contour, so a contour with fewer than 30
                // points makes get throw IndexOutOfBoundsException. Dividing by w and h gives
                // fractions of the frame, and a w or h of 0 yields infinity or NaN rather than an
                // exception.
                PointF leftEyebrowTop = faceList.get(26);
                pointValues[0] = leftEyebrowTop.x / w;
                pointValues[1] = leftEyebrowTop.y / h;

                PointF rightEyebrowTop = faceList.get(18);
                pointValues[2] = rightEyebrowTop.x / w;
                pointValues[3] = rightEyebrowTop.y / h;

                PointF leftEyeTopPosition = faceList.get(10);
                pointValues[4] = leftEyeTopPosition.x / w;
                pointValues[5] = leftEyeTopPosition.y / h;

                // Slots 6 to 11 are skipped here and filled below from the nose-bridge and eye
                // contours, so each pair keeps a fixed position whichever contour supplies it.
                PointF noseBottom = faceList.get(29);
                pointValues[12] = noseBottom.x / w;
                pointValues[13] = noseBottom.y / h;

                PointF mouthLeftPosition = faceList.get(7);
                pointValues[14] = mouthLeftPosition.x / w;
                pointValues[15] = mouthLeftPosition.y / h;
                PointF mouthCenterPosition = faceList.get(25);
                pointValues[16] = mouthCenterPosition.x / w;
                pointValues[17] = mouthCenterPosition.y / h;

                PointF mouthRightPosition = faceList.get(11);
                pointValues[18] = mouthRightPosition.x / w;
                pointValues[19] = mouthRightPosition.y / h;

                PointF leftFace = faceList.get(22);
                pointValues[20] = leftFace.x / w;
                pointValues[21] = leftFace.y / h;

                PointF rightFace = faceList.get(14);
                pointValues[22] = (rightFace.x / w);
                pointValues[23] = (rightFace.y / h);
            }

            FaceContour noseContour = face.getContour(FaceContour.NOSE_BRIDGE);
            if (noseContour != null) {
                PointF nose = noseContour.getPoints().get(1);
                pointValues[6] = (nose.x / w);
                pointValues[7] = (nose.y / h);
            }

            FaceContour leftEyeContour = face.getContour(FaceContour.LEFT_EYE);
            if (leftEyeContour != null) {
                List<PointF> leftEyeLeftList = leftEyeContour.getPoints();
                PointF eyeLeft = leftEyeLeftList.get(4);
                PointF eyeRight = leftEyeLeftList.get(12);
                // Averages eye-contour points 4 and 12 into one point. For example, x values 100
                // and 140 with w 400 give 120 / 400 = 0.3.
                pointValues[8] = (eyeLeft.x + eyeRight.x) / 2 / w;
                pointValues[9] = (eyeLeft.y + eyeRight.y) / 2 / h;
            }

            FaceContour rightEyeContour = face.getContour(FaceContour.RIGHT_EYE);
            if (rightEyeContour != null) {
                List<PointF> rightEyeLeftList = rightEyeContour.getPoints();
                PointF eyeLeft = rightEyeLeftList.get(4);
                PointF eyeRight = rightEyeLeftList.get(12);
                pointValues[10] = (eyeLeft.x + eyeRight.x) / 2 / w;
                pointValues[11] = (eyeLeft.y + eyeRight.y) / 2 / h;
            }
        }

        Matrix matrix = new Matrix();

        // 以归一化坐标的中心反向旋转
        matrix.postRotate(-rotation, 0.5F, 0.5F);
        // Maps the 24 values in place as 12 pairs. With rotation 90 the matrix sends (x, y) to (y,
        // 1 - x), so (0.2, 0.3) becomes (0.3, 0.8), and slots left at 0 become (0, 1) instead of
        // staying at zero.
        matrix.mapPoints(pointValues, pointValues);
        PointF[] facePointFs = new PointF[12];
        int position = 0;
        for (int i = 0; i < 24; ) {
            // Java evaluates the two i++ operands left to right, so each PointF takes an x and
            // then its y, and i advances by two on each pass.
            facePointFs[position] = new PointF(pointValues[i++], pointValues[i++]);
            position++;
        }

        return facePointFs;
    }
}
