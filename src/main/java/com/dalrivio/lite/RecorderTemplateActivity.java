/*
 * A camera screen that records video in segments or takes photos through RecorderCore, then hands
 * the result back to the activity that launched it. onCreate reads the camera configuration and
 * clears segment state; onCameraPermissionGranted then builds the RecorderTempHandler UI and
 * configures and prepares the recorder, and the IRecoder callbacks drive state from there. Each
 * finished segment is measured and appended to mRecordVideoList, and mRecordTotalTime sums their
 * lengths. gotoEdit enforces the minimum length, and saveMedia either uses one file as is, merges
 * the segments through fastExport, or opens a preview screen. Results leave through setResult and
 * finish(), which plays a closing animation unless mFinishWithoutGate is set; onPause frees
 * recorder resources and, once finishing has begun, runs the deferred stop and release steps.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vecore.Music;
import com.vecore.VirtualVideo;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;
import com.vecore.models.VideoConfig;
import com.vecore.models.VisualFilterConfig;
import com.vecore.recorder.api.IRecorderCallBackShot;
import com.vecore.recorder.api.RecorderConfig;
import com.vecore.recorder.api.RecorderCore;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.CameraZoomHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.RecorderConfigActivity;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.fragment.helper.IFilterHandler;
import com.dalrivio.publik.recorder.BeautyFragment;
import com.dalrivio.publik.ui.GlTouchView;
import com.dalrivio.publik.utils.AppConfiguration;
import com.dalrivio.publik.utils.CheckSDSize;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecorderTemplateActivity extends AbstractRecordActivity implements IFilterHandler {
	/**
	 * Intent extra key: gotoRecorderTemplate writes the template info under it and onCreate reads
	 * it back. A missing extra leaves mAETemplateInfo null and isSameStyle false.
	 */
	private static final String PARAM_AE = "ae_Info";
	/**
	 * Request codes for child screens. onActivityResult matches only RECORDER_PREVIEW by name;
	 * results from the config screen go through the generic resultCode branches.
	 */
	private final int REQUEST_CONFIG = 0x109;
	private final int RECORDER_PREVIEW = 0x10A;

	private GlTouchView mGlTouchView;
	/**
	 * Recorded segments in recording order. onRecordEnd appends, deleteVideo removes from the end,
	 * and goPreviewByCameraSizeMode and resetVideo clear the list.
	 */
	private ArrayList<MediaObject> mRecordVideoList = new ArrayList<>();
	/**
	 * Length limits in milliseconds; onCreate converts the configured seconds, e.g. 15 becomes
	 * 15000. A value of 0 turns off the max auto-stop in onGetRecordStatus and the min check in
	 * isInMin.
	 */
	private int mVideoMaxTime = 0;
	private int mVideoMinTime = 0;
	/**
	 * Running length including the segment being recorded. onGetRecordStatus updates it while
	 * recording; onRecordEnd and deleteVideo set it back to mRecordTotalTime.
	 */
	private int mCurrentTotalTime;
	private boolean mUseMultiShoot = false;
	private boolean mIsSaveToAlbum = false;

	private ImageView mIvOpenCamAnimTop;
	private ImageView mIvOpenCamAnimBottom;

	private final int POSITION_REC = 1;
	private final int POSITION_PHOTO = 2;
	/**
	 * Either POSITION_REC or POSITION_PHOTO, set by onRecOrPhoto together with bSelectPhoto; the
	 * length checks apply only in POSITION_REC.
	 */
	private int curPosition = POSITION_REC;

	private boolean mEnableBeauty = true;
	private boolean mEnableFrontMirror = false;
	private boolean mTempEdit = false;

	private boolean mIsFrontCamera = true;
	private boolean mCanBeauty = false;
	/**
	 * Sum of the durations, in milliseconds, of the segments in mRecordVideoList.
	 */
	private int mRecordTotalTime = 0;
	/**
	 * Parity counter for deleteVideo. It is reset to 0 by goPreviewByCameraSizeMode, set to 1 on
	 * each record press and incremented on each delete call. With a max time set, only calls made
	 * at an even value remove a segment, so after recording the first delete call only advances
	 * the counter and the second one removes.
	 */
	private int mEven;
	/**
	 * Set when a child screen returns result code 1, so that finish() closes at once instead of
	 * animating.
	 */
	private boolean mFinishWithoutGate = false;
	private double mRecordSpeed = 1.0;

	private CameraConfiguration mCameraConfig;
	private boolean isSameStyle;
	private AETemplateInfo mAETemplateInfo;
	private RecorderTempHandler mTemplateHandler;
	private boolean isGotoEdit = true;
	private boolean isFinish = false;
	private boolean isFinishActivity = false;
	/**
	 * Aspect type passed to getAsp and AppConfiguration.getRecorderSize; onSegementRatio needs it
	 * to equal 4 before running doSegement.
	 */
	private int nRecordAspType = 4;
	/**
	 * Asks onPrepared to run doSegement once the recorder has been prepared again after
	 * switchAsp(4).
	 */
	private boolean doCallBack = false;
	private boolean isFrontCamera;
	private CameraZoomHandler m_hlrCameraZoom;
	private RelativeLayout mTemplateCameraLayout;
	private RelativeLayout mCameraParent;
	private PreviewFrameLayout mCameraPreview;

	private boolean bSelectPhoto;
	private boolean mIsRecording;
	private String mLocalSaveFileName;
	private String mLocalSavePicName;
	/**
	 * delayStop and delayRelease are set only on the two finishing paths, so onPause runs preStop
	 * and preRelease only once the screen is closing.
	 */
	private boolean delayStop = false;
	private boolean delayRelease = false;
	/**
	 * Cleared on each resume; when it is set, onRecordEnd clears it and resets RecorderCore's
	 * prepared state.
	 */
	private boolean needPostRecycleCameraView = false;
	private final int VIDEO_OUT_ORIENTAION = 0;
	/**
	 * Passed to RecorderCore.setOrientation before every segment starts; the shown code never
	 * changes it from 0.
	 */
	private int tempVideoOrientaion = 0;

	/**
	 * Starts this screen for a result. The context is cast to Activity, so callers must pass one,
	 * and the outcome arrives in their onActivityResult under requestCode.
	 */
	public static void gotoRecorderTemplate(Context context, AETemplateInfo aeTemplateInfo, int requestCode) {
		Intent intent = new Intent(context, RecorderTemplateActivity.class);
		intent.putExtra(PARAM_AE, aeTemplateInfo);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TAG = "RecorderTemplateActivity";
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Drops preview and texture callbacks left on the static RecorderCore before this screen
		// configures it.
		RecorderCore.setPreviewCallBack(null);
		RecorderCore.setTextureCallBack(null);
		FilterData.getInstance().initilize(RecorderTemplateActivity.this);
		mCameraConfig = BaseSdkEntry.getSdkService().getCameraConfig();
		BeautyFragment.resetValue();
		mEnableBeauty = mCameraConfig.enableBeauty;
		mEnableFrontMirror = mCameraConfig.enableFrontMirror;
		// Seconds from the config are converted to milliseconds, the unit every other time field
		// here uses.
		mVideoMaxTime = mCameraConfig.videoMaxTime * 1000;
		mVideoMinTime = mCameraConfig.videoMinTime * 1000;
		mUseMultiShoot = mCameraConfig.useMultiShoot;
		mIsSaveToAlbum = mCameraConfig.isSaveToAlbum;
		// Two front-camera flags start from the inverted config value: isFrontCamera only seeds
		// RecorderConfig, while mIsFrontCamera is later refreshed from RecorderCore.isFaceFront().
		mIsFrontCamera = !mCameraConfig.dafaultRearCamera;
		isFrontCamera = !mCameraConfig.dafaultRearCamera;
		setContentView(R.layout.veliteuisdk_activity_camera_templet);
		mAETemplateInfo = getIntent().getParcelableExtra(PARAM_AE);
		// isSameStyle is true whenever template info was passed, and it is handed to the
		// RecorderTempHandler constructor.
		isSameStyle = mAETemplateInfo != null;
		isFinish = false;
		RecorderCore.clearAllResource();
		initLayouts();
		// The aspect type is forced back to 4 on every create, and goPreviewByCameraSizeMode then
		// clears the segment state before preview starts.
		nRecordAspType = 4;
		checkPermission();
		goPreviewByCameraSizeMode();
		// The view is also looked up in initLayouts; here it is only made visible.
		mTemplateCameraLayout = (RelativeLayout) $(R.id.rl_template_camera);
		mTemplateCameraLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches the aspect ratio by rebuilding the recorder. Clearing mRecordPrepared makes
	 * initCameraLayout call RecorderCore.prepare again, and the ratio button stays disabled until
	 * onPrepared re-enables it. doCallBack is cleared first, so a caller that wants a deferred
	 * doSegement must set it after this returns. goPreviewByCameraSizeMode also clears the
	 * recorded segment list.
	 */
	@Override
	public void switchAsp(int type) {//切换宽高比
		doCallBack = false;
		mCameraPrepared = false;
		mRecordPrepared = false;
		RecorderCore.resetPrepared();
		findViewById(R.id.btnRatio).setEnabled(false);
		RecorderCore.clearAllResource();
		if (mTemplateHandler != null)
			mTemplateHandler.release();

		nRecordAspType = type;
		goPreviewByCameraSizeMode();
		onCameraPermissionGranted();
	}

	/**
	 * A handler that already exists is only re-initialised. The listener, feature flags and
	 * template info are applied only when it is first created; preRelease nulls it, so the next
	 * call builds a new one.
	 */
	private void initTemplateHandler() {
		if (mTemplateHandler != null) {
			mTemplateHandler.reInit();
			return;
		}
		mTemplateHandler = new RecorderTempHandler(mTemplateCameraLayout, this, getSupportFragmentManager(), isSameStyle);
		// Feature 9 is enabled only when the device supports beautify and the config allows
		// beauty.
		mTemplateHandler.setEnabled(6, mCameraConfig.enablePlayMusic);
		if (RecorderCore.isSupportBeautify() && mEnableBeauty) {
			mTemplateHandler.setEnabled(9, true);
		} else {
			mTemplateHandler.setEnabled(9, false);
		}
		mTemplateHandler.setListener(new RecorderTempHandler.OnTemplateListener() {
			@Override
			public void onFilter() {

			}

			@Override
			public void onMusic() {
				onMusicYUN();
			}

			@Override
			public void onBack() {
				onBackPressed();
			}

			// At aspect type 4 segmenting runs at once. Otherwise the ratio is switched first and
			// doCallBack makes onPrepared run doSegement; it is assigned after switchAsp because
			// switchAsp clears it.
			@Override
			public void onSegementRatio() {
				if (nRecordAspType == 4) {
					mTemplateHandler.doSegement();
				} else {
					switchAsp(4);
					doCallBack = true;
				}
			}

			@Override
			public void onRatio() {
				selectRecordAsp();
			}

			@Override
			public boolean onSwitchCamera() {
				onSwitchCameraButtonClick();
				return !mIsFrontCamera;
			}

			// Clears segment state and reapplies the recorder config. RecorderCore.prepare runs
			// again only if mRecordPrepared was already false.
			@Override
			public void onFullScreen() {
				goPreviewByCameraSizeMode();
				onCameraPermissionGranted();

			}

			@Override
			public void onAlbum() {
				goToAlbum();
			}

			@Override
			public int onDelete() {
				return deleteVideo();
			}

			@Override
			public void onSure() {
				onCloseOrPauseRecordClick();
			}

			@Override
			public void onSetting() {
				onConfigClick();
			}

			// Starts the countdown run by mRunnableWaiting, but only while no countdown or
			// recording is in progress.
			@Override
			public void onDelay() {
				if (!m_bIsWaiting && !mIsRecording) {
					m_bIsWaiting = true;
					setViewVisibility(R.id.waiting_text, true);
					mHandler.post(mRunnableWaiting);
					finishCountdown = false;
				}

			}

			@Override
			public void onRecOrPhoto(int statue) {
				curPosition = statue;
				if (statue == POSITION_PHOTO) {
					bSelectPhoto = true;
				} else {
					bSelectPhoto = false;
				}
			}

			// Time of the last accepted press, shared by ACTION_DOWN and ACTION_UP for debouncing
			// and hold detection.
			private long mLastClickTime;

			// In video mode a press starts or stops recording at most once per second; releasing
			// after more than the long-press timeout while recording stops it. Example: down at 0
			// ms starts recording and release at 200 ms keeps it going; down at 3000 ms stops it.
			// Down at 0 ms and release at 2000 ms records only while held. In photo mode the
			// release takes the shot.
			@Override
			public void onRecorder(MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!bSelectPhoto && SystemClock.uptimeMillis() - mLastClickTime >= 1000) {
							mLastClickTime = SystemClock.uptimeMillis();
							mEven = 1;
							onRecordButtonClick();

						}
						break;
					case MotionEvent.ACTION_UP:
						if (bSelectPhoto) {
							onShot(nRecordAspType, mIsSaveToAlbum);
						} else {
							if ((SystemClock.uptimeMillis() - mLastClickTime) > ViewConfiguration.getLongPressTimeout() && mIsRecording) {
								stopLiveOrRecordStream(false);
							}

						}
						break;
				}

			}

			@Override
			public void onDeleteMusic() {

			}
		});
		mTemplateHandler.sameStyle();
		if (mAETemplateInfo != null) {
			mTemplateHandler.setAETemplateInfo(mAETemplateInfo);
		}
		// Feature 4 is enabled only for the rear camera; onPrepared sets it again from
		// RecorderCore.
		mTemplateHandler.setEnabled(4, !mIsFrontCamera);
	}

	/**
	 * Applies the recorder config on every call, but prepares RecorderCore and registers a new
	 * IRecoder only while mRecordPrepared is false. The bitrate from AppConfiguration is
	 * multiplied by 1000 before it is passed on.
	 */
	private void initCameraLayout() {
		// The preview views are looked up once and cached for later aspect switches.
		if (mCameraParent == null) {
			mCameraParent = (RelativeLayout) $(R.id.cameraParentLayout);
			mCameraPreview = (PreviewFrameLayout) $(R.id.cameraPreviewLayout);
		}
		Log.e(TAG, "initCameraLayout: " + nRecordAspType);

		mCameraPreview.setAspectRatio(getAsp(nRecordAspType));

		VirtualVideo.Size size = AppConfiguration.getRecorderSize(nRecordAspType);
		RecorderConfig sdkConfig = new RecorderConfig()
				.setVideoSize(size.getWidth(), size.getHeight())
				.setVideoFrameRate(mCameraConfig.getRecordVideoFrameRate())
				.setVideoBitrate(AppConfiguration.getRecorderBitrate() * 1000)
				.setEnableFront(isFrontCamera)
				.setEnableBeautify(mCanBeauty)
				.setBeauitifyLevel(5)
				.setEnableFrontMirror(mEnableFrontMirror)
				.setKeyFrameTime(mCameraConfig.recordVideoKeyFrameTime)
				.setEnableAutoFocus(true)
				.setEnableAutoFocusRecording(false);
		RecorderCore.setRecorderConfig(sdkConfig);
		RecorderCore.setMicFactor(AppConfiguration.getRecordMICFactor());
		// prepare attaches the preview to mCameraParent; the zoom handler and mute setting are
		// applied right after it.
		if (!mRecordPrepared) {
			iListener = new IRecoder();
			mRecordPrepared = true;
			RecorderCore.prepare(mCameraParent, iListener);
			RecorderCore.setCameraZoomHandler(m_hlrCameraZoom);
			RecorderCore.setMute(mCameraConfig.audioMute);
		}
	}

	/**
	 * Clears any OSD registered on RecorderCore so recording starts without one.
	 */
	private void onInitializeScreenRecorder() {
		if (RecorderCore.isRegistedOsd()) {
			RecorderCore.registerOSD(null);
		}
	}

	/**
	 * The template handler is always set up, but the camera is configured only when the screen is
	 * not already closing after a preview result.
	 */
	@Override
	public void onCameraPermissionGranted() {//请求授权后回调
		Log.e(TAG, "onCameraPermissionGranted: "+nRecordAspType );
		initTemplateHandler();
		if (!isFinishActivity) {
			onInitializeScreenRecorder();
			initCameraLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		needPostRecycleCameraView = false;
		if (mTemplateHandler != null)
			mTemplateHandler.onResume();
	}

	/**
	 * Stops everything when the screen goes to the background. A pending countdown is cancelled,
	 * and an active recording is stopped with save off, so onRecordEnd keeps the segment without
	 * going to gotoEdit. Recorder resources are cleared, the deferred stop and release steps run
	 * only once finishing has begun, and RecorderCore is torn down only if isFinish is set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mHandler != null && mRunnableWaiting != null) {
			mHandler.removeCallbacks(mRunnableWaiting);
		}
		if (mTemplateHandler != null && mTemplateHandler.isOnBtnDelay && !finishCountdown) {
			finishWaitingRecord();
			mTemplateHandler.restoreMenu();
		}
		if (mIsRecording) {
			iListener.setSave(false);
			RecorderCore.stopRecord();
			if (mTemplateHandler != null)
				mTemplateHandler.recorderPause();
		} else {
			if (null != mTemplateHandler) {
				mTemplateHandler.pause(true);
			}
			RecorderCore.stopRecord();
		}
		RecorderCore.clearAllResource();
		if (mTemplateHandler != null)
			mTemplateHandler.onPause();
		if (delayStop) {
			preStop();
		}
		if (delayRelease) {
			preRelease();
		}
		if (isFinish) {
			RecorderCore.resetPrepared();
			RecorderCore.onDestory();
		}
	}

	/**
	 * Marks recording as over and cancels any countdown that is still posted.
	 */
	private void preStop() {
		if (!isFinish && permissionGranted) {
			if (mIsRecording) {
				needPostRecycleCameraView = true;
			} else {
				needPostRecycleCameraView = false;

			}
		}
		mIsRecording = false;
		if (mHandler != null && mRunnableWaiting != null) {
			mHandler.removeCallbacks(mRunnableWaiting);
		}
	}

	/**
	 * Releases the template handler and nulls it, so the null checks elsewhere skip it from then
	 * on.
	 */
	private void preRelease() {
		if (mTemplateHandler != null) {
			mTemplateHandler.release();
			mTemplateHandler = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Detaches the touch and zoom handlers and drops the listener and image references before the
	 * base class is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (mHandler != null && mRunnableWaiting != null) {
			mHandler.removeCallbacks(mRunnableWaiting);
		}
		if (mGlTouchView != null) {
			mGlTouchView.setViewHandler(null);
			mGlTouchView.setZoomHandler(null);
			mGlTouchView = null;
		}
		m_hlrCameraZoom = null;
		glListener = null;
		iListener = null;
		if (null != mIvOpenCamAnimTop) {
			mIvOpenCamAnimTop.setImageResource(0);
			mIvOpenCamAnimTop = null;
		}
		if (null != mIvOpenCamAnimBottom) {
			mIvOpenCamAnimBottom.setImageResource(0);
			mIvOpenCamAnimBottom = null;
		}
		super.onDestroy();
	}

	/**
	 * Stored and passed to startRecord when the next segment begins.
	 */
	@Override
	public void setRecordSpeed(double speed) {
		mRecordSpeed = speed;
	}

	/**
	 * Stored as given; unlike onCreate, it applies no seconds-to-milliseconds conversion.
	 */
	@Override
	public void setRecordVideoMaxTime(int videoMaxTime) {
		mVideoMaxTime = videoMaxTime;
	}


	/**
	 * Cancels a pending countdown first. If segments exist and the time label is showing, a
	 * confirmation dialog replaces leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (m_bIsWaiting) {
			if (mTemplateHandler != null && mTemplateHandler.isOnBtnDelay && !finishCountdown) {
				finishWaitingRecord();
				mTemplateHandler.restoreMenu();
			}
		}
		if (mRecordTotalTime > 0 && null != mTemplateHandler && mTemplateHandler.mTvTime.getVisibility() == View.VISIBLE) {
			showExitDialog();
			return;
		}
		onBack();
	}

	/**
	 * While recording, back only stops the segment and stays on screen. If the template handler
	 * consumes the event, nothing else happens. Otherwise the segment files and the last output
	 * file are deleted on a pool thread and the screen closes.
	 */
	private void onBack() {
		if (RecorderCore.isRecording()) {
			stopLiveOrRecordStream(false);
			return;
		}
		if (null != mTemplateHandler && mTemplateHandler.onBack()) {
			return;
		}
		stopLiveOrRecordStream(false);
		ThreadPoolUtils.executeEx(() -> {
					for (MediaObject video : mRecordVideoList) {
						Utils.cleanTempFile(video.getMediaPath());
					}
					Utils.cleanTempFile(mLocalSaveFileName);
				}
		);
		finish();
	}


	/**
	 * Plays the opening animation once per prepare; switchAsp and a camera failure clear
	 * mCameraPrepared so it can play again.
	 */
	private void startOpenCamGate() {
		if (mCameraPrepared) {
			return;
		}
		closeCameraFailedDialog();
		startOpenCamGateImp(mIvOpenCamAnimTop, mIvOpenCamAnimBottom, null);
		mCameraPrepared = true;
	}

	/**
	 * When a preview has just been opened for a template recording (mTempEdit set, with segments
	 * and a file), the screen stays open: the flag is cleared and RecorderCore is reset for the
	 * return. Otherwise the closing animation plays, and when it ends the deferred flags are set
	 * and Activity finish is called through super, bypassing this class's finish override, which
	 * would call back here.
	 */
	private void finishCamGate() {
		if (mTemplateHandler != null && mTempEdit && mTemplateHandler.isTemplateRecord() && !TextUtils.isEmpty(mLocalSaveFileName) && mRecordVideoList.size() > 0) {
			mTempEdit = false;
			RecorderCore.resetPrepared();
			return;
		}
		finishCamGateImp(mIvOpenCamAnimTop, mIvOpenCamAnimBottom, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isFinish = true;
				delayStop = true;
				delayRelease = true;
				RecorderTemplateActivity.super.finish();
				// finish() returns early while isCloseing is set; it is cleared here once the
				// closing animation ends.
				isCloseing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});
	}

	/**
	 * Synchronized on the activity, the same lock the countdown takes before it starts recording.
	 */
	private synchronized void startLiveOrRecordStream() {
		mLocalSaveFileName = PathUtils.getMp4FileNameForSdcard();
		// Each segment is written to a new file. A failed start is logged and the UI stays as it
		// is.
		RecorderCore.setOrientation(tempVideoOrientaion);
		try {
			RecorderCore.startRecord(mLocalSaveFileName, null, mRecordSpeed);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (mTemplateHandler != null) {
			setViewVisibility(R.id.waiting_text, false);
			mTemplateHandler.recorderStart();
		}
	}

	/**
	 * Reports whether the recording is still below the minimum length. When the min and max
	 * lengths lie within 800 ms of each other, 500 ms of slack is allowed, because the auto-stop
	 * in onGetRecordStatus returns before updating mCurrentTotalTime. Example: min = max = 15000
	 * and a stop at 14950 passes, since 14950 is not below 14500. Photo mode and a min of 0 always
	 * return false.
	 */
	private boolean isInMin() {
		if (curPosition == POSITION_REC) {
			if (mVideoMinTime == 0) {
				return false;
			}
			if (mVideoMaxTime > 0 && Math.abs(mVideoMinTime - mVideoMaxTime) < 800) {
				return mCurrentTotalTime < mVideoMinTime - 500;
			} else {
				return mCurrentTotalTime < mVideoMinTime;

			}
		}
		//photo
		return false;
	}

	/**
	 * In video mode a save is refused while below the configured minimum or below 800 ms. For
	 * example, with no minimum, a 600 ms total shows the 0.8 s message.
	 */
	private void gotoEdit() {//录屏结束后处理时间最短
		if (curPosition == POSITION_REC && !bSelectPhoto && isInMin()) {
			onAutoToast("", getString(R.string.veliteuisdk_camera_min_limit_text, String.valueOf(mVideoMinTime / 1000)));
			return;
		}

		if (curPosition == POSITION_REC && mCurrentTotalTime < 800) {
			onAutoToast("", getString(R.string.veliteuisdk_camera_min_limit_text, String.valueOf(0.8)));
			return;
		}
		saveMedia();
	}

	/**
	 * 保存短视频
	 */
	private void saveMedia() {
		// Needs mTemplateHandler to exist. For multi-shoot without a template, one segment is
		// copied to the album and several are merged, and the state is reset either way. Otherwise
		// one segment without template music is used as is; one segment with template music, or
		// several, is merged; none means a photo result.
		if (mUseMultiShoot && !mTemplateHandler.isTemplateRecord()) { //多段且不使用模板
			if (mRecordVideoList.size() == 1) {
				mLocalSaveFileName = mRecordVideoList.get(0).getMediaPath();
				if (!TextUtils.isEmpty(mLocalSaveFileName)) {
					try {
						mLocalSaveFileName = doSaveAlbum(mLocalSaveFileName);
						onAutoToast("", getString(R.string.veliteuisdk_video_save_success));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					onAutoToast("", getString(R.string.veliteuisdk_video_save_failed));
				}
				// Clears the list and total so the next shoot starts empty.
				resetVideo();
			} else if (mRecordVideoList.size() > 1) {
				onMultiShootVideoSave();
			}
		} else { //单段
			if (mRecordVideoList.size() == 1) {
				if (mTemplateHandler.isTemplateRecord() && mTemplateHandler.getMusic() != null) {
					onSingleVideoSavedEndGoResultMore();
				} else
					onSingleVideoSavedEndGoResultSize1();
			} else if (mRecordVideoList.size() > 1) {
				onSingleVideoSavedEndGoResultMore();
			} else {
				onSingleVideoSavedEndGoResultSize0();
			}
		}
	}

	/**
	 * Merges the segments into a new file. On success the segment files are deleted and the merged
	 * file is saved to the album; on failure every segment except the first is deleted. The state
	 * is reset in both cases.
	 */
	private void onMultiShootVideoSave() {
		mLocalSaveFileName = PathUtils.getMp4FileNameForSdcard();
		fastExport((HandlerCode) -> {
			if (HandlerCode >= VirtualVideo.RESULT_SUCCESS) {
				for (MediaObject video : mRecordVideoList) {
					Utils.cleanTempFile(video.getMediaPath());
				}
				if (!TextUtils.isEmpty(mLocalSaveFileName)) {
					mLocalSaveFileName = doSaveAlbum(mLocalSaveFileName);
					onAutoToast("", getString(R.string.veliteuisdk_video_save_success));
				} else {
					onAutoToast("", getString(R.string.veliteuisdk_video_save_failed));
				}
			} else {
				for (MediaObject media : mRecordVideoList) {
					if (!media.equals(mRecordVideoList.get(0))) {
						Utils.cleanTempFile(media.getMediaPath());
					}
				}
			}
			resetVideo();
		});
	}

	/**
	 * 视频录制结束的时候
	 * -------------------------------------------------------------------
	 * 只有一段视频了, 需要跳转编辑界面:
	 */
	private void onSingleVideoSavedEndGoResultSize1() {
		// A single segment is the result as it stands; no export is needed.
		mLocalSaveFileName = mRecordVideoList.get(0).getMediaPath();
		if (!TextUtils.isEmpty(mLocalSaveFileName)) {
			onSaveSucceed();
		}
		finishCamGate();
	}

	/**
	 * -------------------------------------------------------------------
	 * 有多段视频, 需要执行 export() 操作，然后跳转编辑界面
	 */
	private void onSingleVideoSavedEndGoResultMore() {
		// Merges into a new output file; the segment files are deleted only after the export
		// succeeds.
		mLocalSaveFileName = PathUtils.getMp4FileNameForSdcard();
		fastExport((HandlerCode) -> {
			if (HandlerCode >= VirtualVideo.RESULT_SUCCESS) {
				for (MediaObject video : mRecordVideoList) {
					Utils.cleanTempFile(video.getMediaPath());
				}
				if (!TextUtils.isEmpty(mLocalSaveFileName)) {
					onSaveSucceed();
				}
				finishCamGate();
			} else {
				onSingleVideoSavedEndGoResultSizeBiggerFailed();
			}

		});
	}

	/**
	 * 保存成功，比如多段视频合成后, 成功，就跳转到编辑界面
	 */
	private void onSaveSucceed() {
		//多段拍摄且不使用模板
		if (mUseMultiShoot && mTemplateHandler != null && !mTemplateHandler.isTemplateRecord())
			Log.e(TAG, "onSaveSucceed: " + mLocalSaveFileName);
			//使用模板
		else if (mTemplateHandler != null && !mTempEdit && mTemplateHandler.isTemplateRecord()
				&& !TextUtils.isEmpty(mLocalSaveFileName) && isGotoEdit) {
			// Template recording opens the preview screen with the file. mTempEdit makes the
			// following finishCamGate keep this screen open, and onActivityResult handles the
			// preview's answer.
			mTemplateHandler.resetUI();
			Intent intent = new Intent(this, RecorderPreviewActivity.class);
			intent.putExtra("PATH", mLocalSaveFileName);
			startActivityForResult(intent, RECORDER_PREVIEW);
			mTempEdit = true;
		} else {
			// Plain case: optionally copies the file to the album, then returns the picture and
			// video paths as the result, unless isGotoEdit has been cleared.
			mTempEdit = false;
			if (mIsSaveToAlbum) {
				mLocalSaveFileName = doSaveAlbum(mLocalSaveFileName);
			}

			if (isGotoEdit) {
				Intent intent = new Intent();
				intent.putExtra("intent_key_picture_path", mLocalSavePicName);
				intent.putExtra("intent_key_video_path", mLocalSaveFileName);
				intent.putExtra("intent_key_use_mv_edit", false);
				setResult(RESULT_OK, intent);
			}
		}
	}

	/**
	 * Export failed.
	 */
	private void onSingleVideoSavedEndGoResultSizeBiggerFailed() {
		// Without multi-shoot, the first segment is returned as the video when merging fails; with
		// multi-shoot the back logic runs instead.
		if (!mUseMultiShoot) {
			Intent intent = new Intent();
			intent.putExtra("intent_key_picture_path", mLocalSavePicName);
			intent.putExtra("intent_key_video_path", mRecordVideoList.get(0).getMediaPath());
			intent.putExtra("intent_key_use_mv_edit", false);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			onBackPressed();
		}
	}

	/**
	 * No segments means the result carries only the photo path.
	 */
	private void onSingleVideoSavedEndGoResultSize0() {
		if (!mUseMultiShoot) {
			Intent intent = new Intent();
			intent.putExtra("intent_key_picture_path", mLocalSavePicName);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			onBackPressed();
		}
	}

	/**
	 * 调用停止录像接口
	 */
	private void stopLiveOrRecordStream(boolean setResult) {
		// Stops only a segment longer than 1000 ms, or one within 100 ms of the max length.
		// Example: 5000 ms already saved and 5800 ms now means an 800 ms segment, which is
		// ignored; with a 15000 max, 14920 stops however short the segment is. setResult becomes
		// IRecoder's save flag, which decides whether onRecordEnd goes on to gotoEdit.
		if (mIsRecording && (mCurrentTotalTime - mRecordTotalTime > 1000 || (mVideoMaxTime > 0 && mCurrentTotalTime >= mVideoMaxTime - 100))) {
			iListener.setSave(setResult);
			RecorderCore.stopRecord();
			if (mTemplateHandler != null)
				mTemplateHandler.recorderPause();
		}
	}

	/**
	 * Recorder callbacks can arrive off the UI thread, so the flag is written on the UI thread;
	 * mIsRecording therefore changes a little after the callback.
	 */
	private void setRecordingStatus(final Boolean isRecording) {
		runOnUiThread(() -> {
					mIsRecording = isRecording;
					checkFlashMode();
				}
		);
	}

	/**
	 * Only refreshes the front-camera flag from RecorderCore.
	 */
	@Override
	public void checkFlashMode() {
		mIsFrontCamera = RecorderCore.isFaceFront();
	}

	@Override
	public void onFlashModeClick() {

	}

	/**
	 * Refuses to start when storage is short. Otherwise it starts after the audio permission check
	 * calls back, or stops an active recording.
	 */
	protected void onRecordButtonClick() {
		if (!CheckSDSize.getSDIsThanCurrentSize(PathUtils.getVideoPath())) {
			onAutoToast("", getString(R.string.veliteuisdk_sd_not_enough_record));
			return;
		}
		if (!mIsRecording) {
			checkAudioPermission(this::startLiveOrRecordStream);
		} else {
			stopLiveOrRecordStream(false);
		}
	}

	@Override
	public void onSwitchCameraButtonClick() {
		RecorderCore.switchCamera();
		mIsFrontCamera = RecorderCore.isFaceFront();
		checkFlashMode();
	}

	private void onConfigClick() {
		startActivityForResult(new Intent(this, RecorderConfigActivity.class), REQUEST_CONFIG);
	}

	/**
	 * Resets the segment counters and list and reads beauty support, which initCameraLayout passes
	 * to setEnableBeautify.
	 */
	private void goPreviewByCameraSizeMode() {
		mRecordTotalTime = 0;
		mEven = 0;
		mRecordVideoList.clear();
		mIsRecording = false;

		mCanBeauty = RecorderCore.isBeautyEnabled();
	}

	/**
	 * Touch "stop"
	 * ---------------------------------------------------------------------------
	 * click: {@link #stopLiveOrRecordStream(boolean)}
	 * Video time <mVideoMinTime millisecond, cannot stop
	 */
	private void onCloseOrPauseRecordClick() {
		// Also reached from onGetRecordStatus when the max length is hit. Stopping with save on
		// makes onRecordEnd continue to gotoEdit; when idle, it goes to gotoEdit directly.
		if (mIsRecording) {
			if (curPosition == POSITION_REC && !bSelectPhoto && isInMin()) {
				onAutoToast("", getString(R.string.veliteuisdk_camera_min_limit_text, String.valueOf(mVideoMinTime / 1000)));
				return;
			}
			stopLiveOrRecordStream(true);

		} else {
			gotoEdit();
		}
	}


	/**
	 * Without the gate, the deferred flags are set and the screen closes at once, releasing
	 * FilterData. While the closing animation runs, further calls are ignored; otherwise
	 * finishCamGate decides whether to animate or stay open.
	 */
	@Override
	public void finish() {
		if (mFinishWithoutGate) {
			isFinish = true;
			delayStop = true;
			delayRelease = true;
			super.finish();
			FilterData.getInstance().close();
			return;
		}
		if (isCloseing) {
			return;
		}
		finishCamGate();
	}


	/**
	 * Shows the time label with the segment count after two spaces when any segment exists, e.g. a
	 * label of 00:05 with two segments becomes "00:05  2".
	 */
	private void initScreenDuration(String lab) {
		int count = mRecordVideoList.size();
		if (count > 0) {
			if (mTemplateHandler != null) {
				mTemplateHandler.setScreenDuration(lab + "  " + count);
			}
		} else {
			if (mTemplateHandler != null) {

				mTemplateHandler.setScreenDuration(lab);
			}
		}
	}

	/**
	 * Removes the newest segment, subtracts its duration from the total and deletes its file.
	 * RecorderCore.setRecordTime makes the next segment's timing continue from the reduced total.
	 * Returns the new total; see mEven for when removal is skipped.
	 */
	private int deleteVideo() {
		int nMaxTime = 0;

		if (curPosition == POSITION_REC)
			nMaxTime = mVideoMaxTime;

		if (nMaxTime == 0 || mEven % 2 == 0) {
			if (mRecordVideoList.size() > 0) {
				MediaObject media = mRecordVideoList.remove(mRecordVideoList.size() - 1);
				mRecordTotalTime -= (Utils.s2ms(media.getDuration()));
				mCurrentTotalTime = mRecordTotalTime;
				RecorderCore.setRecordTime(mRecordTotalTime);
				initScreenDuration(stringForTime(mRecordTotalTime));
				PathUtils.deleteFile(media.getMediaPath());
			}
		}
		mEven++;
		return mRecordTotalTime;
	}

	private void resetVideo() {
		mLocalSaveFileName = "";
		mRecordVideoList.clear();
		mRecordTotalTime = 0;
		if (mTemplateHandler != null) {
			mTemplateHandler.resetUI();
		}
	}

	/**
	 * 保存图片到图库
	 *
	 * @param savedPath
	 */
	private String insertPicToGallery(String savedPath) {
		// Shows the success message whatever the insert returns.
		String path = Utils.insertToGallery(this, savedPath);
		onAutoToast("", getString(com.dalrivio.publik.R.string.photo_save_success));
		return path;
	}

	/**
	 * 播放截图音效
	 */
	private void shootSound() {
		// Plays the system camera click only when the notification volume is not zero; the player
		// releases itself on completion, and any exception is ignored so the shot callback carries
		// on.
		try {
			AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			if (volume != 0) {
				MediaPlayer shootMP = MediaPlayer.create(this,
						Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
				if (shootMP != null) {
					shootMP.setOnCompletionListener(MediaPlayer::release);
					shootMP.start();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置手机全面屏顶部底部黑边上下布局裁切
	 */
	private void setMargins() {
		// Centres the recorder area vertically. Example: a width of 1080 gives 1080 / 0.5625 =
		// 1920; a 2341 px screen leaves 421 px, split 210 top and 211 bottom. A shorter screen
		// gets no margins.
		View surfaceViewLayout = findViewById(R.id.fl_recorder);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceViewLayout.getLayoutParams();
		DisplayMetrics metrics = CoreUtils.getMetrics();
		int height = (int) (((float) metrics.widthPixels) / 0.5625F);
		if (metrics.heightPixels > height) {
			int mMargins = (metrics.heightPixels - height) / 2;
			layoutParams.topMargin = mMargins;
			layoutParams.bottomMargin = metrics.heightPixels - height - mMargins;
		} else {
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
		}
		surfaceViewLayout.setLayoutParams(layoutParams);
	}

	/**
	 * glListener is a field initialiser, so it already exists when it is attached here.
	 */
	private void initLayouts() {
		setMargins();
		mIvOpenCamAnimTop = (ImageView) $(com.dalrivio.publik.R.id.ivOpenCamAnimTop);
		mIvOpenCamAnimBottom = (ImageView) $(com.dalrivio.publik.R.id.ivOpenCamAnimBottom);
		mGlTouchView = (GlTouchView) $(R.id.glTouch);
		mGlTouchView.setViewHandler(glListener);
		m_hlrCameraZoom = new CameraZoomHandler(this, null);
		mGlTouchView.setZoomHandler(m_hlrCameraZoom);
		mTemplateCameraLayout = (RelativeLayout) $(R.id.rl_template_camera);
	}

	/**
	 * Countdown state: step is the next number shown, and finishCountdown records that the
	 * countdown has ended.
	 */
	private boolean m_bIsWaiting = false;
	private int step = 5;
	private boolean finishCountdown = false;

	/**
	 * Shows step, then decrements it every second. Starting from 5 it shows 5, 4, 3, 2, 1 and 0;
	 * at 0 the countdown ends and a photo or recording starts. That work runs under the same lock
	 * as startLiveOrRecordStream.
	 */
	private Runnable mRunnableWaiting = new Runnable() {

		@Override
		public void run() {
			if (m_bIsWaiting) {
				setText(R.id.waiting_text, Integer.toString(step));
				if ((step--) < 1) {
					finishWaitingRecord();
					synchronized (RecorderTemplateActivity.this) {
						if (bSelectPhoto) {
							onShot(nRecordAspType, mIsSaveToAlbum);
						} else {
							onRecordButtonClick();
						}

					}
				} else {
					mHandler.postDelayed(mRunnableWaiting, 1000);
				}
			}
		}
	};

	/**
	 * Needs mTemplateHandler to exist. It resets the countdown to 5 and sets finishCountdown, so
	 * onPause and onBackPressed do not cancel it a second time.
	 */
	private void finishWaitingRecord() {
		m_bIsWaiting = false;
		step = 5;
		setViewVisibility(R.id.waiting_text, false);
		mHandler.removeCallbacks(mRunnableWaiting);
		finishCountdown = true;
		mTemplateHandler.isOnBtnDelay = false;
	}

	/**
	 * Uses the camera config's cloud music address when it has one, otherwise the address from the
	 * UI config.
	 */
	private void onMusicYUN() {
		if (!TextUtils.isEmpty(mCameraConfig.cloudMusicUrl)) {
			MoreMusicActivity.onYunMusic(this, true, mCameraConfig.cloudMusicTypeUrl, mCameraConfig.cloudMusicUrl, mCameraConfig.mCloudAuthorizationInfo);
		} else {
			MoreMusicActivity.onYunMusic(this, false, "", BaseSdkEntry.getSdkService().getUIConfig().cloudMusicUrl, null);
		}
	}

	//跳到相册
	private void goToAlbum() {
		// Result code 10 goes back to the caller, and finish() still plays the closing animation.
		setResult(10);
		finish();
	}

	/**
	 * An OK result from the preview with value 88 returns the preview's path as action 0 and
	 * closes. Value 89 copies the path to the album and returns it as action 1. An OK result
	 * without data discards the segments and prepares the recorder again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == RECORDER_PREVIEW) {//预览界面跳转回来
				if (data != null) {
					int action = data.getIntExtra("value", 0);
					if (action == 88) {
						String videoPath = data.getStringExtra("path");
						Intent intent = new Intent();
						intent.putExtra("intent_key_action", 0);
						intent.putExtra("intent_key_video_path", videoPath);
						setResult(RESULT_OK, intent);
						isFinishActivity = true;
						finish();

					} else if (action == 89) {
						isFinishActivity = true;
						String path = data.getStringExtra("path");
						mLocalSaveFileName = path;
						// mTempEdit is cleared first, so finishCamGate plays the closing animation
						// instead of staying open.
						mTempEdit = false;
						isGotoEdit = true;
						mIsSaveToAlbum = true;
						mLocalSaveFileName = doSaveAlbum(mLocalSaveFileName);
						if (isGotoEdit) {
							Intent intent = new Intent();
							intent.putExtra("intent_key_action", 1);
							intent.putExtra("intent_key_picture_path", mLocalSavePicName);
							intent.putExtra("intent_key_video_path", mLocalSaveFileName);
							intent.putExtra("intent_key_use_mv_edit", false);
							setResult(RESULT_OK, intent);
						}
						finishCamGate();
					}
				} else {
					mRecordVideoList.clear();
					mRecordTotalTime = 0;
					mTemplateHandler.setScreenDuration(" 00:00:00 ");
					// Clearing mRecordPrepared makes initCameraLayout run RecorderCore.prepare
					// again with a new IRecoder.
					mRecordPrepared = false;
					onInitializeScreenRecorder();
					initCameraLayout();
				}
			}
		} else if (resultCode == 1) {
			// Result code 1 from any child screen closes this one at once, without the animation.
			mFinishWithoutGate = true;
			finish();
		} else if (requestCode == 10) {
			finish();
		}
	}

	/**
	 * Shows the message in a dialog that hides itself.
	 */
	private void onAutoToast(String title, String content) {
		SysAlertDialog.showAutoHideDialog(this, title, content, 0);
	}

	/**
	 * Needs mTemplateHandler to exist. With template music, each segment's own audio is muted and
	 * the music is passed along; otherwise no music list is given. Writes to mLocalSaveFileName,
	 * which callers set first.
	 */
	private void fastExport(final ExportEndListener endListener) {
		List<Music> list = null;
		if (mTemplateHandler.isTemplateRecord() && mTemplateHandler.getMusic() != null) {
			for (MediaObject e : mRecordVideoList)
				e.setAudioMute(true);
			list = Arrays.asList(mTemplateHandler.getMusic());
		}
		fast(mRecordVideoList, list, mLocalSaveFileName, endListener);
	}

	/**
	 * Receives RecorderCore events for the current prepare. The save flag set before each stop
	 * decides whether a finished segment leads to gotoEdit.
	 */
	class IRecoder implements IRecorderCallBackShot {

		/**
		 * Wall-clock time when the segment began; onGetRecordStatus uses it as a second measure of
		 * elapsed time.
		 */
		long nBeginTime;
		/**
		 * After a failure, the next begin callback is ignored once.
		 */
		private boolean mIsFailed = false;
		private boolean mSave = true;

		@Override
		public void onPermissionFailed(int code, String msg) {
			mIsRecording = false;
			setRecordingStatus(false);
			mLocalSaveFileName = null;
		}

		/**
		 * msg is the saved picture's path. Multi-shoot only adds it to the gallery and stays;
		 * otherwise the path is kept and gotoEdit runs, which with no segments returns it as the
		 * photo result.
		 */
		@Override
		public void onScreenShot(int code, String msg) {
			shootSound();
			if (mUseMultiShoot) {
				insertPicToGallery(msg);
			} else {
				if (mIsSaveToAlbum) {
					insertPicToGallery(msg);
				}
				mLocalSavePicName = msg;
				gotoEdit();
			}
		}

		/**
		 * Codes -3 and -16 show a message; other codes fail without one. The output name is
		 * cleared in every case.
		 */
		@Override
		public void onRecordFailed(int code, String msg) {
			mIsRecording = false;
			mIsFailed = true;
			if (code == -3) {

				onAutoToast(getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_permission_audio_error_p_allow));
			} else if (code == -16) {

				onAutoToast(getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_error_code, code));
			}
			setRecordingStatus(false);
			mLocalSaveFileName = null;
		}

		public void setSave(boolean save) {
			this.mSave = save;
		}

		/**
		 * A code below 1 ends the call with nothing added. Otherwise the file's duration is
		 * measured, and only a positive length is counted and appended, e.g. 4000 ms plus a 2.5 s
		 * segment gives 6500. mSave keeps its last value until setSave is called again.
		 */
		@Override
		public void onRecordEnd(int code, String msg) {
			mIsRecording = false;
			if (needPostRecycleCameraView) {
				needPostRecycleCameraView = false;
				RecorderCore.resetPrepared();

			}


			if (code < 1) {
				return;
			}
			VideoConfig info = new VideoConfig();
			int s2ms = Utils.s2ms(VirtualVideo.getMediaInfo(mLocalSaveFileName, info));
			if (s2ms > 0) {
				mRecordTotalTime += s2ms;
				try {
					MediaObject objTemp = VirtualVideo.createScene().addMedia(mLocalSaveFileName);
					mRecordVideoList.add(objTemp);
				} catch (InvalidArgumentException e) {
					e.printStackTrace();
				}
			}

			mCurrentTotalTime = mRecordTotalTime;
			initScreenDuration(stringForTime(mRecordTotalTime));
			setRecordingStatus(false);
			if (mSave) {
				gotoEdit();
			} else {//直接停止
				if (mTemplateHandler != null)
					RecorderCore.setRecordTime(mRecordTotalTime);
			}
		}

		/**
		 * Takes the recording state from RecorderCore, not from the callback code.
		 */
		@Override
		public void onRecordBegin(int code, String msg) {
			nBeginTime = System.currentTimeMillis();
			if (mIsFailed) {
				mIsFailed = false;
				return;
			}
			if (RecorderCore.isRecording()) {
				setRecordingStatus(true);
			} else {
				setRecordingStatus(false);
			}
		}

		/**
		 * Code -2 reports a camera permission failure and lets the opening animation play again;
		 * success refreshes the front-camera flag.
		 */
		@Override
		public void onCamera(int code, String msg) {
			if (code == -2) {
				mCameraPrepared = false;
				onCameraPermissionFailed();
			} else if (code >= 1) { //success
				mIsFrontCamera = RecorderCore.isFaceFront();
			}
		}

		/**
		 * Re-enables the ratio button that switchAsp disabled and runs a deferred doSegement. Code
		 * 1 plays the opening animation and sets up the template; -2 reports a permission failure.
		 */
		@Override
		public void onPrepared(int code, String msg) {
			findViewById(R.id.btnRatio).setEnabled(true);
			if (doCallBack) {
				doCallBack = false;
				mTemplateHandler.doSegement();
			}
			if (code == 1) {
				mIsFrontCamera = RecorderCore.isFaceFront();
				if (mTemplateHandler != null) {
					mTemplateHandler.selectBeauty();
				}
				startOpenCamGate();
				mTemplateHandler.initAETemp();
				mTemplateHandler.setEnabled(4, !RecorderCore.isFaceFront());
			} else if (code == -2) {
				mCameraPrepared = false;
				onCameraPermissionFailed();
			}
		}

		/**
		 * @param duration     视频时长
		 * @param encFrameRate 编码帧率
		 * @param encState     编码状态
		 */
		@Override
		public void onGetRecordStatus(int duration, int encFrameRate, int encState) {
			// duration is the current segment's length. The label uses the larger of the reported
			// length and the wall-clock time since the segment began. Example: 10000 saved, 4800
			// reported and 5020 elapsed give 15020; against a 15000 max, recording stops before
			// mCurrentTotalTime is updated.
			int currentTotalTime = mRecordTotalTime + duration;
			if (mTemplateHandler != null) {
				mTemplateHandler.setSceenDuration(currentTotalTime);
			}
			int check = (int) (mRecordTotalTime + Math.max(duration, System.currentTimeMillis() - nBeginTime));
			if (curPosition == POSITION_REC && mVideoMaxTime != 0 && mIsRecording && check >= mVideoMaxTime) {
				onCloseOrPauseRecordClick();
				return;
			}
			mCurrentTotalTime = check;
			initScreenDuration(stringForTime(mCurrentTotalTime));
		}
	}

	/**
	 * Replaced on each prepare and nulled in onDestroy.
	 */
	private IRecoder iListener;

	/*******************************************************************/

	@Override
	public void changeFilterLookup(VisualFilterConfig filter, int lastSelectFilterId, String groupName) {
		// The filter counts as active only when its id is not 0, and it takes its default strength
		// from the handler. A null filter leaves the current lookup unchanged.
		if (mTemplateHandler != null) {
			mTemplateHandler.setFilterEnabled(filter != null && filter.getId() != 0);
			if (filter != null)
				filter.setDefaultValue(mTemplateHandler.getFilterValue());

		}
		if (filter != null) {
			RecorderCore.setLookupFilter(filter.getFilterFilePath());
		}
	}

	/**
	 * Always 0.
	 */
	@Override
	public int getCurrentLookupIndex() {
		return 0;
	}

	/**
	 * Reapplies immersive full screen on API 19 and later each time the window regains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

	}


	/**
	 * One button (labelled with the cancel string) leaves through onBack and discards the
	 * segments. The other (labelled with the sure string) clears isGotoEdit, turns on album
	 * saving, starts the merge and finishes straight away, without waiting for the merge to end.
	 */
	private void showExitDialog() {
		SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_template_exit_tips), getString(R.string.veliteuisdk_template_exit_message),
				getString(R.string.veliteuisdk_cancel), (dialog1, which) -> {
					dialog1.dismiss();
					onBack();
				}, getString(R.string.veliteuisdk_sure), (dialog1, which) -> {
					dialog1.dismiss();
					isGotoEdit = false;
					mIsSaveToAlbum = true;
					export();
					finish();
				}, false, null).show();
	}

	/**
	 * 合并已录制的片段并导出保存
	 */
	private void export() {
		// With isGotoEdit cleared and album saving on, a successful merge is copied to the album
		// and no result is set; on failure every segment except the first is deleted.
		mLocalSaveFileName = PathUtils.getMp4FileNameForSdcard();
		fastExport((HandlerCode) -> {
			if (HandlerCode >= VirtualVideo.RESULT_SUCCESS) {
				if (!TextUtils.isEmpty(mLocalSaveFileName)) {
					onSaveSucceed();
				}
			} else {
				for (MediaObject media : mRecordVideoList)
					if (!media.equals(mRecordVideoList.get(0))) {
						Utils.cleanTempFile(media.getMediaPath());
					}
			}
		});
	}

	/**
	 * GlTouchView的监听
	 */
	private GlTouchView.CameraCoderViewListener glListener = new GlTouchView.CameraCoderViewListener() {

		@Override
		public void onSwitchFilterToRight() {
		}

		@Override
		public void onSwitchFilterToLeft() {
		}

		// Of these listener callbacks, only a single tap has an effect: it focuses at the tap
		// point when the rear camera is active.
		@Override
		public void onSingleTapUp(MotionEvent e) {
			if (!RecorderCore.isFaceFront()) {
				RecorderCore.cameraFocus((int) e.getX(), (int) e.getY(), null);
			}
		}

		@Override
		public void onFilterChangeStart(boolean toRight, double ratio) {

		}

		@Override
		public void onFilterChangeEnd() {

		}

		@Override
		public void onFilterChanging(boolean toRight, double ratio) {

		}

		@Override
		public void onFilterChangeCanceled() {

		}

		@Override
		public void onFilterCanceling(boolean toRight, double ratio) {
		}

		@Override
		public void onDoubleTap(MotionEvent e) {

		}
	};
}
