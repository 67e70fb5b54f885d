/*
 * Records audio to a file, or on Android 10 and later to a MediaStore entry, while showing a live
 * waveform and the elapsed time, and saves each finished recording to a local database. The record
 * button checks permissions and then calls startRecord, which builds the output target in
 * initPath. startRecord passes in settings that the noise, effect and volume fragments set through
 * the IRecordCallback setters. RecSdkManager callbacks drive the UI. onRecordBegin starts a 50 ms
 * volume loop on mHandler, status updates post duration messages, success finalizes and stores the
 * output, and failure deletes it. Leaving while recording sets mFinishAfterStop, so finish waits
 * for the stop callback.
 */
package com.dalrivio.lite.demo.audio;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vecore.VirtualVideo;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.models.MusicFilterType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioListFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioNSFragment;
import com.dalrivio.lite.demo.audio.fragment.VolumeFragment;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;
import com.dalrivio.lite.demo.zishuo.WaveformView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.ui.CustomMenuView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.UriUtils;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioRecordActivity extends BaseActivity implements IRecordCallback {

    /**
     * Static switch. When set on Android 10 or later, the source menu also offers the app-audio
     * options.
     */
    public static boolean enableAppRecord;
    private final int CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;
    private WaveformView mWvRecording;
    private TextView tvDuration;
    /**
     * Holds a content URI string when enableUri is true, otherwise a plain file path. Every later
     * use branches on enableUri to read it correctly.
     */
    private String mPathOUri;
    //是否enableUri
    private boolean enableUri;
    private ContentValues mContentValues;
    private ImageView mButton;
    /**
     * Latest microphone (volume1) and app-audio (volume2) levels from getVolume. The volume loop
     * draws the larger of the two.
     */
    private int volume1, volume2;
    private CustomMenuView mCustomMenuView;
    /**
     * Set only when the user confirms leaving during a recording. finish then runs in
     * onRecordSuccess or onRecordFailed, after the output is finalized or removed.
     */
    private boolean mFinishAfterStop;
    private RecSdkManager.RecSdkMessageListener mListener = new RecSdkManager.RecSdkMessageListener() {
        @Override
        public void onRecordBegin() {
            recordingUI();
        }

        @Override
        public void onGetRecordStatus(int nPosition) {
            // The position travels in arg1, and MSG_DURATION formats it as milliseconds on the
            // handler's thread.
            mHandler.obtainMessage(MSG_DURATION, nPosition, nPosition).sendToTarget();
        }

        @Override
        public void onMICData(short[] buffer, int length) {
            volume1 = getVolume(buffer, length);
        }

        @Override
        public void onAppData(short[] buffer, int length) {
            volume2 = getVolume(buffer, length);
        }

        @Override
        public void onRecordSuccess() {
            mButton.setImageResource(R.drawable.velite_ar_start);
            onSuccess();
            if (mFinishAfterStop)
                finish();
        }

        @Override
        public void onRecordFailed(int nResult, String msg) {
            // Stops the waveform loop and turns the button back into a start button. Output is
            // only partly written, so the pending MediaStore row or the file is deleted.
            mHandler.removeMessages(MSG_VOLUME);
            mButton.setImageResource(R.drawable.velite_ar_start);
            mButton.setEnabled(true);
            if (enableUri)
                getContentResolver().delete(Uri.parse(mPathOUri), null, null);
            else
                FileUtils.deleteAll(mPathOUri);
            if (mFinishAfterStop)
                finish();
        }
    };

    private final int MSG_VOLUME = 201;
    private final int MSG_DURATION = 202;

    /**
     * Turns a PCM block into a level on a dB-like scale: 10·log10 of the mean squared sample.
     * Example: two samples of 100 give v=20000 and a mean of 10000, so the level is 40. A zero
     * length or all-silent block leaves v at 0 and returns 0, which avoids log10(0) and division
     * by zero.
     */
    private int getVolume(short[] buffer, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v += buffer[i] * buffer[i];
        }
        if (v > 0)
            return (int) (10 * Math.log10(v / (double) length));
        return 0;
    }

    /**
     * Reads the duration of the finished output and converts it with Utils.s2ms for the database
     * and MediaStore.
     */
    private void onSuccess() {
        int duration = Utils.s2ms(VirtualVideo.createMusic(mPathOUri).getDuration());
        String realPath = mPathOUri;
        // For a MediaStore entry, writes the duration and clears IS_PENDING so the row becomes
        // visible to other apps, then resolves the absolute path for the display name. File paths
        // are registered through ExportUtils instead.
        if (enableUri) {
            mContentValues.put(MediaStore.MediaColumns.DURATION, duration);
            mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            getContentResolver().update(Uri.parse(mPathOUri), mContentValues, null, null);
            realPath = UriUtils.getAbsolutePath(this, mPathOUri);
        } else {
            ExportUtils.insertToAlbumP(this, realPath, 0, 0, 3
                    , BaseSdkEntry.getSdkService().getExportConfig().getArtist(), duration);
        }
        mWvRecording.deleteAll();
        // Saves the original path-or-URI string, not realPath, so database entries match what the
        // recorder wrote.
        AudioDBManager.saveItem(new RecordAudioInfo(mPathOUri, duration,
                new File(realPath).getName(), System.currentTimeMillis()));
        // Resets the shown elapsed time to zero through the same handler path used during
        // recording.
        mListener.onGetRecordStatus(0);
    }

    /**
     * Runs when recording begins. It re-enables the button that startRecord disabled and starts a
     * single volume loop. removeMessages comes first so a repeated call cannot leave two loops
     * running.
     */
    private void recordingUI() {
        mButton.setImageResource(R.drawable.velite_ar_stop);
        mButton.setEnabled(true);
        tvDuration.setText(DateTimeUtils.stringForMillisecondTime(0, true, true));
        mHandler.removeMessages(MSG_VOLUME);
        mHandler.sendEmptyMessage(MSG_VOLUME);
    }

    /**
     * Bound to the creating thread's looper. MSG_VOLUME posts itself again every 50 ms until
     * stopRecord, onRecordFailed or onDestroy removes it.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VOLUME:
                    mWvRecording.putValue(Math.max(volume1, volume2));
                    mHandler.sendEmptyMessageDelayed(MSG_VOLUME, 50L);
                    break;
                case MSG_DURATION:
                    tvDuration.setText(DateTimeUtils.stringForMillisecondTime(msg.arg1, true, true));
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database and recorder are initialized before any callbacks or buttons can use them.
        AudioDBManager.init(getApplicationContext());
        AudioRecordEntry.initilize(this);
        setContentView(R.layout.velite_audio_recorder_layout);

        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_audiorecord);
        mWvRecording = $(R.id.recording_track);
        mWvRecording.setTimelineInBottom(true);
        mWvRecording.setListener(new WaveformView.WaveListener() {
            @Override
            public void onCanRecording(boolean flag) {

            }

            @Override
            public void onTime(long time) {

            }

            @Override
            public void onDrag() {

            }
        });
        mButton = $(R.id.btnAudioRecorder);
        mButton.setOnClickListener(v -> {
            if (AudioRecordEntry.isRecording()) {
                stopRecord();
            } else {
                // Runtime permissions exist only from Android 6. Write-storage access is asked for
                // only below Android 10, because Android 10 and later write through MediaStore.
                // Any missing permission delays startRecord until onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> requestKeyStorage = new ArrayList<>();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        requestKeyStorage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                        requestKeyStorage.add(Manifest.permission.RECORD_AUDIO);
                    if (!requestKeyStorage.isEmpty()) {
                        requestPermissions(requestKeyStorage.toArray(new String[requestKeyStorage.size()]), CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS);
                    } else {
                        startRecord();
                    }
                } else
                    startRecord();
            }
        });

        tvDuration = $(R.id.tvDuration);
        mCustomMenuView = $(R.id.cvAudioSource);
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.velite_audio_mic));
        // Menu index 0 is always the microphone. Indices 1 and 2 exist only when app recording is
        // allowed and supported, and swtichAudioSource maps them to source codes.
        if (CoreUtils.hasQ() && enableAppRecord) {
            // 应用内录音需要使用Android 10 or higher版本
            list.add(getString(R.string.velite_audio_all));
            list.add(getString(R.string.velite_audio_mic_all));
        }
        mCustomMenuView.setUserPoint(false);
        mCustomMenuView.addMenu(list, 0);
        mCustomMenuView.setListener(this::swtichAudioSource);

        AudioRecordEntry.setCallBack(mListener);
        //降噪
        $(R.id.btnNs).setOnClickListener(view -> {
            if (mAudioNSFragment == null) {
                mAudioNSFragment = AudioNSFragment.newInstance();
            }
            changeFragment(mAudioNSFragment);
        });
        //音效
        $(R.id.btnEffect).setOnClickListener(view -> {
            if (mAudioEffectFragment == null) {
                mAudioEffectFragment = AudioEffectFragment.newInstance();
            }
            mAudioEffectFragment.setFilterType(nEffectIndex);
            changeFragment(mAudioEffectFragment);
        });
        // If a recording is already running when the activity is created, the stop button and
        // volume loop are restored.
        if (AudioRecordEntry.isRecording()) {
            recordingUI();
        }
        Button button = $(R.id.btnRight);
        button.setText("");
        button.setVisibility(View.VISIBLE);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.velite_config, 0);
        button.setOnClickListener(v -> {
            if (mVolumeFragment == null) {
                mVolumeFragment = VolumeFragment.newInstance();
            }
            changeFragment(mVolumeFragment);
        });
        //选项点击
        $(R.id.cbRecord).setOnClickListener(v -> {
            $(R.id.audioListParant).setVisibility(View.GONE);
        });
        $(R.id.cbFiles).setOnClickListener(v -> {
            $(R.id.audioListParant).setVisibility(View.VISIBLE);
            if (mAudioListFragment == null) {
                mAudioListFragment = AudioListFragment.newInstance();
            }
            changeFragment(R.id.audioListParant, mAudioListFragment);
            // updateUI runs 200 ms later instead of right after the fragment change is requested.
            mHandler.postDelayed(() -> mAudioListFragment.updateUI(), 200);

        });
        $(R.id.cbTool).setOnClickListener(v -> {
            $(R.id.audioListParant).setVisibility(View.GONE);
        });
        $(R.id.cbMime).setOnClickListener(v -> {
            $(R.id.audioListParant).setVisibility(View.GONE);
        });
    }

    /**
     * Menu index 1 becomes source 2, index 2 becomes source 3, and anything else becomes source 1.
     * The value is kept for the next start and also applied at once if a recording is running.
     */
    private void swtichAudioSource(int checkId) {
        switch (checkId) {
            case 1:
                nAudioSource = 2;
                break;
            case 2:
                nAudioSource = 3;
                break;
            default:
                nAudioSource = 1;

        }
        if (AudioRecordEntry.isRecording())
            AudioRecordEntry.switchAudioSource(this, nAudioSource);
    }

    /**
     * Gain setters always store the value for the next startRecord and forward it to a running
     * recording only.
     */
    @Override
    public void setMICFactor(int gainFactor) {
        nMICFactor = gainFactor;
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setMICFactor(this, gainFactor);
        }
    }

    @Override
    public void setAppFactor(int gainFactor) {
        nAppFactor = gainFactor;
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setAppFactor(this, gainFactor);
        }
    }

    @Override
    public int getMICFactor() {
        return nMICFactor;
    }

    @Override
    public int getAppFactor() {
        return nAppFactor;
    }

    /**
     * A single denied permission shows a toast and closes the activity. Only when all are granted
     * does recording start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CODE_FOR_READ_EXTERNAL_STORAGE_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        onToast(com.dalrivio.publik.R.string.permission_audio_error);
                        finish();
                        return;
                    }
                }
                startRecord();
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On Android 10 and later, inserts a pending audio row under the configured relative path and
     * keeps its URI string. Otherwise it builds an mp3 path in the save directory. mContentValues
     * is kept so onSuccess can update the same row.
     */
    private void initPath() {
        enableUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        mContentValues = null;
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        if (enableUri) {
            mContentValues = ExportUtils.createContentValue(0, 0, 3, config.getArtist(), PathUtils.createAudioDisplayName(), 0);
            mContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, config.getRelative_path_audio());
            mContentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            mPathOUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mContentValues).toString();
        } else {
            mPathOUri = PathUtils.getMp3(config.saveDir);
        }
    }

    /**
     * Fixed format: 44100 Hz, stereo, 16-bit, bitrate 65536, plus the current noise level, source,
     * filter and gains. The button stays disabled until onRecordBegin or onRecordFailed enables it
     * again.
     */
    private void startRecord() {
        initPath();
        mButton.setEnabled(false);
        AudioRecordConfig config = new AudioRecordConfig();
        config.setInSamplerate(44100);
        config.setBitrate(65536);
        config.setNumChannels(2);
        config.setBitPerSample(16);
        config.setNsLevel(nsLevel);
        config.setPath(mPathOUri);
        config.setAudioSource(nAudioSource);
        config.setFilterType(mFilterType);
        config.setMicFactor(nMICFactor);
        config.setAppFactor(nAppFactor);
        AudioRecordEntry.startRecord(this, config);
        mWvRecording.setRecordingPause(false);
    }

    /**
     * Defaults: both gains 80, source 1 (microphone), effect index 0.
     */
    private int nMICFactor = 80, nAppFactor = 80, nAudioSource = 1, nEffectIndex = 0;
    private MusicFilterType mFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;

    /**
     * Only stores the choice. It applies at the next startRecord, and the index is passed back to
     * the effect fragment when it reopens.
     */
    @Override
    public void setFilterType(MusicFilterType filterType, int effctPoisition) {
        nEffectIndex = effctPoisition;
        mFilterType = filterType;
    }

    /**
     * Stops the volume loop and asks the recorder to stop. The result arrives later through
     * onRecordSuccess or onRecordFailed.
     */
    private void stopRecord() {
        mHandler.removeMessages(MSG_VOLUME);
        AudioRecordEntry.stopRecord(this);
        mWvRecording.setRecordingPause(true);
    }

    /**
     * -1 is passed to the recorder as the noise level until the noise fragment sets one.
     */
    private int nsLevel = -1;

    /**
     * An open settings overlay is closed first. Otherwise a confirmation dialog either stops the
     * recording, with finish deferred to the callback, or closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mFragment instanceof AudioEffectFragment && mAudioEffectFragment.isVisible()) {
            clearFragment();
        } else if (mFragment instanceof AudioNSFragment && mAudioNSFragment.isVisible()) {
            clearFragment();
        } else if (mFragment instanceof VolumeFragment && mVolumeFragment.isVisible()) {
            clearFragment();
        } else {
            SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(
                    AudioRecordEntry.isRecording() ? R.string.velite_stop_record : R.string.veliteuisdk_cancel_all_changed),
                    getString(R.string.veliteuisdk_cancel), (dialogInterface, i) -> {
                    },
                    getString(R.string.veliteuisdk_sure), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        if (AudioRecordEntry.isRecording()) {
                            mFinishAfterStop = true;
                            stopRecord();
                        } else
                            finish();
                    }, false, null).show();
        }
    }

    /**
     * Removes pending handler work and detaches the callback before shutting down RecSdkManager,
     * so no late callback touches the released views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mWvRecording.recycle();
        AudioRecordEntry.setCallBack(null);
        RecSdkManager.exit(this);
        mVolumeFragment = null;
        mAudioListFragment = null;
        mAudioEffectFragment = null;
        mAudioNSFragment = null;
    }

    @Override
    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    @Override
    public int getNsLevel() {
        return nsLevel;
    }

    private Fragment mFragment;
    private AudioEffectFragment mAudioEffectFragment;
    private AudioNSFragment mAudioNSFragment;
    private AudioListFragment mAudioListFragment;
    private VolumeFragment mVolumeFragment;

    /**
     * Records the overlay in mFragment so onBackPressed and clearFragment can remove it. The list
     * fragment uses the two-argument form directly and is not tracked here.
     */
    private void changeFragment(Fragment fragment) {
        mFragment = fragment;
        changeFragment(R.id.fragmentParent, fragment);
    }


    /**
     * commitAllowingStateLoss lets the removal go through even after the activity's state has been
     * saved.
     */
    private void clearFragment() {
        if (mFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mFragment)
                    .commitAllowingStateLoss();
            mFragment = null;
        }
    }
}
