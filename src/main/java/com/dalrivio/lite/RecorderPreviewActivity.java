/*
 * Loops the recording named by the "PATH" extra and reports the user's choice to the caller as the
 * activity result. onCreate finishes before any layout is set when the path is empty, so
 * mVideoView can stay null, and the onPause and onResume guards depend on that. Next and save go
 * through done() with their action code and the path. Re-record goes through onBackPressed with no
 * data, so every exit is RESULT_OK and only the intent data tells the three apart.
 */
package com.dalrivio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.dalrivio.publik.BaseActivity;

/**
 * Plays a template recording (extra "PATH"). Next returns "value" 88, save returns 89, both with
 * "path"; back (re-record) returns RESULT_OK without data.
 */
public class RecorderPreviewActivity extends BaseActivity {
    public static final int ACTION_NEXT = 88;
    public static final int ACTION_SAVE = 89;

    private VideoView mVideoView;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("PATH");
        // A missing extra gives null, which counts as empty here; the screen closes before
        // setContentView.
        if (TextUtils.isEmpty(mPath)) {
            finish();
            return;
        }
        setContentView(com.dalrivio.publik.R.layout.lite_core_recorder_preview);
        mVideoView = $(com.dalrivio.publik.R.id.lite_core_video);
        mVideoView.setVideoPath(mPath);
        // Looping is set on the MediaPlayer handed to the prepared callback, so it takes effect
        // only once preparation ends.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
        mVideoView.start();
        $(com.dalrivio.publik.R.id.lite_core_rerecord).setOnClickListener(v -> onBackPressed());
        $(com.dalrivio.publik.R.id.lite_core_next).setOnClickListener(v -> done(ACTION_NEXT));
        $(com.dalrivio.publik.R.id.lite_core_save).setOnClickListener(v -> done(ACTION_SAVE));
    }

    /**
     * Builds the result for next or save: "value" carries ACTION_NEXT (88) or ACTION_SAVE (89) and
     * "path" the recording played here.
     */
    private void done(int action) {
        Intent intent = new Intent();
        intent.putExtra("value", action);
        intent.putExtra("path", mPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The recorder drops the segments and records again.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when onCreate finished early on an empty path.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the loop stopped in onPause; skipped when no view was created.
        if (mVideoView != null) {
            mVideoView.start();
        }
    }
}
