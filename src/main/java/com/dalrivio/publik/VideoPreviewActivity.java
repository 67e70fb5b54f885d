/*
 * Plays one media file in a VideoView with the platform MediaController, and keeps the play
 * position across pause and resume.
 */
package com.dalrivio.publik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays a video or sound file (path or content uri) with the system controls.
 */
public class VideoPreviewActivity extends BaseActivity {

    private static final String EXTRA_PATH = "extra_video_path";
    private VideoView mVideoView;
    private int mPosition = 0;

    public static void gotoPlay(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_core_activity_video_preview);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        $(R.id.btn_preview_close).setOnClickListener(v -> finish());
        mVideoView = $(R.id.vv_preview);
        // With nothing to play, the screen shows a message and closes.
        if (TextUtils.isEmpty(path)) {
            onToast(R.string.vepub_preview_no_file);
            finish();
            return;
        }
        // Content and file uris are used as given; anything else is taken as a file path.
        Uri uri = path.startsWith("content://") || path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and only the toast appears.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            onToast(R.string.vepub_preview_error);
            return true;
        });
        // At the end, playback seeks back to the start and stays there until the controls are
        // used.
        mVideoView.setOnCompletionListener(mp -> mVideoView.seekTo(0));
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Saved so that onResume can seek back to it.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero position skips the restart, which keeps the first resume after onCreate from
        // calling start a second time.
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Releases the player before the activity goes.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
