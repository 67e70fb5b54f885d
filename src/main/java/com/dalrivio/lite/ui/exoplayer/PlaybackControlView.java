/*
 * Shows play/pause, a seek bar and position/duration text for an ExoPlayer Player and keeps them
 * in step with it. Player events, seek bar drags and button clicks arrive through one
 * ComponentListener, and touches and keys through dispatchTouchEvent and dispatchKeyEvent. Each of
 * these ends in updatePlayPauseButton, updateProgress or a seek through the SeekDispatcher. Two
 * Runnables posted on this view drive it: updateProgressAction reschedules itself while the player
 * is neither idle nor ended, and hideAction hides the view. Both only run while the view is
 * visible and attached, and hideAtMs carries a pending hide across a detach and reattach.
 */
package com.dalrivio.lite.ui.exoplayer;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.Formatter;
import java.util.Locale;

/**
 * Play/pause, a progress bar and position/duration for an ExoPlayer {@link Player}. It hides itself
 * {@link #getShowTimeoutMs()} ms after the last interaction (never when the timeout is 0 or less).
 */
public class PlaybackControlView extends FrameLayout {

    /**
     * Called by show and hide with the new visibility, only when it actually changes.
     */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    /** Performs a seek; returns whether it was dispatched. */
    public interface SeekDispatcher {
        boolean dispatchSeek(Player player, int windowIndex, long positionMs);
    }

    /**
     * Always reports success, so seekTo never has to restore the bar after a default seek.
     */
    public static final SeekDispatcher DEFAULT_SEEK_DISPATCHER = new SeekDispatcher() {
        @Override
        public boolean dispatchSeek(Player player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }
    };

    /**
     * Steps in ms for the fast-forward, rewind and left/right keys; 0 or less leaves those keys
     * unhandled.
     */
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;
    public static final int DEFAULT_REWIND_MS = 5000;
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    /**
     * The seek bar runs from 0 to 1000, and positions are scaled against the duration to fit it.
     */
    private static final int PROGRESS_BAR_MAX = 1000;

    private final ComponentListener componentListener = new ComponentListener();
    private final View playButton;
    private final View pauseButton;
    private final TextView durationView;
    private final TextView positionView;
    private final SeekBar progressBar;
    private final StringBuilder formatBuilder = new StringBuilder();
    /**
     * Appends into formatBuilder, which stringForTime clears before each use.
     */
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    private Player player;
    private SeekDispatcher seekDispatcher = DEFAULT_SEEK_DISPATCHER;
    private VisibilityListener visibilityListener;
    private boolean isAttachedToWindow;
    /**
     * True from the start to the end of a drag, so that updateProgress does not move the thumb or
     * the position text under the user's finger.
     */
    private boolean dragging;
    private int rewindMs = DEFAULT_REWIND_MS;
    private int fastForwardMs = DEFAULT_FAST_FORWARD_MS;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    /**
     * Uptime in ms at which the view should hide, or TIME_UNSET when no hide is pending.
     */
    private long hideAtMs = C.TIME_UNSET;

    /**
     * Posted only by updateProgress, which removes and re-posts it on every run, so at most one
     * update is pending.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.veliteuisdk_uisdk_exo_simple_playback_control_layout, this);
        durationView = findViewById(R.id.rd_exo_duration);
        positionView = findViewById(R.id.rd_exo_position);
        progressBar = findViewById(R.id.rd_exo_progress);
        progressBar.setOnSeekBarChangeListener(componentListener);
        progressBar.setMax(PROGRESS_BAR_MAX);
        playButton = findViewById(R.id.rd_exo_play);
        playButton.setOnClickListener(componentListener);
        pauseButton = findViewById(R.id.rd_exo_pause);
        pauseButton.setOnClickListener(componentListener);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        // Setting the same player again does nothing; otherwise the listener moves from the old
        // player to the new one and the controls refresh.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setSeekDispatcher(SeekDispatcher seekDispatcher) {
        // Passing null restores the default dispatcher.
        this.seekDispatcher = seekDispatcher == null ? DEFAULT_SEEK_DISPATCHER : seekDispatcher;
    }

    public void setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /**
     * Takes effect at the next hideAfterTimeout, not on a hide that is already scheduled.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            updateAll();
        }
        // Runs even when already visible, so each call to show restarts the countdown.
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            // Stops the progress loop and any pending hide while hidden; updateAll in show starts
            // the loop again.
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        // For example, with a timeout of 5000 at uptime 10000, hideAtMs becomes 15000. When
        // detached, only hideAtMs is recorded and onAttachedToWindow posts the hide.
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        // Hidden or detached views skip updates; show and onAttachedToWindow call updateAll to
        // catch up.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        boolean playing = player != null && player.getPlayWhenReady();
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }

    private void updateProgress() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        // An unknown duration is shown as 00:00 and keeps the bar at 0.
        if (duration == C.TIME_UNSET) {
            duration = 0;
        }
        durationView.setText(stringForTime(duration));
        if (!dragging) {
            positionView.setText(stringForTime(position));
            progressBar.setProgress(progressBarValue(position, duration));
        }
        long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
        // The buffered position is drawn as the secondary progress, on the same 0–1000 scale.
        progressBar.setSecondaryProgress(progressBarValue(bufferedPosition, duration));
        removeCallbacks(updateProgressAction);
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // An idle or ended player gets no further polling; the next state change from the listener
        // restarts it.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                // Next update lands just after the next whole second of playback.
                delayMs = 1000 - (position % 1000);
                // A gap shorter than 200 ms skips to the following second. For example, position
                // 12350 waits 650 ms, but 12900 gives 100 and so waits 1100 ms.
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // When paused or buffering, the view polls once a second.
                delayMs = 1000;
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    private String stringForTime(long timeMs) {
        // Rounds to the nearest second and clamps negative values to 0: 59500 ms becomes 60 s,
        // shown as 01:00.
        long totalSeconds = (Math.max(0, timeMs) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped: 3725000 ms gives 1:02:05.
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private static int progressBarValue(long position, long duration) {
        // For example, position 30000 of 120000 gives 250; a duration of 0 or less gives 0.
        return duration <= 0 ? 0 : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }

    private long positionValue(int progress) {
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        // The inverse of progressBarValue: 250 of 120000 gives 30000. With no player or an unknown
        // duration the result is 0.
        return duration == C.TIME_UNSET ? 0 : ((duration * progress) / PROGRESS_BAR_MAX);
    }

    private void seekTo(long positionMs) {
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        // The target is clamped to [0, duration] when the duration is known, and only up from 0
        // otherwise.
        if (duration != C.TIME_UNSET) {
            positionMs = Math.min(positionMs, duration);
        }
        if (!seekDispatcher.dispatchSeek(player, player.getCurrentMediaItemIndex(), Math.max(positionMs, 0))) {
            // The dispatcher refused the seek: the bar goes back to the real position.
            updateProgress();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Restores a hide that was pending at detach; if its time already passed while detached,
        // the view hides at once.
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        // Refreshes the controls, because updates were skipped while detached.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Both loops stop while detached, but hideAtMs is kept for the next attach.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down on a visible view restarts the hide countdown; the event is still passed
        // on.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isVisible()) {
            hideAfterTimeout();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-ups, and every key while there is no player, go to the default handling.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (fastForwardMs <= 0) {
                    return super.dispatchKeyEvent(event);
                }
                seekTo(player.getCurrentPosition() + fastForwardMs);
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (rewindMs <= 0) {
                    return super.dispatchKeyEvent(event);
                }
                seekTo(player.getCurrentPosition() - rewindMs);
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                player.setPlayWhenReady(!player.getPlayWhenReady());
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.setPlayWhenReady(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlayWhenReady(false);
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        // A handled key also shows the controls and restarts the countdown.
        show();
        return true;
    }

    private final class ComponentListener implements Player.Listener, SeekBar.OnSeekBarChangeListener, OnClickListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The view cannot hide mid-drag; onStopTrackingTouch restarts the countdown.
            removeCallbacks(hideAction);
            dragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only user drags update the position text; no seek happens until the thumb is
                // released.
                positionView.setText(stringForTime(positionValue(progress)));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before the seek, so a refused seek lets updateProgress move the thumb back.
            dragging = false;
            seekTo(positionValue(seekBar.getProgress()));
            hideAfterTimeout();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
            updateProgress();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Jumps in position refresh the bar right away instead of waiting for the next poll.
            updateProgress();
        }

        @Override
        public void onClick(View view) {
            if (player != null) {
                if (view == playButton) {
                    player.setPlayWhenReady(true);
                } else if (view == pauseButton) {
                    player.setPlayWhenReady(false);
                }
            }
            // Any click restarts the countdown, even without a player.
            hideAfterTimeout();
        }
    }
}
