/*
 * Holds one process-wide ML Kit selfie segmenter. createSegmentAnalyzer builds it in stream mode
 * for consecutive frames, the asyncAnalyse methods pass images to it and return the pending mask
 * task, and release closes it.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

/**
 * ml kit人像抠图识别，感谢谷歌的工程师提供的ai算法访问的jni到java层的抽象。
 */
public class MLKitSegmentManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile MLKitSegmentManager sMLKitFaceManager = null;

    private Segmenter mSegmenter;

    public static MLKitSegmentManager getInstance() {
        if (sMLKitFaceManager == null) {
            synchronized (MLKitSegmentManager.class) {
                if (sMLKitFaceManager == null) {
                    sMLKitFaceManager = new MLKitSegmentManager();
                }
            }
        }
        return sMLKitFaceManager;
    }

    /**
     * 释放人像分割器。
     */
    public void release() {
        if (mSegmenter != null) {
            mSegmenter.close();
            mSegmenter = null;
        }
    }

    /**
     * 创建人像分割器
     */
    public MLKitSegmentManager createSegmentAnalyzer() {

        //配置人像分割器
        SelfieSegmenterOptions options = new SelfieSegmenterOptions.Builder()
                .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE).build();

        mSegmenter = Segmentation.getClient(options);

        return this;
    }

    public Task<SegmentationMask> asyncAnalyseBitmap(Bitmap bitmap) {
        // Rotation 0 treats the bitmap as upright.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        return asyncAnalyseFrame(image);
    }


    /**
     * 异步进行人像分割，后续的逻辑在成功的回调中。
     */
    public Task<SegmentationMask> asyncAnalyseFrame(InputImage frame) {
        // With no segmenter the method returns null, so createSegmentAnalyzer must run before
        // analysis and callers must handle a null result.
        if (mSegmenter != null) {
            return mSegmenter.process(frame);
        }

        return null;
    }
}
