/*
 * Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmenter (ML Kit's selfie model
 * can't be had here): without the model no person is found, so the mask of every image is all
 * background (confidence 0), delivered through a completed Task.
 */
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter {
    private boolean mClosed = false;

    Segmenter() {
    }

    public Task<SegmentationMask> process(InputImage image) {
        if (mClosed) {
            return Tasks.forException(new IllegalStateException("segmenter closed"));
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        return Tasks.forResult(new SegmentationMask(buffer, width, height));
    }

    public void close() {
        mClosed = true;
    }
}
