/*
 * Hosts an ExoPlayer in a texture view inside an aspect-ratio frame, with a playback controller
 * laid over it. Callers first call setUrl to build a disk-cached progressive media source, then
 * startPlayer or onResume. Those calls create the player on first use, attach it to the surface
 * and controller, restore the saved window and position, and prepare it. onPause and
 * releasePlayers record a resume point. The flags isPause and handPause decide whether a later
 * start plays or stays paused. The inner listener keeps the frame's aspect ratio matched to the
 * video and notifies the registered IPlayerListener when the state is ready. All instances share
 * one disk cache through a static field.
 */
package com.dalrivio.lite.ui.exoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.dalrivio.lite.R;

import java.io.File;

public class ExtExoPlayerView extends FrameLayout {

    private final ComponentListener componentListener;
    private final AspectRatioFrameLayout contentFrame;
    private final View surfaceView;
    private final PlaybackControlView controller;
    /**
     * Controller timeout used while media is playing; maybeShowController substitutes 0 (show
     * until hidden) when the player is idle, ended or not set to play.
     */
    private int controllerShowTimeoutMs;
    private boolean useController;


    private static final int SURFACE_TYPE_NONE = 0;
    private static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    private static final int SURFACE_TYPE_TEXTURE_VIEW = 2;

    /**
     * C.INDEX_UNSET means no saved resume point. updateResumePosition fills it in, setUrl clears
     * it, and playerNoAlertDialog checks it to decide whether prepare resets the position.
     */
    private int resumeWindow;
    private long resumePosition = 0;

    private SimpleExoPlayer mExoPlayer;
    private MediaSource mMediaSource;
    private String TAG = "RdExoPlayerView";
    /**
     * Starts true, so the first startVideo call goes ahead; playerNoAlertDialog clears it once the
     * player is prepared.
     */
    private boolean isPause = true;               //界面退出
    /**
     * Read by restore: true keeps playWhenReady false, so a video paused by the user is not
     * restarted by a lifecycle resume.
     */
    private boolean handPause = false;          //用户手动暂停
    private IPlayerListener mListener;


    /**
     * LRU eviction cap for the shared cache: 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int CACHE_VIDEO_SIZE = 100 * 1024 * 1024;
    private static SimpleCache sCache; // one instance per folder (the cache locks it)

    public ExtExoPlayerView(Context context) {
        this(context, null);
    }

    public ExtExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int playerLayoutId = R.layout.veliteuisdk_uisdk_exo_simple_player_view;
        // No resume point yet, so the first prepare starts from the default position.
        resumeWindow = C.INDEX_UNSET;
        LayoutInflater.from(context).inflate(playerLayoutId, this);
        componentListener = new ComponentListener();
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = findViewById(R.id.rd_exo_content_frame);
        if (contentFrame != null) {
            setResizeModeRaw(contentFrame, 1);
        }

        // Content frame.
        if (contentFrame != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Inserted at index 0 so it sits beneath any other children of the content frame;
            // setSurface picks the player call by checking the view's runtime type.
            TextureView textureView = new TextureView(context);
            surfaceView = textureView;

            textureView.setLayoutParams(params);
            contentFrame.addView(textureView, 0);
        } else {
            // Without a content frame there is no video view, and setSurface attaches nothing.
            surfaceView = null;
        }

        // Added after the content frame so it draws on top of the video.
        controller = new PlaybackControlView(context, attrs);
        addView(controller);

        // While playing, the controller hides itself 1000 ms after being shown.
        controllerShowTimeoutMs = controller != null ? 1000 : 0;
        useController = controller != null;
        // The controller starts hidden until a player is attached or the view is touched.
        hideController();
    }

    public SimpleExoPlayer getPlayer() {
        return mExoPlayer;
    }

    /**
     * Ignores the player that is already attached. Otherwise it detaches the listener and surface
     * from the old player before the swap, so the old instance stops rendering into this view.
     */
    private void setPlayer(SimpleExoPlayer player) {
        if (mExoPlayer == player) {
            return;
        }

        if (mExoPlayer != null) {
            mExoPlayer.removeListener(componentListener);
            mExoPlayer.setVideoSurface(null);
        }

        mExoPlayer = player;
        if (useController) {
            controller.setPlayer(player);
        }

        if (player != null) {
            setSurface(player);
            player.addListener(componentListener);

            // 出现SDk 自己控制的控制条
            maybeShowController(false);
            updateForCurrentTrackSelections();
        } else {
            hideController();
            hideArtwork();
        }
    }

    private void setSurface(SimpleExoPlayer player) {
        // The TextureView check comes first; a null surfaceView matches neither branch, so no
        // surface is set.
        if (surfaceView instanceof TextureView) {
            player.setVideoTextureView((TextureView) surfaceView);
        } else if (surfaceView instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) surfaceView);
        }
    }


    private Bitmap defaultArtwork;

    public void setDefaultArtwork(Bitmap defaultArtwork) {
        // Compared by reference, so only a different Bitmap object triggers the refresh.
        if (this.defaultArtwork != defaultArtwork) {
            this.defaultArtwork = defaultArtwork;
            updateForCurrentTrackSelections();
        }
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        // Assertions.checkState throws IllegalStateException when the condition is false.
        Assertions.checkState(controller != null);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        Assertions.checkState(controller != null);
        controller.setVisibilityListener(listener);
    }

    public void setSeekDispatcher(PlaybackControlView.SeekDispatcher seekDispatcher) {
        Assertions.checkState(controller != null);
        controller.setSeekDispatcher(seekDispatcher);
    }

    public void setRewindIncrementMs(int rewindMs) {
        Assertions.checkState(controller != null);
        controller.setRewindIncrementMs(rewindMs);
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        Assertions.checkState(controller != null);
        controller.setFastForwardIncrementMs(fastForwardMs);
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled, so each tap toggles playback once and then shows the
        // controller.
        if (!useController || mExoPlayer == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (isPlaying()) {
            onPause();
        } else {
            // Clearing handPause before onResume makes restore set playWhenReady to true, so an
            // explicit tap overrides an earlier user pause.
            handPause = false;
            onResume();
        }
        maybeShowController(true);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!useController || mExoPlayer == null) {
            return false;
        }
        maybeShowController(true);
        return true;
    }

    private void maybeShowController(boolean isForced) {
        if (!useController || mExoPlayer == null) {
            return;
        }
        int playbackState = mExoPlayer.getPlaybackState();
        // Idle, ended or paused playback pins the controller on screen (timeout 0); active
        // playback uses the configured timeout.
        boolean showIndefinitely = playbackState == ExoPlayer.STATE_IDLE || playbackState == ExoPlayer.STATE_ENDED
                || !mExoPlayer.getPlayWhenReady();
        // A controller already pinned is shown again, so switching to playing restarts it with the
        // timed timeout and it can auto-hide.
        boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        controller.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
        if (isForced || showIndefinitely || wasShowingIndefinitely) {
            controller.show();
        }
    }


    /**
     * Scans the renderers by index. A video renderer with a non-null selection ends the scan
     * early, and artwork is hidden on both paths.
     */
    private void updateForCurrentTrackSelections() {
        if (mExoPlayer == null) {
            return;
        }

        TrackSelectionArray selections = mExoPlayer.getCurrentTrackSelections();
        for (int i = 0; i < selections.length; i++) {
            if (mExoPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                if (selections.get(i) != null) {
                    hideArtwork();
                    return;
                }
            }
        }

        hideArtwork();
    }

    private boolean setArtworkFromMetadata(Metadata metadata) {
        // Only the first ApicFrame is used. If BitmapFactory cannot decode its bytes it returns
        // null, and setArtworkFromBitmap then returns false.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry metadataEntry = metadata.get(i);
            if (metadataEntry instanceof ApicFrame) {
                byte[] bitmapData = ((ApicFrame) metadataEntry).pictureData;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                return setArtworkFromBitmap(bitmap);
            }
        }
        return false;
    }

    private boolean setArtworkFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Zero sizes are rejected so the ratio never divides by zero. For example, 600x300
            // gives 600 / 300 = 2.0. The method still returns true when there is no content frame.
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                if (contentFrame != null) {
                    contentFrame.setAspectRatio((float) bitmapWidth / bitmapHeight);
                }
                return true;
            }
        }

        return false;
    }

    private void hideArtwork() {

    }

    //调整模式
    @SuppressWarnings("ResourceType")
    private static void setResizeModeRaw(AspectRatioFrameLayout aspectRatioFrame, int resizeMode) {
        // The raw int goes straight to the frame; the ResourceType lint suppression covers passing
        // an int that is not a named resize-mode constant.
        aspectRatioFrame.setResizeMode(resizeMode);
    }

    /**
     * One shared instance. setPlayer and playerNoAlertDialog register it with the player, and
     * releasePlayers removes it.
     */
    private final class ComponentListener implements Player.Listener {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // A change in tracks reruns the video-selection check.
            ExtExoPlayerView.this.updateForCurrentTrackSelections();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every state or playWhenReady change re-evaluates controller visibility.
            ExtExoPlayerView.this.maybeShowController(false);
            // Runs on every callback whose state is READY, including play/pause toggles while
            // ready, so the listener can be called more than once per video.
            if (playbackState == ExoPlayer.STATE_READY && mListener != null){
                mListener.renderFirstFrame();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = videoSize.width, height = videoSize.height; float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
            if (contentFrame != null) {
                // Width is scaled by the pixel aspect ratio. For example, 1920x1080 with ratio 1.0
                // gives 1.78, and 1440x1080 with ratio 1.333 also gives 1.78. A zero height falls
                // back to 1.
                float videoAspectRatio = (height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
                contentFrame.setAspectRatio(videoAspectRatio);
            }
        }
    }


    private void createFullPlayer() {
        // A TrackSelector that selects tracks provided by the MediaSource to be consumed by each of the available Renderers.
        //您还可以引用TrackSelector获取当前一组活动的轨道，并切换到不同的轨道。
        //默认实现DefaultTrackSelector适用于大多数用例。
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Video tracks use adaptive selection; the default load control decides how much media to
        // buffer.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext(), videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();//控制MediaSource何时缓冲更多媒体以及要执行哪个量的缓冲
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // setPlayer attaches the surface, listener and controller to the new player.
        setPlayer(exoPlayer);
    }

    void playerNoAlertDialog() {
        if (mExoPlayer == null) {
            createFullPlayer();
        }
        // Captured before restore, because the value controls whether prepare keeps the position
        // that restore's seek sets.
        boolean haveResumeWindow = resumeWindow != C.INDEX_UNSET;
        restore();
        // Removing before adding leaves the listener registered once, even though setPlayer may
        // already have added it.
        mExoPlayer.removeListener(componentListener);
        mExoPlayer.addListener(componentListener);
        // With a resume point, resetPosition is false, so the seek from restore survives
        // preparation; resetState false keeps the player state. mMediaSource must already be set
        // by setUrl.
        mExoPlayer.prepare(mMediaSource, !haveResumeWindow, false);
        isPause = false;
    }

    private void restore() {
        // Play or stay paused according to handPause, then seek to the saved window and position
        // if there is one.
        boolean haveResumeWindow = resumeWindow != C.INDEX_UNSET;
        if (handPause) {
            mExoPlayer.setPlayWhenReady(false);
        } else {
            mExoPlayer.setPlayWhenReady(true);
        }

        if (haveResumeWindow) {
            mExoPlayer.seekTo(resumeWindow, resumePosition);
        }
    }

    public void onResume() {
        // After releasePlayers the player is null, so this recreates and prepares it when
        // startVideo's condition holds.
        if (mExoPlayer == null) {
            startVideo();
        } else if (isPause || isPlaying()) {
            restore();
        }
    }

    public void setListener(IPlayerListener listener) {
        mListener = listener;
    }


    /**
     * Returns whether the player is playing.
     *
     * @return true if the player is playing, else false.
     */
    public boolean isPlaying() {
        if (mExoPlayer == null) {
            return false;
        }
        int playbackState = mExoPlayer.getPlaybackState();
        // Buffering counts as playing: any state other than idle or ended, as long as
        // playWhenReady is set.
        return playbackState != ExoPlayer.STATE_IDLE
                && playbackState != ExoPlayer.STATE_ENDED
                && mExoPlayer.getPlayWhenReady();
    }

    private void startVideo() {
        // Only proceeds while paused or already playing; startPlayer sets isPause to force the
        // first start.
        if (isPause || isPlaying()) {
            playerNoAlertDialog();
        }
    }


    private void updateResumePosition() {
        if (mExoPlayer != null) {
            resumeWindow = mExoPlayer.getCurrentWindowIndex();
            // Negative positions are clamped to 0 so the later seek stays in range.
            resumePosition = Math.max(0, mExoPlayer.getCurrentPosition());
        }
    }

    public void onPause() {
        isPause = true;
        if (mExoPlayer != null) {
            // Recorded before playWhenReady is forced off. A tap-pause while playing gives false;
            // a lifecycle pause after that gives true, so onResume keeps the video paused.
            handPause = !mExoPlayer.getPlayWhenReady();
            mExoPlayer.setPlayWhenReady(false);
            updateResumePosition();
        }
    }

    public void releasePlayers() {
        // The position is saved before release, so a player recreated later seeks back to the same
        // point.
        updateResumePosition();
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(componentListener);
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }


    public void setUrl(String url) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        DefaultDataSourceFactory
                dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "com.dalrivio.lite"), null);
        //cache path
        File file = new File(getContext().getExternalCacheDir(), "exoplayer2-cache");
        if (!file.exists()) {
            file.mkdirs();
        }

        // Created on first use and reused by every view, since a SimpleCache holds its folder.
        SimpleCache simpleCache = sCache != null ? sCache : (sCache = new SimpleCache(file, new LeastRecentlyUsedCacheEvictor(CACHE_VIDEO_SIZE)));
        // With a fragment size of Long.MAX_VALUE, each cached stream is written as one file
        // instead of being split into fragments.
        CacheDataSink.Factory cacheDataSinkFactory = new CacheDataSink.Factory().setCache(simpleCache).setFragmentSize(Long.MAX_VALUE);
        // Cached bytes are read from local files and missing ranges are fetched upstream while
        // being written to the cache. FLAG_BLOCK_ON_CACHE waits for a locked cache span instead of
        // bypassing it. FLAG_IGNORE_CACHE_ON_ERROR reads directly from upstream after a cache
        // error.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(simpleCache).setUpstreamDataSourceFactory(
                dataSourceFactory).setCacheReadDataSourceFactory(new FileDataSource.Factory()).setCacheWriteDataSinkFactory(cacheDataSinkFactory).setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        mMediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        // A new source drops the old resume point, so it starts from the beginning.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = 0;
    }

    public void startPlayer() {
        // Setting isPause and clearing handPause makes startVideo proceed and restore begin
        // playback, whatever the earlier pause history.
        isPause = true;
        handPause = false;
        startVideo();
    }

    /**
     * Callback for the host; called from the player listener when the playback state is READY.
     */
    public interface IPlayerListener {
        void renderFirstFrame();
    }
}
