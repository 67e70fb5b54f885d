/*
 * Edits the recording settings. Output size and bitrate each become a radio group built from
 * AppConfiguration's option arrays, and the microphone factor becomes a 0 to 100 seek bar. Save
 * writes all three back to AppConfiguration and returns RESULT_OK; back closes the screen without
 * writing.
 */
package com.dalrivio.publik;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.publik.utils.AppConfiguration;

import java.util.Locale;

/**
 * Camera recording settings: output size, bitrate and microphone volume, saved in
 * AppConfiguration and used from the next recording on.
 */
public class RecorderConfigActivity extends BaseActivity {

    private RadioGroup mRgSize;
    private RadioGroup mRgBitrate;
    private SeekBar mSbMic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_core_activity_recorder_config);
        mRgSize = $(R.id.rg_config_size);
        mRgBitrate = $(R.id.rg_config_bitrate);
        mSbMic = $(R.id.sb_config_mic);
        final TextView micValue = $(R.id.tv_config_mic);
        // For example, a size of 720 is labelled "720p" and a bitrate of 4000 "4000 kbps".
        fill(mRgSize, AppConfiguration.SIZES, "%dp", AppConfiguration.getRecorderOutSize());
        fill(mRgBitrate, AppConfiguration.BITRATES, "%d kbps", AppConfiguration.getRecorderBitrate());
        mSbMic.setMax(100);
        mSbMic.setProgress(AppConfiguration.getRecordMICFactor());
        micValue.setText(String.valueOf(mSbMic.getProgress()));
        mSbMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                micValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        $(R.id.btn_config_back).setOnClickListener(v -> finish());
        $(R.id.btn_config_save).setOnClickListener(v -> {
            save();
            setResult(RESULT_OK);
            finish();
        });
    }

    private void fill(RadioGroup group, int[] values, String format, int current) {
        for (int value : values) {
            RadioButton button = new RadioButton(this);
            button.setText(String.format(Locale.US, format, value));
            // The tag keeps the raw int that checkedValue reads back on save.
            button.setTag(value);
            group.addView(button);
            // Checking after addView lets the RadioGroup track the checked child. If no option
            // equals the stored value, nothing is checked.
            button.setChecked(value == current);
        }
    }

    private static int checkedValue(RadioGroup group, int def) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.isChecked()) {
                return (Integer) button.getTag();
            }
        }
        // When no button is checked, save passes the current stored value back, so the setting
        // stays unchanged.
        return def;
    }

    private void save() {
        AppConfiguration.setRecorderOutSize(checkedValue(mRgSize, AppConfiguration.getRecorderOutSize()));
        AppConfiguration.setRecorderBitrate(checkedValue(mRgBitrate, AppConfiguration.getRecorderBitrate()));
        AppConfiguration.setRecordMICFactor(mSbMic.getProgress());
    }
}
