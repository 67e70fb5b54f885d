/*
 * Inflates the menu layout into this frame, wires its buttons to SdkEntry commands or to the
 * listener, and keeps two flags, recording and paused, from which updateUI redraws every button.
 * The buttons only read these flags; they change only through setRecording and setPaused, so the
 * owner must call those (and setProgress for the timer) as the recorder's state changes.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sr.core.DateTimeUtils;
import com.sr.uisdk.R;
import com.sr.uisdk.ScreenRecordActivity;
import com.sr.uisdk.api.SdkEntry;

/**
 * The expanded floating menu: record or stop, pause or resume while recording, tools, the recorder
 * screen, and the centre button that collapses it.
 */
public class MainSRFloatWindow extends FrameLayout implements IRecordWindow {
    private final MainWindowListener mListener;
    private TextView tvCenter;
    private TextView tvRecord;
    private TextView tvPause;
    private boolean mIsRecording = false;
    private boolean mPaused = false;

    public MainSRFloatWindow(Context context, MainWindowListener listener, WindowManager.LayoutParams layoutParams) {
        super(context);
        mListener = listener;
        // Inflated without attaching, then added with MATCH_PARENT so the layout fills this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.float_main_screen_capture_window_layout, this, false);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvCenter = view.findViewById(R.id.float_centerMenu);
        tvRecord = view.findViewById(R.id.float_sr_record);
        tvPause = view.findViewById(R.id.ivPause);
        tvCenter.setOnClickListener(v -> mListener.onCenterClick());
        tvRecord.setOnClickListener(v -> {
            // Stopping goes straight to SdkEntry, but starting is left to the listener, which
            // decides how the recording begins.
            if (mIsRecording) {
                SdkEntry.stopRecord(getContext());
            } else {
                mListener.onVideoCapture();
            }
        });
        // The pause button is only visible while recording, so this toggle runs during a
        // recording.
        tvPause.setOnClickListener(v -> {
            if (mPaused) {
                SdkEntry.continueRec(getContext());
            } else {
                SdkEntry.pauseRecord(getContext());
            }
        });
        view.findViewById(R.id.float_tools).setOnClickListener(v -> mListener.onTools());
        view.findViewById(R.id.float_back_home).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ScreenRecordActivity.class);
            // NEW_TASK is needed to start an activity from a context that is not an Activity, as
            // with an overlay window.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // Collapses the menu once the recorder screen is opened.
            mListener.onCenterClick();
        });
        // Draws the idle state: start button, hidden pause button and the dialog_neg label in the
        // centre.
        updateUI();
    }

    @Override
    public void setProgress(int progress) {
        // Ignored when idle so the centre keeps its label; while recording, 65300 ms shows "01:05"
        // and 3725000 ms shows "01:02:05", since hours appear from one hour on.
        if (mIsRecording) {
            tvCenter.setText(DateTimeUtils.stringForTime(progress, false, true, false, true));
        }
    }

    @Override
    public void setRecording(boolean isRecording) {
        mIsRecording = isRecording;
        // A change of recording state clears pause, so a new recording never starts out showing
        // resume.
        mPaused = false;
        updateUI();
    }

    @Override
    public void setPaused(boolean isPaused) {
        mPaused = isPaused;
        updateUI();
    }

    private void updateUI() {
        tvRecord.setText(mIsRecording ? R.string.sr_record_stop : R.string.start_record);
        tvRecord.setCompoundDrawablesWithIntrinsicBounds(0, mIsRecording ? R.drawable.sr_float_stop : R.drawable.float_ver_rec, 0, 0);
        // INVISIBLE keeps the button's space, so the other buttons do not shift when recording
        // starts or stops.
        tvPause.setVisibility(mIsRecording ? VISIBLE : INVISIBLE);
        tvPause.setText(mPaused ? R.string.sr_record_resume : R.string.sr_record_pause);
        tvPause.setCompoundDrawablesWithIntrinsicBounds(0, mPaused ? R.drawable.sr_float_resume : R.drawable.sr_float_pause, 0, 0);
        // While recording, the centre text is left to setProgress.
        if (!mIsRecording) {
            tvCenter.setText(R.string.dialog_neg);
        }
    }

    public interface MainWindowListener {
        void onVideoCapture();

        void onCenterClick();

        void onTools();
    }
}
