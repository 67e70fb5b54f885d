/*
 * Hooks into the recorder's per-frame texture callback to feed camera frames to face and
 * segmentation analysis, and swaps in a composited texture once segmentation has given a mask.
 * Each frame is drawn to an offscreen texture, read back with glReadPixels into a shared direct
 * buffer and wrapped as a Bitmap for AnalyzerManager. Results return through the callbacks set in
 * initAnalyzer: face points become a FaceAdjustment on RecorderCore, and segmentation results are
 * stored for the next onDrawFrame to composite. Frames are processed only between onResume and
 * onPause, and GL objects dropped on pause are rebuilt lazily on the next frame.
 */
package com.dalrivio.publik.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vecore.gles.BitmapTexture;
import com.vecore.gles.ExtTexture;
import com.vecore.gles.GLES20Canvas;
import com.vecore.gles.RawTexture;
import com.vecore.models.VisualFilterConfig;
import com.vecore.recorder.api.IRecorderTextureCallBackEx;
import com.vecore.recorder.api.RecorderCore;
import com.dalrivio.publik.analyzer.AnalyzerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BeautyModel {

    private static final String TAG = "BeautyModel";
    private Activity mRecordActivity;
    /**
     * Set by onGetCameraPreviewSize; until width and height are both positive, onDrawFrame passes
     * frames through unchanged.
     */
    private int mDegrees;
    private int mWidth;
    private int mHeight;
    private Bitmap mMaskBitmap;
    private Bitmap mOriginalBitmap;
    /**
     * Screen angle saved with the latest mask; the composite rotates by this, not the current
     * mScreenAngle, so it matches the angle the mask was made at.
     */
    private int mBitmapScreenAngle;
    private boolean mIsSegmentation = false;
    private GLES20Canvas mGLES20Canvas;
    private RawTexture mRawTexture;
    private GLES20Canvas mGLES20CanvasVertical;
    private RawTexture mRawTextureVertical;
    private ExtTexture mExtTexture;
    private int mScreenAngle;
    private MyOrientationEventListener mOrientationEventListener;
    /**
     * Analysis size, computed from the preview size on the first processed frame and then kept.
     */
    private int mZoomWidth;
    private int mZoomHeight;
    /**
     * Starts true, so no frame is processed until onResume.
     */
    private boolean mIsPause = true;
    /**
     * Sized for a full preview frame at 4 bytes per RGBA pixel, e.g. 1280×720 needs 3,686,400
     * bytes; each smaller zoomed read fits in it as well.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Copies of the fragment's face values, read by the face callback each time points arrive.
     */
    private float mValueBigEyes = 0;
    private float mValueFaceLift = 0;

    public BeautyModel(Activity activity) {
        this.mRecordActivity = activity;
        // Orientation updates only store the angle; getBitmap reads it on each frame to choose the
        // rotation and the canvas.
        mOrientationEventListener = new MyOrientationEventListener(activity, orientation -> {
            mScreenAngle = orientation;
        });

        initTextureCallBack();
        initAnalyzer();
    }

    public void setBigEyes(float bigEyes){
        this.mValueBigEyes = bigEyes;
    }
    public void setFaceLift(float faceLift){
        this.mValueFaceLift = faceLift;
    }
    private void initTextureCallBack() {
        RecorderCore.setTextureCallBack(new IRecorderTextureCallBackEx() {
            @Override
            public void onDrawFrameEnd() {
            }

            @Override
            public void onGetCameraPreviewSize(int width, int height, int degrees) {
                Log.e(TAG, "onGetCameraPreviewSize: " + width + "*" + height);
                mDegrees = degrees;
                mWidth = width;
                mHeight = height;
            }

            /**
             * @param textureId       内部渲染的输出纹理
             * @param texCoordMatrix  纹理矩阵
             * @param textureQuality  1 表示Camera Texture 否则是离屏Texture
             * @return 返回处理后的纹理
             */
            @Override
            public int onDrawFrame(int textureId, float[] texCoordMatrix, int textureQuality) {
                // Frames pass through unchanged while paused, before the preview size is known, or
                // when neither segmentation nor a face value is active.
                if (mWidth > 0 && mHeight > 0 && !mIsPause) {
                    if (mIsSegmentation || isFace()) {
                        // Created here, on the thread that runs onDrawFrame and holds the GL
                        // context. onResume and onPause null these so they are rebuilt at the
                        // current preview size.
                        if (mGLES20Canvas == null) {
                            mGLES20Canvas = new GLES20Canvas();
                            mGLES20CanvasVertical = new GLES20Canvas();
                            mGLES20Canvas.setSize(mWidth, mHeight);
                            mGLES20CanvasVertical.setSize(mHeight, mWidth);
                            mRawTexture = new RawTexture(mWidth, mHeight, false);
                            mRawTextureVertical = new RawTexture(mHeight, mWidth, false);
                        }
                        // Scales the shorter side to 640, e.g. 1280×720 gives 1137×640 after
                        // truncation. If the preview is narrower than that, e.g. 480×360 giving
                        // 853 wide, the full preview size is used instead.
                        if (mZoomWidth <= 0 || mZoomHeight <= 0) {
                            if (mWidth > mHeight) {
                                mZoomHeight = 640;
                                mZoomWidth = (int) (mZoomHeight * mWidth * 1.0f / mHeight);
                            } else {
                                mZoomWidth = 640;
                                mZoomHeight = (int) (mZoomWidth * mHeight * 1.0f / mWidth);
                            }

                            if (mWidth < mZoomWidth) {
                                mZoomWidth = mWidth;
                                mZoomHeight = mHeight;
                            }
                        }
                        if (mByteBuffer == null) {
                            mByteBuffer = ByteBuffer.allocateDirect((mWidth * 4) * mHeight).order(ByteOrder.LITTLE_ENDIAN);
                        }
                        // Rebuilt when the recorder passes a different texture id. Quality 1 marks
                        // a camera texture, which needs the external OES target.
                        if (null == mExtTexture || mExtTexture.getId() != textureId) {
                            mExtTexture = new ExtTexture(mGLES20Canvas, textureQuality == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
                            GLES20.glFinish();
                            mExtTexture.setOpaque(false);
                        }
                        // One downscaled frame serves both face detection and segmentation;
                        // segmentation also gets a full-size read.
                        Bitmap bitmap = getBitmap(texCoordMatrix, mZoomWidth, mZoomHeight);
                        if (isFace()) {
                            AnalyzerManager.getInstance().facePointF(bitmap, mScreenAngle);
                        }
                        if (mIsSegmentation) {
                            AnalyzerManager.getInstance().recorderSegment(getBitmap(texCoordMatrix, mWidth, mHeight), bitmap, mScreenAngle);
                        }
                        // Until the first mask arrives, the camera texture is returned untouched.
                        if (mIsSegmentation && mMaskBitmap != null && !mMaskBitmap.isRecycled()) {

                            mGLES20Canvas.beginRenderTarget(mRawTexture);
                            BitmapTexture bitmapTexture = new BitmapTexture(mOriginalBitmap);
                            BitmapTexture maskTexture = new BitmapTexture(mMaskBitmap);
                            //Camera 方向旋转纹理
                            int angle;
                            if (RecorderCore.isFaceFront()) {
                                // Example: mDegrees 90, camera orientation 270 and saved angle 0
                                // on the front camera give (0 + 270 + 0 + 360) % 360 = 270. The
                                // back camera subtracts the screen angle instead of adding it.
                                angle = (mDegrees - 90 + RecorderCore.getCameraOrientation() + mBitmapScreenAngle + 360) % 360;
                            } else {
                                angle = (mDegrees - 90 + RecorderCore.getCameraOrientation() - mBitmapScreenAngle + 360) % 360;
                            }
                            GLES20Canvas.rotateTextureMatrix(texCoordMatrix, angle);
                            // The mask is drawn first with premultiplied-alpha blending. The
                            // original is then drawn with DST_COLOR, ZERO, which multiplies its
                            // color by what the mask left in the target.
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                            mGLES20Canvas.drawTexture(maskTexture, texCoordMatrix, 0, 0, mWidth, mHeight);
                            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
                            mGLES20Canvas.drawTexture(bitmapTexture, texCoordMatrix, 0, 0, mWidth, mHeight);
                            mGLES20Canvas.endRenderTarget();
                            // Both bitmap textures are freed right after drawing, because they are
                            // made again from the latest bitmaps on the next frame.
                            bitmapTexture.recycle();
                            maskTexture.recycle();
                            mGLES20Canvas.deleteRecycledResources();

                            // The composite is returned in place of the camera texture as the
                            // frame's processed output.
                            return mRawTexture.getId();
                        }
                    }
                }
                return textureId;
            }

            private Bitmap getBitmap(float[] texCoordMatrix, int zoomWidth, int zoomHeight) {
                // Rotated on a copy: each read and the composite start from the frame's matrix.
                texCoordMatrix = texCoordMatrix.clone();
                //Camera 方向旋转纹理
                int angle;
                if (RecorderCore.isFaceFront()) {
                    angle = (mDegrees - 90 + RecorderCore.getCameraOrientation() + mScreenAngle + 360) % 360;
                } else {
                    angle = (mDegrees - 90 + RecorderCore.getCameraOrientation() - mScreenAngle + 360) % 360;
                }
                Bitmap bitmap;
                // At a screen angle of 90 or 270 the frame goes to the canvas with the preview's
                // own size. At 0 or 180 it goes to the swapped-size canvas with width and height
                // exchanged, so the bitmap comes out zoomHeight wide.
                if (mScreenAngle % 180 != 0) {
                    mGLES20Canvas.beginRenderTarget(mRawTexture);
                    GLES20Canvas.rotateTextureMatrix(texCoordMatrix, angle);
                    mGLES20Canvas.drawTexture(mExtTexture, texCoordMatrix, 0, 0, zoomWidth, zoomHeight);
                    // clear resets the position to 0, so the read fills the buffer from its start.
                    mByteBuffer.clear();
                    // Reads from whatever framebuffer is bound, which here is the render target
                    // begun above, so this must come before endRenderTarget.
                    GLES20.glReadPixels(0, 0, zoomWidth, zoomHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
                    GLES20.glFinish();
                    bitmap = Bitmap.createBitmap(zoomWidth, zoomHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(mByteBuffer);
                    mGLES20Canvas.endRenderTarget();
                    mGLES20Canvas.deleteRecycledResources();
                    mByteBuffer.clear();
                } else {
                    mGLES20CanvasVertical.beginRenderTarget(mRawTextureVertical);
                    GLES20Canvas.rotateTextureMatrix(texCoordMatrix, angle);
                    mGLES20CanvasVertical.drawTexture(mExtTexture, texCoordMatrix, 0, 0, zoomHeight, zoomWidth);
                    mByteBuffer.clear();
                    GLES20.glReadPixels(0, 0, zoomHeight, zoomWidth, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
                    GLES20.glFinish();
                    bitmap = Bitmap.createBitmap(zoomHeight, zoomWidth, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(mByteBuffer);
                    mGLES20CanvasVertical.endRenderTarget();
                    mGLES20CanvasVertical.deleteRecycledResources();
                    mByteBuffer.clear();
                }
                return bitmap;
            }
        }, false);
    }

    public void initAnalyzer() {
        // Results are kept only when both bitmaps are present, so a partial result never
        // overwrites the last complete pair.
        AnalyzerManager.getInstance().startSegment((originalBitmap, maskBitmap, screenAngle) -> {
            if (originalBitmap != null && maskBitmap != null) {
                mBitmapScreenAngle = screenAngle;
                mOriginalBitmap = originalBitmap;
                mMaskBitmap = maskBitmap;
            }
        });
        // Only the first face is adjusted. A null or empty list clears the adjustment, so it does
        // not stay on the last face seen.
        AnalyzerManager.getInstance().startFace(list -> {
            if (list != null && list.size() > 0) {
                VisualFilterConfig.FaceAdjustment faceAdjustment = new VisualFilterConfig.FaceAdjustment()
                        .setBigEyes(mValueBigEyes)
                        .setFaceLift(mValueFaceLift)
                        .setFacePoints(list.get(0));
                RecorderCore.enableFaceAdjustment(faceAdjustment);
            }else {
                RecorderCore.enableFaceAdjustment(null);
            }
        });
    }

    private boolean isFace() {
        // Face analysis runs only while at least one face value is nonzero.
        return mValueBigEyes != 0 || mValueFaceLift != 0;
    }

    /**
     * Resumes processing, then registers the analyzer callbacks and the texture callback again.
     */
    public void reInit(){
        onResume();
        initAnalyzer();
        initTextureCallBack();
    }

    public void onResume(){
        // Cancels any release still pending from onPause, so it cannot null the GL objects after
        // this resume.
        mHandler.removeCallbacksAndMessages(null);
        mGLES20Canvas = null;
        mGLES20CanvasVertical = null;
        mRawTexture = null;
        mRawTextureVertical = null;
        if (mByteBuffer != null) {
            mByteBuffer.clear();
        }
        mByteBuffer = null;
        mIsPause = false;
        mOrientationEventListener.enable();
    }
    /**
     * Used only to post and cancel the delayed release; no message codes are handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            }
        }
    };
    public void onPause() {
        mIsPause = true;
        mOrientationEventListener.disable();
        // GL objects are dropped 100 ms later rather than at once. The pause flag above already
        // stops frame work, and an onResume that comes first cancels this.
        mHandler.postDelayed(() -> {
            mGLES20Canvas = null;
            mGLES20CanvasVertical = null;
            mRawTexture = null;
            mRawTextureVertical = null;
            if (mByteBuffer != null) {
                mByteBuffer.clear();
            }
            mByteBuffer = null;
        }, 100);
    }

    public void release() {
        AnalyzerManager.getInstance().release();
    }
    public void startSegmentation() {
        // Takes effect on the next frame. The last mask is kept, so if segmentation restarts it is
        // composited again until a new one arrives.
        mIsSegmentation = true;
    }

    public void stopSegmentation() {
        mIsSegmentation = false;
    }
}
