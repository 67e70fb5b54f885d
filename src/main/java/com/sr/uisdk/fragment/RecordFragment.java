/*
 * Drives the screen-recording control screen: it shows free storage, elapsed time, orientation and
 * quality settings, a mute switch and a floating-window switch, and starts, pauses, resumes or
 * stops recording through SdkEntry. Starting passes through ordered gates (no pending prepare,
 * overlay permission, then microphone permission) before SdkEntry.startRecord runs. Recording
 * state comes back as local broadcasts that mReceiver turns into UI updates while the view exists.
 * Overlay and permission screens return through onActivityResult and onRequestPermissionsResult,
 * keyed by the request-code constants, and checkedPostDelayOverLay carries whether the floating
 * window should be shown across those round trips.
 */
package com.sr.uisdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.callback.IPermissionCallBack;
import com.sr.core.DateTimeUtils;
import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.SRVipActivity;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.utils.FloatPermissionHelper;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.PathUtils;
import com.sr.uisdk.utils.PermissionUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.utils.SRConfig;
import com.sr.uisdk.utils.Utils;
import com.sr.uisdk.utils.pop.PopListener;
import com.sr.uisdk.utils.pop.PopOrientationHandler;
import com.sr.uisdk.utils.pop.PopQualityHandler;
import com.sr.uisdk.utils.rom.MiuiUtils;
import com.sr.uisdk.utils.rom.Rom;
import com.sr.uisdk.utils.rom.VivoUtils;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.LogUtil;

public class RecordFragment extends BaseFragment {
    private static final String TAG = "RecordFragment";

    private TextView tvSize, tvDuration, tvStop, ivPause, tvOrientation, tvQuality;
    private Switch swFloat, tvMute;

    /**
     * Request codes used in onActivityResult, onRequestPermissionsResult and isSR; each value must
     * stay distinct, or one result would be handled as another.
     */
    private final int RC_OVER_BUTTON = 600;//悬浮窗开关
    private final int RC_START_OVERLAY = 601;//开始录制
    public final static int RC_WIRTE_CAMERA_PERMISSION = 602;//存储和相机权限
    private final int RC_BTN_OVERLAY = 603;//悬浮窗权限按钮
    private final int RC_VIP = 604;//会员页面
    private final int RC_AUDIO_PERMISSION = 101;//录音权限
    private int nPosition = 0;

    private IPermissionCallBack mIPermissionCallBack;

    public static RecordFragment newInstance() {
        Bundle args = new Bundle();
        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Each gate that fails returns early, and the overlay and audio gates resume here later:
     * onActivityResult calls startRecord again for RC_START_OVERLAY and RC_AUDIO_PERMISSION, so
     * the whole sequence runs from the top each time.
     */
    private void startRecord() {
        if (RecordHelper.getInstance().isPrepareRecording()) {
            onToast(R.string.sr_record_prepareing);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            showFloatPermissionDialog(RC_START_OVERLAY);
            return;
        }

        // Microphone permission is only requested when the configured audio source is not -1; the
        // recording starts from the callback only when it reports code 0, otherwise nothing starts
        // here.
        if (SRConfig.getAudioSource() != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.checkPermission(getActivity(), RC_AUDIO_PERMISSION, code -> {
                 if (code == 0) {
                     SdkEntry.startRecord(getContext());
                 }
            }, Manifest.permission.RECORD_AUDIO);
        } else {
            SdkEntry.startRecord(getContext());
        }
    }

    /**
     * True when the floating window should be visible; init seeds it from the current window state
     * and the overlay-button result sets it to true before checkOverLay re-shows the window.
     */
    private boolean checkedPostDelayOverLay = false;

    private void onSizeRecord() {
        // The arrow drawable switches to the close icon while the quality popup is open and back
        // to the open icon once a choice triggers onChanged.
        tvQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_close, 0);
        PopQualityHandler popQualityHandler = new PopQualityHandler(getActivity(), new PopListener() {

            @Override
            public void onChanged() {
                fixQualityInfo();
                tvQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_open, 0);
            }
        });

        popQualityHandler.showPopupWindow(tvQuality);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.sr_fragment_record_layout, container, false);
        init();
        return mRoot;
    }

    /**
     * Binds views and listeners and syncs them with SRConfig and the recording engine, so the
     * screen is right even when it is built while a recording is already running.
     */
    private void init() {
        tvSize = $(R.id.tvSdSize);
        tvMute = $(R.id.ivMute);
        tvMute.setChecked(SRConfig.isMuted());
        tvMute.setOnClickListener(mMuteListener);
        tvDuration = $(R.id.tvRecordDuration);
        tvOrientation = $(R.id.tvOrientation);
        tvQuality = $(R.id.tvQuality);

        $(R.id.btnLeft).setOnClickListener(v -> getActivity().onBackPressed());

        $(R.id.startRecord).setOnClickListener(v -> startRecord());
        swFloat = $(R.id.swFloatWind);

        $(R.id.orientationLayout).setOnClickListener(mMenuListener);
        $(R.id.qualityLayout).setOnClickListener(mMenuListener);
        fixOrientationInfo();
        tvStop = $(R.id.ivStop);
        tvStop.setOnClickListener(v -> SdkEntry.stopRecord(getContext()));
        ivPause = $(R.id.ivPause);

        ivPause.setOnClickListener(v -> {
            if (RecSdkManager.isRecording()) {
                if (RecSdkManager.isPauseing()) {
                    SdkEntry.continueRec(getContext());
                } else {
                    SdkEntry.pauseRecord(getContext());
                }
                onPauseUI();
            }
        });
        // When a recording is already in progress, the elapsed time is taken from RecordHelper and
        // the in-progress layout is shown instead of the start button.
        if (RecSdkManager.isRecording()) {
            nPosition = RecordHelper.getInstance().getDuration();
            setTimeImp();
            onBeginUI();
        }
        checkedPostDelayOverLay = false;
        // The floating window is only treated as wanted when overlay permission is still granted;
        // without it the flag stays false and checkOverLay leaves the window off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            checkedPostDelayOverLay = FloatWindowUtils.getInstance().isFloatWindowShowing();
        }
        checkOverLay();
        $(R.id.btnWmPermission).setOnClickListener(v -> gotoOverLay(RC_BTN_OVERLAY));

        $(R.id.ivVip).setOnClickListener(v -> onVipClick());

        fixOrientationInfo();
        fixQualityInfo();
    }

    private void onVipClick() {
        startActivityForResult(new Intent(getContext(), SRVipActivity.class), RC_VIP);
    }

    /**
     * Maps orientation type 0, 1 and 2 to the auto, landscape and portrait labels; any other value
     * leaves the text as it was.
     */
    private void fixOrientationInfo() {
        int iOrientation = SRConfig.getOrientationType();
        if (iOrientation == 0) {
            tvOrientation.setText(R.string.sr_orientation_auto);
        } else if (iOrientation == 1) {
            tvOrientation.setText(R.string.sr_orientation_landscape);
        } else if (iOrientation == 2) {
            tvOrientation.setText(R.string.sr_orientation_portrait);
        }
    }

    /**
     * Maps quality 0, 1 and 2 to the three size labels; any other value leaves the text unchanged.
     */
    private void fixQualityInfo() {
        int iSize = SRConfig.getQuality();
        if (iSize == 0) {
            tvQuality.setText(R.string.select_sr_size_h);
        } else if (iSize == 1) {
            tvQuality.setText(R.string.select_sr_size_x);
        } else if (iSize == 2) {
            tvQuality.setText(R.string.select_sr_size_xx);
        }
    }

    private void onOrientationClick() {
        tvOrientation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_close, 0);

        PopOrientationHandler popOrientationHandler = new PopOrientationHandler(getActivity(), () -> {

            //更新UI
            fixOrientationInfo();

            tvOrientation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_open, 0);
        });

        popOrientationHandler.showPopupWindow(tvOrientation);
    }

    /**
     * Restores the main layout, asks for storage and camera permission on API 23+, then makes the
     * switch and the floating window match checkedPostDelayOverLay, showing the window only if it
     * is not already up.
     */
    private void checkOverLay() {
        $(R.id.frameLayout).setVisibility(View.GONE);
        $(R.id.mainLayout).setVisibility(View.VISIBLE);
        if (CoreUtils.hasM()) {
            checkPermission();
        }
        swFloat.setChecked(checkedPostDelayOverLay);
        if (checkedPostDelayOverLay) {
            if (!FloatWindowUtils.getInstance().isFloatWindowShowing()) {
                FloatWindowUtils.getInstance().showFloatWindow(getContext());
            }
        }

    }

    private void onSWFloatWind(boolean isCheck) {
        if (isCheck) {
            handleFloatWindow();
        } else {
            FloatWindowUtils.getInstance().hideFloatWindow();
        }
    }

    /**
     * Below API 29 write access to external storage is requested, from 29 on read access, together
     * with the camera; the callback here is empty, and denials are handled in
     * onRequestPermissionsResult under RC_WIRTE_CAMERA_PERMISSION.
     */
    private void checkPermission() {
        PermissionUtils.checkPermission(getActivity(), RC_WIRTE_CAMERA_PERMISSION, code -> {
        }, Build.VERSION.SDK_INT < 29 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If overlay permission was revoked while the screen was away, a still-visible floating
        // window is hidden before the switch is synced to the real window state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            if (FloatWindowUtils.getInstance().isFloatWindowShowing()) {
                FloatWindowUtils.getInstance().hideFloatWindow();
            }
        }
        swFloat.setChecked(FloatWindowUtils.getInstance().isFloatWindowShowing());
        // The switch is set to the window state before this listener is attached, so on the first
        // resume that sync does not call onSWFloatWind.
        swFloat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSWFloatWind(isChecked);
        });
        checkSize();
    }

    /**
     * Both sizes stay 0 unless read-external-storage permission is granted or the device is below
     * API 23. Each value from Utils is divided by 1024 before formatting, so 2048 is shown as 2.0.
     */
    private void checkSize() {
        float fSize = 0;
        float fTotal = 0;
        if (getActivity() != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            fSize = (float) Utils.getAvailableSize(PathUtils.getWorkDir()) / 1024;
            fTotal = (float) Utils.getTotal(PathUtils.getWorkDir()) / 1024;
        }
        tvSize.setText(getString(R.string.sr_sd_size, fSize, fTotal));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unregistering first keeps the receiver from being registered twice when the view is
        // created again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_record_begin");
        intentFilter.addAction("action_record_end");
        intentFilter.addAction("action_record_status");
        intentFilter.addAction("action_record_failed");
        intentFilter.addAction("action_record_pause");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so no broadcast reaches this fragment after
        // its view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Orientation and quality cannot change mid-recording; the click only shows a toast while
     * SdkEntry reports a recording in progress.
     */
    private final View.OnClickListener mMenuListener = v -> {
        if (SdkEntry.isRecording()) {
            onToast(R.string.sr_recording_cannot_update_param);
        } else {
            int i = v.getId();
            if (i == R.id.orientationLayout) {
                onOrientationClick();
            } else if (i == R.id.qualityLayout) {
                onSizeRecord();
            }
        }
    };

    /**
     * The saved mute flag is flipped first, and the new value is pushed to the running recorder
     * only while recording; otherwise it takes effect through SRConfig on the next start.
     */
    private final View.OnClickListener mMuteListener = v -> {
        SRConfig.setMuted(!SRConfig.isMuted());
        if (SdkEntry.isRecording()) {
            RecSdkManager.setMute(getContext(), SRConfig.isMuted());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_BTN_OVERLAY comes from the permission button: on success the flag is set and
        // checkOverLay shows the floating window, on failure the flag is cleared and a toast is
        // shown.
        if (requestCode == RC_BTN_OVERLAY) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
                checkedPostDelayOverLay = false;
            } else {
                checkedPostDelayOverLay = true;
                checkOverLay();
            }
        } else if (requestCode == RC_OVER_BUTTON) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
                swFloat.setChecked(false);
            } else {
                swFloat.setChecked(true);
                FloatWindowUtils.getInstance().showFloatWindow(getContext());
            }
        } else if (requestCode == RC_START_OVERLAY) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
            } else {
                swFloat.setChecked(true);
                FloatWindowUtils.getInstance().showFloatWindow(getContext());
                startRecord();
            }
        } else if (requestCode == RC_AUDIO_PERMISSION) {
            startRecord();
        }
    }

    public void setIPermissionCallBack(IPermissionCallBack callBack) {
        this.mIPermissionCallBack = callBack;
    }

    /**
     * Only the first denied entry counts: its toast is shown, the host activity is finished and
     * the method returns. An empty grantResults array skips the loop, so the success callback
     * still runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_AUDIO_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        onToast(getString(R.string.permission_audio_error));
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            }
            //所有权限均通过
            if (null != mIPermissionCallBack) {
                mIPermissionCallBack.onPermissionSuccess();
            }
        } else if (requestCode == RC_WIRTE_CAMERA_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        onToast(getString(R.string.permission_camera_error));
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        onToast(getString(R.string.permission_write_exteranal_error));
                    } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        onToast(getString(R.string.permission_audio_error));
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            }
            //所有权限均通过
            if (null != mIPermissionCallBack) {
                mIPermissionCallBack.onPermissionSuccess();
            }
        }
    }

    /**
     * On Vivo or MIUI devices without background-start permission a different message is shown;
     * the positive button opens the overlay settings with the given request code and the negative
     * one only shows a toast.
     */
    private void showFloatPermissionDialog(final int req) {
        int strId = 0;
        if (Rom.isVivo() && !VivoUtils.isVivoBgStartPermissionAllowed(getContext())) {
            strId = R.string.float_bg_button_dialog;
        } else if (Rom.isMiui() && !MiuiUtils.isBgStartPermissionAllowed(getContext())) {
            strId = R.string.float_bg_button_dialog;
        } else {
            strId = R.string.float_button_dialog;
        }

        showAlertDialog(strId, (dialog, which) -> gotoOverLay(req), (dialog, which) -> onToast(getString(R.string.sr_no_float_permission)));
    }

    private void gotoOverLay(int req) {
        FloatPermissionHelper.getInstance().applyPermission(getContext(), req);
    }

    /**
     * Without overlay permission the dialog opens and the switch is set back to false; because the
     * switch listener is attached, that change calls onSWFloatWind(false), which hides the window.
     */
    private void handleFloatWindow() {
        boolean isSuc = false;
        if (FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            isSuc = true;
        }

        if (!isSuc) {
            showFloatPermissionDialog(RC_OVER_BUTTON);
            swFloat.setChecked(false);
        } else {
            swFloat.setChecked(true);
            FloatWindowUtils.getInstance().showFloatWindow(getContext());
        }
    }

    private void showAlertDialog(@StringRes int strId, final DialogInterface.OnClickListener pListener, final DialogInterface.OnClickListener nListener) {
        showAlertDialog(strId, R.string.dialog_pos, pListener, R.string.dialog_neg, nListener);
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside, so one of the two buttons
     * must be chosen; each button dismisses the dialog before running its listener.
     */
    private void showAlertDialog(@StringRes int strId, @StringRes int pStrId, final DialogInterface.OnClickListener pListener, @StringRes int nStrId, final DialogInterface.OnClickListener nListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setMessage(strId);
        builder.setPositiveButton(pStrId, (dialog, which) -> {
            dialog.dismiss();
            pListener.onClick(dialog, which);
        });
        builder.setNegativeButton(nStrId, (dialog, which) -> {
            dialog.dismiss();
            nListener.onClick(dialog, which);
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reports whether a request code is one this fragment uses, so a caller can decide whether to
     * pass a result on to it.
     */
    public boolean isSR(int requestCode) {
        return requestCode == RC_OVER_BUTTON || requestCode == RC_START_OVERLAY || requestCode == RC_WIRTE_CAMERA_PERMISSION || requestCode == RC_BTN_OVERLAY || requestCode == RC_VIP || requestCode == RC_AUDIO_PERMISSION;
    }

    /**
     * Resets the elapsed time to 0 and shows the start layout again; both the end and the failure
     * broadcasts use it.
     */
    private void onUIRecordEnd() {
        nPosition = 0;
        setTimeImp();
        $(R.id.recStartLayout).setVisibility(View.VISIBLE);
        $(R.id.recStartIngLayout).setVisibility(View.GONE);
    }

    private void onBeginUI() {
        $(R.id.recStartLayout).setVisibility(View.GONE);
        $(R.id.recStartIngLayout).setVisibility(View.VISIBLE);
        onPauseUI();
    }

    /**
     * Label and icon are read from RecSdkManager on each call, so this serves both right after a
     * local pause or resume and when a pause broadcast arrives.
     */
    private void onPauseUI() {
        ivPause.setText(RecSdkManager.isPauseing() ? R.string.sr_record_resume : R.string.sr_record_pause);
        ivPause.setCompoundDrawablesWithIntrinsicBounds(0, RecSdkManager.isPauseing() ? R.drawable.sr_main_resume : R.drawable.sr_main_pause, 0, 0);
    }

    /**
     * nPosition is treated as milliseconds; for example a status broadcast carrying 65000 is
     * formatted by DateTimeUtils as about one minute five seconds.
     */
    private void setTimeImp() {
        tvDuration.setText(DateTimeUtils.stringForMillisecondTime(nPosition, false, true));
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive after the view is released are logged and dropped, because
            // every branch below touches views.
            if (mRoot == null) {
                Log.e(TAG, "onReceive: " + mRoot);
                return;
            }
            if ("action_record_begin".endsWith(action)) {
                onBeginUI();
            } else if ("action_record_end".endsWith(action)) {
                LogUtil.i(TAG, "onReceive: " + intent.getStringArrayListExtra("intent_extra_end"));
                onUIRecordEnd();
            } else if ("action_record_pause".endsWith(action)) {
                onPauseUI();
            } else if ("action_record_failed".endsWith(action)) {
                // A missing failure code defaults to 0. The UI is reset for every failure, but the
                // toast is shown for every code except -5.
                int code = intent.getIntExtra("intent_extra_failed_code", 0);
                onUIRecordEnd();
                if (code != -5) {
                    onToast(String.format("Record failed! code :%d！", code));
                }
            } else if ("action_record_status".endsWith(action)) {
                // A status broadcast without the progress extra sets the displayed time to 0.
                nPosition = intent.getIntExtra("intent_extra_progress", 0);
                setTimeImp();
            }
        }
    };
}
