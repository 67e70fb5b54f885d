/*
 * Runs ML Kit portrait segmentation and face detection on bitmaps and, through per-media
 * draw-frame hooks, on video frames, handing the results to listeners. One shared instance holds
 * the listeners and two busy flags that drop new requests while an analysis is still in flight;
 * each flag is set before work is dispatched and cleared on every completion path. The extraDraw,
 * extraMedia and extraCollage methods attach an ExtraPreviewFrameListener to each MediaObject and
 * keep it in one of three lists, so each group can be replaced or released on its own. Each hooked
 * frame is read back from GL and segmented, and the mask is blended with the frame into an
 * offscreen texture whose id replaces the frame's texture. startSegment and startFace must store a
 * listener before recorderSegment or facePointF do anything, and release stops both analyzers.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.gles.BitmapTexture;
import com.vecore.gles.ExtTexture;
import com.vecore.gles.GLES20Canvas;
import com.vecore.gles.RawTexture;
import com.vecore.listener.ExtraDrawFrameListener;
import com.vecore.models.ExtraDrawFrame;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.utils.Log;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnalyzerManager {
    /**
     * 是否正在进行语义分析
     */
    private boolean mIsSegmentIng = false;
    /**
     * 是否正在进行面部识别分析
     */
    private boolean mIsFaceIng = false;
    /**
     * 语义分析监听
     */
    private SegmentListener mSegmentListener;
    /**
     * 人脸分析监听
     */
    private FaceListener mFaceListener;
    /**
     * ExtraDrawFrameListener
     */
    private final ArrayList<ExtraPreviewFrameListener> mFrameList = new ArrayList<>();

    /**
     * ExtraDrawFrameListener编辑资源使用
     */
    private final ArrayList<ExtraPreviewFrameListener> mMediaFrameList = new ArrayList<>();

    /**
     * ExtraDrawFrameListener
     */
    private final ArrayList<ExtraPreviewFrameListener> mCollageFrameList = new ArrayList<>();

    /**
     * Target length in pixels of the shorter side of the downscaled frame copy that onDrawFrame
     * sends to segmentation.
     */
    public static final int MIN_BITMAP = 640;
    public static final int MAX_BITMAP = 1920;

    private MattingListener mMattingListener;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile AnalyzerManager sMAnalyzerManager;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * ensures two racing first callers create only one instance.
     */
    public static AnalyzerManager getInstance() {
        if (sMAnalyzerManager == null) {
            synchronized (AnalyzerManager.class) {
                if (sMAnalyzerManager == null) {
                    sMAnalyzerManager = new AnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }

    /**
     * Stops both analyzers and releases the listeners attached by extraDraw. Listeners attached by
     * extraMedia or extraCollage are not touched here; they are released only when those methods
     * replace them or extraCollageRemove drops them.
     */
    public void release() {
        stopSegment();
        stopFace();
        releaseFrame();
    }

    /*Segment**********************************************************/

    public interface SegmentListener {
        /*
         * @params originalBitmap 原图bitmap
         * @params maskBitmap mask bitmap
         * @params renderRotate 渲染角度
         **/
        void onSegmentation(Bitmap originalBitmap, Bitmap maskBitmap, int renderRotate);
    }

    /**
     * 开始人像语义分析
     *
     * @param listener .
     */
    public void startSegment(SegmentListener listener) {
        // The analyzer is created before the listener is stored; recorderSegment returns at once
        // while no listener is set.
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        mSegmentListener = listener;
    }

    /**
     * 关闭人像语义分析
     */
    public void stopSegment() {
        // Clearing the busy flag lets the next recorderSegment call run after a restart, even if
        // an analysis was still pending.
        mIsSegmentIng = false;
        MLKitSegmentManager.getInstance().release();
    }

    /**
     * Replaces all listeners set earlier by either extraMedia overload with one listener per
     * scene, hooked to that scene's first media object. Each scene must hold at least one media
     * object, because get(0) throws on an empty list.
     */
    public void extraMedia(List<Scene> scenes, boolean isExport) {
        releaseExtraMedia();
        for (Scene scene : scenes) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
            extraPreviewFrameListener.setExport(isExport);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mMediaFrameList.add(extraPreviewFrameListener);
        }
    }

    /**
     * This single-scene variant also releases every earlier media listener, so afterwards the list
     * holds only this scene's listener.
     */
    public void extraMedia(Scene scene, boolean isExport) {
        releaseExtraMedia();
        MediaObject mediaObject = scene.getAllMedia().get(0);
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
        extraPreviewFrameListener.setExport(isExport);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mMediaFrameList.add(extraPreviewFrameListener);
    }

    /**
     * Frees each listener's GL resources before clearing the list; nothing here detaches the
     * released listeners from their MediaObjects.
     */
    private void releaseExtraMedia() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener frame : mMediaFrameList) {
                frame.release();
            }
            mMediaFrameList.clear();
        }
    }

    /**
     * Releases the old collage listeners first, so a null or empty list leaves none attached. Each
     * new listener carries the collage id, which is how extraCollageRemove and extraCollageInsert
     * find it later.
     */
    public void extraCollage(List<CollageInfo> collageInfoList, boolean isExport) {
        releaseExtraCollage();
        if (collageInfoList == null || collageInfoList.size() <= 0) {
            return;
        }
        for (CollageInfo collageInfo : collageInfoList) {
            MediaObject mediaObject = collageInfo.getMediaObject();
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, collageInfo.getId());
            extraPreviewFrameListener.setExport(isExport);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mCollageFrameList.add(extraPreviewFrameListener);
        }
    }

    public void extraCollageRemove(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }

        // Only the first listener whose id matches is released and removed.
        Iterator<ExtraPreviewFrameListener> iterator = mCollageFrameList.iterator();
        while (iterator.hasNext()) {
            ExtraPreviewFrameListener extraPreviewFrameListener = iterator.next();
            if (extraPreviewFrameListener.getId() == collageInfo.getId()) {
                extraPreviewFrameListener.release();
                // The element is removed through the list rather than through the iterator, so the
                // break right after is required; another iterator.next() would throw
                // ConcurrentModificationException.
                mCollageFrameList.remove(extraPreviewFrameListener);
                break;
            }
        }
    }

    public void extraCollageInsert(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }

        // Any listener already registered for this id is dropped first, so repeated inserts of one
        // collage never leave two listeners for it.
        extraCollageRemove(collageInfo);

        MediaObject mediaObject = collageInfo.getMediaObject();
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, collageInfo.getId());
        // Inserted collages always run in preview mode, whatever mode extraCollage used.
        extraPreviewFrameListener.setExport(false);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mCollageFrameList.add(extraPreviewFrameListener);
    }

    private void releaseExtraCollage() {
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener frame : mCollageFrameList) {
                frame.release();
            }
            mCollageFrameList.clear();
        }
    }

    /**
     * maskBitmap is the bitmap given to ML Kit; originalBitmap and renderRotate are only passed
     * back with the result. The analysis starts on a pool thread. Calls that arrive while one
     * analysis is in flight, with no listener, or with a null bitmap are dropped, not queued.
     */
    public void recorderSegment(final Bitmap originalBitmap, final Bitmap maskBitmap, final int renderRotate) {
        if (mSegmentListener == null || mIsSegmentIng || maskBitmap == null) {
            return;
        }
        mIsSegmentIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null task means no analysis started, so the flag is cleared and no callback
                // fires.
                Task<SegmentationMask> result = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(maskBitmap);
                if (result == null) {
                    mIsSegmentIng = false;
                    return;
                }
                // MLKitSegmentSuccess turns the ML Kit mask into an alpha bitmap before this
                // callback runs; the originalBitmap it receives is the one handed to its
                // constructor.
                result.addOnSuccessListener(
                        new MLKitSegmentSuccess(originalBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap) {
                                mIsSegmentIng = false;
                                if (mSegmentListener != null) {
                                    mSegmentListener.onSegmentation(originalBitmap, maskBitmap, renderRotate);
                                }
                                mIsSegmentIng = false;
                            }
                        }))
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        if (mSegmentListener != null) {
                                            // A failure is reported as a null pair with rotation
                                            // 0, which lets the listener tell it apart from a
                                            // result.
                                            mSegmentListener.onSegmentation(null, null, 0);
                                        }
                                        mIsSegmentIng = false;
                                    }
                                });
            }
        });
    }

    public interface MattingListener {
        void onBackBitmap(Bitmap bitmap);
    }

    /**
     * 适用于图片语义分析
     *
     * @param maskBitmap .
     * @param path       .
     */
    public void recorderSegment(final Bitmap maskBitmap, final String path) {
        // In this image variant the same bitmap is both analysed and passed back as the original,
        // and the rotation is always 0. On success the mask is also written to path and handed to
        // any MattingListener set by backBitmap.
        if (mSegmentListener == null || mIsSegmentIng || maskBitmap == null) {
            return;
        }
        mIsSegmentIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Task<SegmentationMask> result = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(maskBitmap);
                if (result == null) {
                    mIsSegmentIng = false;
                    return;
                }
                result.addOnSuccessListener(
                        new MLKitSegmentSuccess(maskBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap) {
                                mIsSegmentIng = false;
                                if (mSegmentListener != null) {
                                    mSegmentListener.onSegmentation(originalBitmap, maskBitmap, 0);
                                }
                                mIsSegmentIng = false;

                                // The mask is saved after the segment listener returns and before
                                // the matting listener receives the same bitmap.
                                BitmapUtils.saveBitmapToFile(maskBitmap, path, true);

                                Log.e("=====>", "===>" + path);

                                if (mMattingListener != null) {
                                    mMattingListener.onBackBitmap(maskBitmap);
                                }
                            }
                        }))
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        if (mSegmentListener != null) {
                                            mSegmentListener.onSegmentation(null, null, 0);
                                        }
                                        mIsSegmentIng = false;
                                    }
                                });
            }
        });
    }

    /**
     * Stores the listener that the image variant of recorderSegment calls with each saved mask;
     * passing null stops those calls.
     */
    public void backBitmap(MattingListener mattingListener) {
        mMattingListener = mattingListener;
    }

    /*Face**********************************************************/

    public interface FaceListener {
        void onPointF(ArrayList<PointF[]> facePointFList);
    }


    /**
     * 开始人像面部检测分析
     *
     * @param listener .
     */
    public void startFace(FaceListener listener) {
        // facePointF does nothing until a listener has been stored here.
        MLKitFaceManager.getInstance().createFaceAnalyzer();
        mFaceListener = listener;
    }

    /**
     * 关闭人像面部检测分析
     */
    public void stopFace() {
        mIsFaceIng = false;
        MLKitFaceManager.getInstance().release();
    }

    /**
     * 获取所有人脸点集合
     *
     * @param bitmap 当前Bitmap
     * @param angle  当前方向与坐标系的角度
     */
    public void facePointF(final Bitmap bitmap, final float angle) {
        // Follows the same drop-not-queue rule as recorderSegment: calls made while busy, without
        // a listener, or with a null bitmap return at once.
        if (mIsFaceIng || mFaceListener == null || bitmap == null) {
            return;
        }
        mIsFaceIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Task<List<Face>> result = MLKitFaceManager.getInstance().asyncAnalyseBitmap(bitmap);
                // When no task is created, the else branch only clears the busy flag, and the
                // listener is not called.
                if (result != null)
                    result.addOnSuccessListener(
                                    new OnSuccessListener<List<Face>>() {
                                        @Override
                                        public void onSuccess(List<Face> faceList) {

                                            // Each detected face becomes one PointF array, mapped
                                            // using the bitmap's width and height and the given
                                            // angle. No faces yields an empty list, while a
                                            // failure yields null, so listeners can tell the two
                                            // cases apart.
                                            ArrayList<PointF[]> facePointFList = new ArrayList<>();
                                            if (faceList.size() > 0) {
                                                for (Face face : faceList) {
                                                    facePointFList.add(MLKitFaceManager.getInstance().getPointFList(
                                                            face, bitmap.getWidth(), bitmap.getHeight(), angle));
                                                }
                                            }
                                            if (mFaceListener != null) {
                                                mFaceListener.onPointF(facePointFList);
                                            }
                                            mIsFaceIng = false;
                                        }
                                    })
                            .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            if (mFaceListener != null) {
                                                mFaceListener.onPointF(null);
                                            }
                                            mIsFaceIng = false;
                                        }
                                    });
                else
                    mIsFaceIng = false;
            }
        });
    }

    /*ExtraDrawFrame**********************************************************/

    public void extraDraw(List<MediaObject> mediaObjectList, boolean isExport) {
        // Creates the segmentation analyzer that the attached listeners use, then releases the
        // earlier extraDraw listeners before hooking each media object in the list.
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        releaseFrame();
        for (MediaObject mediaObject : mediaObjectList) {
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
            extraPreviewFrameListener.setExport(isExport);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mFrameList.add(extraPreviewFrameListener);
        }
    }

    /**
     * Unlike the list variant, this appends one listener without releasing the existing ones; a
     * null media object is ignored.
     */
    public void extraDraw(MediaObject mediaObject, boolean isExport) {
        if (mediaObject == null) {
            return;
        }
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
        extraPreviewFrameListener.setExport(isExport);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mFrameList.add(extraPreviewFrameListener);
    }

    /**
     * Releases only the listeners added by extraDraw; the media and collage lists are left
     * untouched.
     */
    public void releaseFrame() {
        if (mFrameList.size() > 0) {
            for (ExtraPreviewFrameListener frame : mFrameList) {
                frame.release();
            }
            mFrameList.clear();
        }
    }

    public interface MLKitSegmentSuccessListener {
        void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap);
    }

    /**
     * mlkit segment
     */
    public static class MLKitSegmentSuccess implements OnSuccessListener<SegmentationMask> {
        private final MLKitSegmentSuccessListener listener;
        private final Bitmap original;

        public MLKitSegmentSuccess(Bitmap original, MLKitSegmentSuccessListener listener) {
            this.original = original;
            this.listener = listener;
        }

        /**
         * When no listener was given, the mask is not converted at all.
         */
        @Override
        public void onSuccess(SegmentationMask segmentationMask) {
            if (listener != null) {
                listener.onSuccess(original, maskColorsFromByteBuffer(segmentationMask));
            }
        }

        private Bitmap maskColorsFromByteBuffer(SegmentationMask segmentationMask) {
            // The buffer is read sequentially with relative getFloat calls, one float per mask
            // pixel in row order. It must therefore be positioned at its first value and hold
            // width*height floats.
            ByteBuffer byteBuffer = segmentationMask.getBuffer();
            int maskWidth = segmentationMask.getWidth();
            int maskHeight = segmentationMask.getHeight();

            @ColorInt
            int[] colors = new int[maskWidth * maskHeight];
            for (int i = 0; i < maskWidth * maskHeight; i++) {
                // Each value is scaled to a 0–255 alpha and truncated; for example, 0.5 gives
                // (int) 127.5 = 127. The colour stays white, so only the alpha channel carries the
                // mask.
                int backgroundLikelihood = (int) (255 * byteBuffer.getFloat());
                colors[i] = Color.argb(backgroundLikelihood, 255, 255, 255);
            }
            return Bitmap.createBitmap(colors, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public static class MLKitSegmentRunnable implements Runnable {
        private final Bitmap original;
        private final Bitmap mask;
        private final MLKitSegmentSuccessListener listener;
        /**
         * Public monitor that a caller waits on. run notifies it on success, on failure and when
         * no task is created, so a waiter is woken for each of the three outcomes.
         */
        public final Object lock = new Object();

        public MLKitSegmentRunnable(Bitmap original, Bitmap mask, MLKitSegmentSuccessListener listener) {
            this.original = original;
            this.mask = mask;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Only the mask bitmap is analysed; the original is carried through unchanged to the
            // listener.
            Task<SegmentationMask> result = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(mask);
            if (result != null) {
                result.addOnSuccessListener(
                        new MLKitSegmentSuccess(original, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap) {
                                if (listener != null) {
                                    // The result is stored through the listener before notifyAll
                                    // runs under the lock, so the thread woken from wait sees the
                                    // new mask.
                                    listener.onSuccess(original, maskBitmap);
                                }
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }
                        }))
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        synchronized (lock) {
                                            lock.notifyAll();
                                        }
                                    }
                                });
            } else {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * ExtraDrawFrameListener
     */
    public static class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
        /**
         * Busy flag for preview mode: while it is set, frames reuse the last mask instead of
         * starting another analysis.
         */
        private boolean mIsSegmentIng = false;
        /**
         * Offscreen target used both for frame readback and for the final composite; its id is
         * returned in place of the frame's texture once compositing succeeds.
         */
        private RawTexture mRawTexture;
        /**
         * Latest mask, paired with mOriginalBitmap. Compositing happens only once both are
         * non-null, and both are kept until a newer result replaces them.
         */
        private Bitmap mMaskBitmap;
        private ExtTexture mExtTexture;
        private GLES20Canvas mGLES20Canvas;
        /**
         * Size of the downscaled copy sent to ML Kit, computed only while either value is still
         * zero or below.
         */
        private int mZoomWidth;
        private int mZoomHeight;
        /**
         * Direct readback buffer holding 4 RGBA bytes per pixel of the full frame.
         */
        private ByteBuffer mByteBuffer;

        private Bitmap mOriginalBitmap;

        /**
         * In export mode every frame is segmented on the render thread, which waits for the
         * result. In preview, analysis runs asynchronously and a frame may be drawn with an older
         * mask.
         */
        private boolean mIsExport = false;
        private MediaObject mMediaObject;
        private int mId;

        ExtraPreviewFrameListener(MediaObject mediaObject) {
            this.mMediaObject = mediaObject;
        }

        public ExtraPreviewFrameListener(MediaObject mediaObject, int id) {
            this.mMediaObject = mediaObject;
            mId = id;
        }

        public int getId() {
            return mId;
        }

        @Override
        public long onDrawFrame(ExtraDrawFrame extraDrawFrame, long timeUs, Object udata) {
            // Returns the texture id the renderer should use for this frame: 0 for a null frame,
            // the composited texture once a mask exists, and otherwise the frame's own texture.
            if (extraDrawFrame == null) {
                return 0;
            }
            // The shorter side is scaled to MIN_BITMAP, keeping the aspect ratio: 1920x1080 gives
            // 1137x640 (640*1920/1080 = 1137.8, truncated). When the frame is narrower than the
            // computed width, the full frame size is used instead; for example, 480x360 would give
            // 853 wide, so 480x360 is kept.
            if (mZoomWidth <= 0 | mZoomHeight <= 0) {
                if (extraDrawFrame.width > extraDrawFrame.height) {
                    mZoomHeight = MIN_BITMAP;
                    mZoomWidth = (int) (MIN_BITMAP * extraDrawFrame.width * 1.0f / extraDrawFrame.height);
                } else {
                    mZoomWidth = MIN_BITMAP;
                    mZoomHeight = (int) (MIN_BITMAP * extraDrawFrame.height * 1.0f / extraDrawFrame.width);
                }

                if (extraDrawFrame.width < mZoomWidth) {
                    mZoomWidth = extraDrawFrame.width;
                    mZoomHeight = extraDrawFrame.height;
                }
            }

            // The canvas and raw texture are sized from the first frame and reused. Only release,
            // by clearing the canvas, makes a later frame build them again.
            if (mGLES20Canvas == null) {
                mGLES20Canvas = new GLES20Canvas();
                mGLES20Canvas.setSize(extraDrawFrame.width, extraDrawFrame.height);
                mRawTexture = new RawTexture(extraDrawFrame.width, extraDrawFrame.height, false);
            }
            // 初始化获取gl帧的buffer
            if (mByteBuffer == null) {
                // Sized for a full-frame RGBA read; for example, 1920x1080x4 = 8,294,400 bytes.
                mByteBuffer = ByteBuffer.allocateDirect(extraDrawFrame.width * 4 * extraDrawFrame.height)
                        .order(ByteOrder.LITTLE_ENDIAN);
            }
            // The wrapper is rebuilt whenever a frame arrives with a different texture id. flags
            // == 1 selects an external OES texture, and any other value selects a plain 2D
            // texture.
            if (mExtTexture == null || mExtTexture.getId() != extraDrawFrame.textureId) {
                mExtTexture = new ExtTexture(mGLES20Canvas,
                        (extraDrawFrame.flags == 1) ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES :
                                GLES20.GL_TEXTURE_2D, extraDrawFrame.textureId);
                // glFinish waits for all pending GL commands to complete before the new wrapper is
                // used.
                GLES20.glFinish();
                mExtTexture.setOpaque(false);
            }
            return realTimeSegmentation(extraDrawFrame) ? mRawTexture.getId() : extraDrawFrame.textureId;
        }

        private boolean realTimeSegmentation(final ExtraDrawFrame extraDrawFrame) {
            // 预览时上一次分析未完成则沿用已有的mask
            if (mIsExport || !mIsSegmentIng) {
                mIsSegmentIng = true;

                // An analysed frame is read back twice: a downscaled copy goes to ML Kit, and a
                // full-size copy is kept as the original for compositing.
                Bitmap bitmap = getBitmap(extraDrawFrame, mZoomWidth, mZoomHeight);
                Bitmap originalBitmap = getBitmap(extraDrawFrame, extraDrawFrame.width, extraDrawFrame.height);
                if (mIsExport) {
                    // If this analysis fails or creates no task, the fields keep the previous
                    // frame's mask and original, and those are composited instead.
                    MLKitSegmentRunnable mlKitSegmentRunnable = new MLKitSegmentRunnable(originalBitmap,
                            bitmap, new MLKitSegmentSuccessListener() {
                        @Override
                        public void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap) {
                            mMaskBitmap = maskBitmap;
                            mOriginalBitmap = originalBitmap;
                        }
                    });
                    // The export path blocks the render thread until the runnable notifies the
                    // lock, so every exported frame is composited with a mask computed from that
                    // same frame. The runnable starts while the lock is held, so its notify can't
                    // come before the wait.
                    synchronized (mlKitSegmentRunnable.lock) {
                        ThreadPoolUtils.execute(mlKitSegmentRunnable);
                        try {
                            mlKitSegmentRunnable.lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt only ends the wait; the frame is then drawn with
                            // whatever the fields already hold.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Preview path: the task's listeners clear the busy flag on success and on
                    // failure, and the else branch clears it when no task is created, so analysis
                    // resumes on a later frame.
                    Task<SegmentationMask> result = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(bitmap);
                    if (result != null) {
                        result.addOnSuccessListener(
                                new MLKitSegmentSuccess(originalBitmap, new MLKitSegmentSuccessListener() {
                                    @Override
                                    public void onSuccess(Bitmap originalBitmap, Bitmap maskBitmap) {
                                        mIsSegmentIng = false;
                                        mMaskBitmap = maskBitmap;
                                        mOriginalBitmap = originalBitmap;
                                    }
                                }))
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                mIsSegmentIng = false;
                                            }
                                        });
                    } else {
                        mIsSegmentIng = false;
                    }
                }
            }

            // Until the first result arrives nothing is drawn, and the caller keeps the frame's
            // own texture.
            if (mMaskBitmap == null || mOriginalBitmap == null) {
                return false;
            }

            mGLES20Canvas.beginRenderTarget(mRawTexture);

            // Unlike getBitmap, this rotates the frame's own transform array in place.
            GLES20Canvas.rotateTextureMatrix(extraDrawFrame.transforms, extraDrawFrame.degress + 180);

            BitmapTexture originalTexture = new BitmapTexture(mOriginalBitmap);
            BitmapTexture maskTexture = new BitmapTexture(mMaskBitmap);
            // The first pass draws the mask with premultiplied-alpha blending, so the target
            // becomes mask + target * (1 - maskAlpha).
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            mGLES20Canvas.drawTexture(maskTexture, extraDrawFrame.transforms, 0, 0, extraDrawFrame.width,
                    extraDrawFrame.height);
            // The second pass multiplies: with (DST_COLOR, ZERO) the result is original * target,
            // so each original pixel is scaled by the mask layer beneath it.
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
            mGLES20Canvas.drawTexture(originalTexture, extraDrawFrame.transforms, 0, 0, extraDrawFrame.width,
                    extraDrawFrame.height);

            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();

            // Both BitmapTextures are built fresh for each frame from the stored bitmaps and
            // recycled right after drawing.
            originalTexture.recycle();
            maskTexture.recycle();
            return true;
        }

        private Bitmap getBitmap(ExtraDrawFrame extraDrawFrame, int zoomWidth, int zoomHeight) {
            // 获取渲染的Bitmap
            mGLES20Canvas.beginRenderTarget(mRawTexture);
            // The transform array is cloned so this +180 degree rotation leaves the frame's matrix
            // alone; realTimeSegmentation rotates that matrix itself.
            float[] transforms = extraDrawFrame.transforms.clone();
            GLES20Canvas.rotateTextureMatrix(transforms, extraDrawFrame.degress + 180);
            // Draws into only the zoomWidth x zoomHeight region at the raw texture's origin, which
            // is the region glReadPixels then reads back.
            mGLES20Canvas.drawTexture(mExtTexture, transforms, 0, 0, zoomWidth,
                    zoomHeight);
            mByteBuffer.clear();
            // 等待渲染完成后再读取像素
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, zoomWidth, zoomHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
            // rewind resets the position after the read, so copyPixelsFromBuffer starts at the
            // first byte. The RGBA byte order matches how ARGB_8888 bitmaps lay out their pixels.
            mByteBuffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(zoomWidth, zoomHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(mByteBuffer);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            mByteBuffer.clear();
            return bitmap;
        }

        /**
         * Frees the GL objects and the buffer. The mask, the original bitmap and the zoom size are
         * kept, and the next onDrawFrame rebuilds everything else because the canvas is null.
         */
        public void release() {
            if (mExtTexture != null) {
                mExtTexture.recycle();
                mExtTexture = null;
            }
            if (mByteBuffer != null) {
                mByteBuffer.clear();
                mByteBuffer = null;
            }
            if (mRawTexture != null) {
                mRawTexture.recycle();
                mRawTexture = null;
            }
            mGLES20Canvas = null;
        }

        /**
         * true makes each analysed frame block the render thread until its mask is ready; the mode
         * is read on each onDrawFrame call.
         */
        public void setExport(boolean isExport) {
            mIsExport = isExport;
        }
    }
}
