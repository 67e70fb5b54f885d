/*
 * Stand-in for ML Kit's com.google.mlkit.vision.segmentation.SegmentationMask (ML Kit can't be had
 * here): per pixel, as a float, the confidence that it shows a person.
 */
package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

public class SegmentationMask {
    private final ByteBuffer mBuffer;
    private final int mWidth;
    private final int mHeight;

    SegmentationMask(ByteBuffer buffer, int width, int height) {
        mBuffer = buffer;
        mWidth = width;
        mHeight = height;
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
