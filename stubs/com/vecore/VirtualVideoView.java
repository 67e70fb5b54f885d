/*
 * Stand-in for the video engine SDK's player view com.vecore.VirtualVideoView (the engine can't be
 * had here): a real FrameLayout that holds the player's settings and listeners. Playing a project
 * needs the engine, and without a licence key the SDK is never initialised: VirtualVideo.build
 * fails, so this view shows nothing, never plays (isPlaying() stays false, duration and video
 * size stay 0), and build() reports VECore.ERROR_NOT_INITIALIZED to the PlayerListener's
 * onPlayerError.
 */
package com.vecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vecore.models.AspectRatioFitMode;

public class VirtualVideoView extends FrameLayout implements PlayerControl {
    /** The longest side of the preview picture, in pixels. */
    private static final int PREVIEW_MAX_WH = 960;

    private PlayerListener mPlayerListener;
    private OnInfoListener mInfoListener;
    private VirtualVideo mVirtualVideo;
    private float mPreviewAspectRatio;
    private float mPreviewFrameRate = 30;
    private AspectRatioFitMode mFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private boolean mAutoRepeat;
    private float mPosition;

    public VirtualVideoView(Context context) {
        super(context);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setVirtualVideo(VirtualVideo virtualVideo) {
        mVirtualVideo = virtualVideo;
    }

    public void setOnPlaybackListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    /**
     * Rebuilds the project last given to VirtualVideo.build. Needs the engine: the listener's
     * onPlayerError gets VECore.ERROR_NOT_INITIALIZED.
     */
    public void build() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerError(VECore.ERROR_NOT_INITIALIZED, 0);
            }
        });
    }

    /** Applies changed settings; nothing renders without the engine. */
    public void refresh() {
    }

    public void reset() {
        mPosition = 0;
    }

    /** Nothing is loaded without the engine, so playback doesn't start. */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        mPosition = 0;
    }

    public void cleanUp() {
        mVirtualVideo = null;
        mPosition = 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(float seconds) {
        mPosition = Math.max(0, Math.min(seconds, getDuration()));
    }

    @Override
    public float getCurrentPosition() {
        return mPosition;
    }

    /** Seconds of the loaded project: 0, as nothing loads without the engine. */
    @Override
    public float getDuration() {
        return 0;
    }

    /** Width of the loaded picture: 0, as nothing loads without the engine. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getPreviewMaxWH() {
        return PREVIEW_MAX_WH;
    }

    /** @param ratio width / height of the preview; 0 follows the media */
    public void setPreviewAspectRatio(float ratio) {
        mPreviewAspectRatio = ratio;
    }

    public float getPreviewAspectRatio() {
        return mPreviewAspectRatio;
    }

    public void setPreviewFrameRate(float frameRate) {
        mPreviewFrameRate = frameRate;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        mFitMode = mode;
    }

    public void setAutoRepeat(boolean repeat) {
        mAutoRepeat = repeat;
    }

    /** The time (ms) of the preview frame nearest to {@code ms}, at the preview frame rate. */
    public int getCorrectTimeStamp(int ms) {
        if (mPreviewFrameRate <= 0) {
            return ms;
        }
        float frameMs = 1000f / mPreviewFrameRate;
        return Math.round(Math.round(ms / frameMs) * frameMs);
    }
}
