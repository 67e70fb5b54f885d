package com.dalrivio.publik;

import android.widget.FrameLayout;

import com.dalrivio.publik.fragment.helper.IFilterHandler;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;

/**
 * The editor activity as its fragments see it: the player (positions in ms), the project and the
 * end of an edit.
 */
public interface IVideoEditorHandler extends IFilterHandler {

    VirtualVideoView getEditor();

    /** Layer over the preview where fragments place their drag views. */
    FrameLayout getSubEditorParent();

    /** A second project on the same media, for snapshots. */
    VirtualVideo getSnapshotEditor();

    VirtualVideo getEditorVideo();

    void cancelLoading();

    void registerEditorPostionListener(EditorPreivewPositionListener listener);

    void unregisterEditorProgressListener(EditorPreivewPositionListener listener);

    /** Rebuild the preview; onlyMusic when only the music changed. */
    void reload(boolean onlyMusic);

    void onSure();

    void onBack();

    /** The filter picker left without a choice. */
    void cancel();

    boolean isMediaMute();

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    int getDuration();

    int getCurrentPosition();

    void onBackgroundModeChanged(boolean enableTransBg);

    void onBackgroundColorChanged(int color);

    void onProportionChanged(float aspect);

    /**
     * Player progress as the fragments see it.
     */
    interface EditorPreivewPositionListener {
        void onEditorPrepred();

        /** Position and duration in ms. */
        void onEditorGetPosition(int position, int duration);

        void onEditorPreviewComplete();
    }
}
