/*
 * Fills the view's width with frames taken from a VirtualVideo on one background thread, and draws
 * a dark gray box for each frame not yet taken. setVirtualVideo must come before setStartThumb.
 * Each start or recycle bumps a generation counter, which the loader checks before every frame and
 * again before publishing one, so a superseded load stops and recycles its bitmaps. The frame
 * array is replaced rather than cleared, so onDraw reads one array while the loader fills its
 * slots. recycle queues the release of the video and bitmaps on the same thread, so the release
 * runs after any snapshot in progress.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vecore.VirtualVideo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A strip of video frames filling the view's width, taken from a VirtualVideo at even steps of its
 * duration.
 */
public class VideoThumbNailAlterView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mEmptyPaint = new Paint();
    private final Rect mDst = new Rect();
    private VirtualVideo mVirtualVideo;
    private float mRatio = 1f;
    private Bitmap[] mThumbs = new Bitmap[0];
    private ExecutorService mExecutor;
    /**
     * Bumped on every new load or recycle, so an older load stops and drops its frames.
     */
    private volatile int mGeneration = 0;

    public VideoThumbNailAlterView(Context context) {
        this(context, null);
    }

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(Color.DKGRAY);
    }

    /**
     * @param ratio width / height of one frame
     */
    public void setVirtualVideo(float ratio, VirtualVideo virtualVideo) {
        // A NaN also fails the > 0 test and falls back to 1; the ratio is later used as a divisor,
        // so it must stay positive and finite.
        mRatio = ratio > 0 && !Float.isInfinite(ratio) ? ratio : 1f;
        mVirtualVideo = virtualVideo;
    }

    /**
     * Starts taking the frames; waits for the layout when the view has no size yet.
     */
    public void setStartThumb() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Before layout, the call is retried once from the UI queue; if the view still has no
            // size by then, nothing starts.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        setStartThumb();
                    }
                }
            });
            return;
        }
        final VirtualVideo virtualVideo = mVirtualVideo;
        if (virtualVideo == null) {
            return;
        }
        // Taking a new generation makes any running load see a mismatch at its next check and
        // return.
        final int generation = ++mGeneration;
        int h = getHeight();
        // Each slot is h × ratio pixels wide, and enough slots are made to cover the width, with
        // the last one possibly cut off: height 100, ratio 1.5 and width 1000 give w 150 and count
        // ceil(6.67) = 7.
        int w = Math.max(1, (int) (h * mRatio));
        final int count = Math.max(1, (int) Math.ceil(getWidth() / (float) w));
        // Bitmaps are capped at 320 px wide and stretched to the slot when drawn, which bounds the
        // memory used per frame.
        final int thumbW = Math.max(1, Math.min(w, 320));
        final int thumbH = Math.max(1, (int) (thumbW / mRatio));
        final Bitmap[] thumbs = new Bitmap[count];
        // The empty array is published at once, so the strip shows gray placeholders until frames
        // arrive.
        mThumbs = thumbs;
        invalidate();
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        final Context context = getContext();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                float duration = virtualVideo.getDuration();
                for (int i = 0; i < count; i++) {
                    if (generation != mGeneration) {
                        return;
                    }
                    Bitmap bmp = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.ARGB_8888);
                    // Samples the middle of each of count equal spans: with duration 10 and count
                    // 4, the times are 1.25, 3.75, 6.25 and 8.75.
                    float time = duration * (i + 0.5f) / count;
                    // The generation is checked again after the snapshot, since a recycle may have
                    // happened while it ran; a frame that failed or arrived late is recycled
                    // instead of stored.
                    if (virtualVideo.getSnapshot(context, time, bmp) && generation == mGeneration) {
                        thumbs[i] = bmp;
                        // postInvalidate is used because this runs off the UI thread.
                        postInvalidate();
                    } else {
                        bmp.recycle();
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap[] thumbs = mThumbs;
        int h = getHeight();
        // The slot width is recomputed from the current height with the same formula used when
        // loading.
        int w = Math.max(1, (int) (h * mRatio));
        for (int i = 0; i < thumbs.length; i++) {
            mDst.set(i * w, 0, (i + 1) * w, h);
            Bitmap bmp = thumbs[i];
            // Slots that are empty or hold a recycled bitmap draw the gray placeholder.
            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, null, mDst, mPaint);
            } else {
                canvas.drawRect(mDst, mEmptyPaint);
            }
        }
    }

    /**
     * Stops loading, releases the VirtualVideo and the frames.
     */
    public void recycle() {
        recycle(false);
    }

    /**
     * @param clearView also redraw the now empty strip
     */
    public void recycle(boolean clearView) {
        // Bumping the generation stops the current load at its next check and makes it discard the
        // frame in progress.
        mGeneration++;
        final VirtualVideo virtualVideo = mVirtualVideo;
        mVirtualVideo = null;
        final Bitmap[] thumbs = mThumbs;
        mThumbs = new Bitmap[0];
        if (mExecutor != null) {
            // Released on the loader thread, after any frame it is still taking.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (virtualVideo != null) {
                        virtualVideo.release();
                    }
                    for (Bitmap bmp : thumbs) {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            });
            // With clearView the executor is kept for a later setStartThumb. Otherwise it is shut
            // down, which still runs the queued release, and a later start creates a new one.
            if (!clearView) {
                mExecutor.shutdown();
                mExecutor = null;
            }
        } else if (virtualVideo != null) {
            // No loader thread exists, so the video is released here on the calling thread.
            virtualVideo.release();
        }
        if (clearView) {
            invalidate();
        }
    }
}
