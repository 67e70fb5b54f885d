/*
 * Lets the user trim, crop and set the volume of a video, or crop a still image, and returns the
 * result to the calling activity. The int extra "codetype" picks the mode: 2028 means image, and
 * any other value means video. In video mode, the kept time ranges live in mBreakpoint as flat
 * start/end pairs in source seconds. intercept() derives a new pair list from the range seekbar,
 * build() turns the newest list into scenes for the preview, and the prepared callback resets the
 * seekbar to the trimmed length. In image mode, a sampled and EXIF-rotated bitmap is shown, and
 * the final crop is decoded from the full-resolution file on a background task.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vecore.PlayerControl;
import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.base.lib.utils.BitmapUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.exception.InvalidStateException;
import com.vecore.models.AspectRatioFitMode;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.cliputil.ClipImageView;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拍摄的视频预览 拖动 单位ms
 *
 */
public class ClipVideoImgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Range seekbar in milliseconds over the trimmed preview timeline; its duration is already
	 * divided by playback speed.
	 */
	private InterceptToolTrimRangeSeekbarPlus mRangeSeekBar;
	private VirtualVideoView mMediaPlayer;
	private ImageView mBtnPlay;
	private MediaObject mMediaObject;
	private TextView mTvMax;
	private TextView mTvTrimDuration;
	private TextView mTvMin;
	/**
	 * Last thumb touched on the range seekbar: 0 none, 1 moves the selection start, 2 moves the
	 * selection end, 3 seeks within the selection.
	 */
	private int m_nCurrentThumbPressed;
	private VirtualVideo mVirtualVideo;
	/**
	 * Time of the last rebuild started from playVideo, used to throttle rebuilds to one per 2000
	 * ms.
	 */
	long nLastTime;


	private VideoOb mOb;
	/**
	 * Source time, in seconds, of the first breakpoint; it offsets preview-relative times back to
	 * source times.
	 */
	private float mStart = 0;

	private Scene mScene = null;
	
	private ProgressDialog mDialog;

	private VideoThumbNailAlterView mThumbNailView;

	/**
	 * Total length in seconds of all kept segments in the newest breakpoint list.
	 */
	private float srcVideoDuration = 0;
	
	/**
	 * Still frame grabbed from the video so the crop overlay has something to show while paused;
	 * null when no frame is cached.
	 */
	private Bitmap mOriginalBitmap;

	/**
	 * Mix factor used as the default volume, and in place of a stored mix factor of 100.
	 */
	private final int DEFAULT_FACTOR =30;
	//音量调节控件
	private SeekBar seekBarTime;
	private TextView maxVolume;

	/**
	 * volumeValue follows the slider live, while oldVolumeValue holds the last confirmed value
	 * that cancelling restores.
	 */
	private int volumeValue=DEFAULT_FACTOR;
	private int oldVolumeValue=DEFAULT_FACTOR;
	/**
	 * Thumbnails are loaded on the first prepare after true and then skipped, so seekbar-driven
	 * rebuilds do not reload the strip.
	 */
	private boolean isloadThumb=true;
	private ClipImageView mClipImageView;

	PreviewFrameLayout flParent;
	/**
	 * Mode selector: 2028 for image crop, 713 after a video is picked, or any request code passed
	 * through the intent.
	 */
	private int FILETYPE;

	/**
	 * Each entry is a flat list [s0, e0, s1, e1, ...] of source times in seconds. Only the last
	 * entry is read; intercept() appends entries and keeps the even length that build() and the
	 * loops over pairs need.
	 */
	private ArrayList<ArrayList<Float>> mBreakpoint=new ArrayList<>();
	/**
	 * Working list filled by intercept(). It is itself added to mBreakpoint, so clearing it also
	 * empties the stored entry.
	 */
	private ArrayList<Float> temp=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an initialized SDK, nothing here can run, so the activity closes before any
		// layout is inflated.
		if (!SdkEntry.isInitialized()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_clip_video);
		$(R.id.th_btn).setOnClickListener(this);
		$(R.id.tj_btn).setOnClickListener(this);
		$(R.id.cancel).setOnClickListener(this);
		$(R.id.clip).setOnClickListener(this);
		flParent=$(R.id.flParent);
		ClipOptions.createFromBundle(getIntent());
		mClipImageView = $(R.id.clip_image_view);
		mClipImageView.setZoomImglister(new ClipImageView.zoomImglister() {
			@Override
			public void onDown() {
				pauseVideo();
				if (mOriginalBitmap==null)
					drawFrame();
			}

			@Override
			public void onUp(RectF pictureRectF, Rect selectRectF) {
			}
		});
		// FILETYPE must be read before creatType() runs, since it picks image or video setup.
		FILETYPE = getIntent().getIntExtra("codetype", 0);
		mScene = getIntent().getParcelableExtra("intent_extra_scene");

		initView();
		creatType();
	}

	private void creatType() {
		// Image mode reads its paths and aspect from the shared prepare() options, not from the
		// launching intent.
		if (FILETYPE == 2028) {
			initClipImg();
			videoUi(false);

		} else {
			videoUi(true);
			init();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 30 is the media picker launched by the replace button. The volume and the
		// breakpoints reset, so the new media starts from its full range.
		if(requestCode==30&&resultCode==RESULT_OK){
			temp.clear();
			mBreakpoint.clear();
			oldVolumeValue=DEFAULT_FACTOR;
			volumeValue=DEFAULT_FACTOR;
			try {
				// Only the first picked item is used; its string form is taken as the media path.
				String path = String.valueOf((Object) data.getParcelableArrayListExtra("album_result").get(0));
				MediaObject mediaObject= new MediaObject(path);
				if (mediaObject.getMediaType()== MediaType.MEDIA_IMAGE_TYPE){
					mInput = mediaObject.getMediaPath();
					// A missing output path is derived inside the external cache from the input
					// file name, and the crop is forced to 1:1.
					if (mOutput==null){
						File file = new File(mInput.trim());
						String name = file.getName();
						mOutput = new File(getExternalCacheDir(), name + "chosen" + ".jpg").getPath();
					}
					prepare().outputPath(mOutput).inputPath(mInput).aspectX(1).aspectY(1);
					FILETYPE = 2028;
				}else {
					mScene = new Scene().addMedia(mediaObject);
					FILETYPE = 713;
					isloadThumb=true;
				}
				creatType();
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Sets up video mode: it shows a loading dialog that onPlayerPrepared or a failure path
	 * closes, sizes the preview and crop overlay to the video's aspect, builds the trim state,
	 * then calls intercept() and build() to start preparing the player.
	 */
	private void init() {
		SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_isloading);
		if (mScene == null) {
			SysAlertDialog.cancelLoadingDialog();
			onToast(R.string.veliteuisdk_no_media);
			return;
		}

			mMediaObject = mScene.getAllMedia().get(0);
			// mMaxWidth is reused here to hold the media's mix factor before any volume handling.
			mMaxWidth=mMediaObject.getMixFactor();

		if (mMaxWidth ==100){
			mMediaObject.setMixFactor(DEFAULT_FACTOR);
		}
		oldVolumeValue=mMediaObject.getMixFactor();
		//获取视频原始宽高 作为对比
		float ratio = mMediaObject.getWidth() / (mMediaObject.getHeight() + 0.0f);
		flParent.setAspectRatio(ratio);
		mMediaPlayer.setAspectRatioFitMode(AspectRatioFitMode.IGNORE_ASPECTRATIO);

		mMediaPlayer.setPreviewAspectRatio(ratio);
		mClipImageView.setAspect(mMediaObject.getWidth(), mMediaObject.getHeight());
		flParent.setOnClickListener(this);
		mOb = (VideoOb) mMediaObject.getTag();
		// When the media carries no VideoOb tag, every start/end pair in the new one is taken from
		// the media's current trim range.
		if (mOb == null) {
			mOb = new VideoOb(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(),
					mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), 0, null,0);
		}

		mVirtualVideo = new VirtualVideo();
		// A failed intercept means an odd number of breakpoints, so nothing can be built and the
		// activity closes.
		if (intercept()) {
			build();
		} else {
			SysAlertDialog.cancelLoadingDialog();
			finish();
		}
	}

	private int mMaxWidth;
	private int mDegree;

	private String mOutput;
	private String mInput;

	private void initClipImg() {
		mOutput=prepare().getOutputPath();
		mInput=prepare().getInputPath();
		mMaxWidth=prepare().getMaxWidth();
		mClipImageView.setAspect(prepare().getAspectX(), prepare().getAspectY());
		mClipImageView.setTip(prepare().getTip());
		mClipImageView.setMaxOutputWidth(mMaxWidth);
		setImageAndClipParams();
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.velite_crop_image));
	}


	/**
	 * true shows the video controls. false hides them for image mode, or, when the volume panel is
	 * open, keeps the preview visible, hides the replace button and retitles the bar for volume
	 * adjustment.
	 */
	private void videoUi(boolean bool){
		if (bool) {
			$(R.id.tvDragHint).setVisibility(View.VISIBLE);
			$(R.id.btnPlay).setVisibility(View.VISIBLE);
			$(R.id.progresslayout).setVisibility(View.VISIBLE);
			$(R.id.rlSeekbarplus).setVisibility(View.VISIBLE);
			$(R.id.tj_btn).setVisibility(View.VISIBLE);
			$(R.id.epvPreviewHori).setVisibility(View.VISIBLE);
			$(R.id.flParent).setVisibility(View.VISIBLE);
			$(R.id.th_btn).setVisibility(View.VISIBLE);
		}else {
			$(R.id.btnPlay).setVisibility(View.GONE);
			$(R.id.progresslayout).setVisibility(View.GONE);
			$(R.id.rlSeekbarplus).setVisibility(View.INVISIBLE);
			$(R.id.tj_btn).setVisibility(View.GONE);
			if ($(R.id.rlVolume).getVisibility()!=View.VISIBLE) {/*video*/
				$(R.id.epvPreviewHori).setVisibility(View.GONE);
			}else {
				$(R.id.th_btn).setVisibility(View.GONE);
				((TextView) $(R.id.bar_txt)).setText(com.dalrivio.publik.R.string.vepub_adjust_volume);
			}
		}
	}

	/**
	 * Opening the volume panel shows the last confirmed value, applies it to the preview, and
	 * starts playback so the change can be heard.
	 */
	private void volumeUi(boolean bool){
		if (bool){ /*volume*/
			$(R.id.tvDragHint).setVisibility(View.INVISIBLE);
			seekBarTime.setProgress(oldVolumeValue);
			maxVolume.setText(""+oldVolumeValue);
			mVirtualVideo.setOriginalMixFactor(oldVolumeValue);
			$(R.id.rlVolume).setVisibility(View.VISIBLE);
			startPlayer();
		}else {
			$(R.id.tvDragHint).setVisibility(View.VISIBLE);
			$(R.id.rlVolume).setVisibility(View.GONE);
		}
		videoUi(!bool);

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		seekBarTime = $(R.id.seekBarVolume);
		maxVolume = $(R.id.maxVolume);
		mBtnPlay = $(R.id.btnPlay);
		mTvMax = $(R.id.tvInterceptBehindTime);
		mTvTrimDuration = $(R.id.tvRemainDuration);
		mTvMin = $(R.id.tvInterceptFrontTime);
		mThumbNailView = $(R.id.split_videoview);
		mRangeSeekBar = $(R.id.m_extRangeSeekBar);
		mMediaPlayer = $(R.id.epvPreviewHori);

		mBtnPlay.setOnClickListener(this);
		mMediaPlayer.setOnClickListener(this);
		// 播放监听事件
		mMediaPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {

			@Override
			public void onPlayerPrepared() {
				SysAlertDialog.cancelLoadingDialog();
				if (mOb != null) {
					srcVideoDuration = 0;
					// Sums segment lengths by walking pairs from the end: get(i--) reads the end,
					// then get(i) reads its start. For [2, 8] this gives 6 seconds.
					ArrayList<Float> floats = mBreakpoint.get(mBreakpoint.size()-1);
					for (int i = floats.size() - 1; i >= 0; i--) {
						srcVideoDuration += (floats.get(i--) - floats.get(i));
					}
					mTvMin.setText(getTime(0));
					int TrimEnd = Utils.s2ms(srcVideoDuration);
					mTvMax.setText(getTime(TrimEnd));
					mTvTrimDuration.setText(getString(R.string.veliteuisdk_to_intercept) + getTime(TrimEnd));
					// Seekbar time is divided by speed; for example, 6000 ms at speed 2 shows as
					// 3000 ms.
					int duration = (int) (TrimEnd / mMediaObject.getSpeed());
					mRangeSeekBar.setDuration(duration);
					mRangeSeekBar.setSeekBarRangeValues(0, duration);
					mRangeSeekBar.setProgress(0);
				}
				if (isloadThumb){
					isloadThumb=false;
					loadThumb();
				}
				// After each prepare, the whole rebuilt range is selected, so the trim values are
				// recomputed from the full seekbar range offset by mStart.
				mOb.nEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue());
				mOb.nStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue());
				mOb.TEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue())+mStart;
				mOb.TStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue())+mStart;
				// A small forward seek shows a real frame. The cached still is dropped, so the
				// crop overlay grabs a fresh one on the next touch.
				mMediaPlayer.seekTo(0.25f);
				if (mOriginalBitmap != null) {
					mOriginalBitmap.recycle();
					mOriginalBitmap = null;
				}
				mClipImageView.setImageBitmap(null);
			}

			@Override
			public void onPlayerCompletion() {
				mMediaPlayer.seekTo(0);
				mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
				mRangeSeekBar.setProgress(mRangeSeekBar.getSelectedMinValue());
			}

			@Override
			public void onGetCurrentPosition(float current) {
				int time = Utils.s2ms(current);
				mRangeSeekBar.setProgress(time);
				// Playback is held inside the selection with a 50 ms tolerance: a position before
				// the start jumps to it, and reaching the end rewinds to 0 and pauses.
				if (time < Utils.s2ms(mOb.nStart) - 50) {
					mMediaPlayer.seekTo(mOb.nStart);
				}
				if (time >= Utils.s2ms(mOb.nEnd) - 50) {
					mMediaPlayer.seekTo(0);
					mRangeSeekBar.setProgress(Utils.s2ms(0));
					m_nCurrentThumbPressed = 0;
					pauseVideo();
				}
			}

			@Override
			public boolean onPlayerError(final int what, int extra) {
				SysAlertDialog.cancelLoadingDialog();
				SysAlertDialog.showAlertDialog(ClipVideoImgActivity.this, "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
				return false;
			}

		});

		mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
		mRangeSeekBar.setMoveMode(true);
		// 设置区间改变滑动条监听事件
		mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
			@Override
			public boolean beginTouch(int thumb) {
				m_nCurrentThumbPressed = thumb;
				if (m_nCurrentThumbPressed != 0) {
					if (mMediaPlayer.isPlaying()) {
						pauseVideo();
						if (m_nCurrentThumbPressed == 3) {
							return false;
						}
					}
					return true;
				}
				return false;

			}

			@Override
			public void rangeSeekBarValuesChanging(long newValue) {
				switch (m_nCurrentThumbPressed) {
					case 1:
					case 2:
						seekTo((int) newValue);
						long start = mRangeSeekBar
								.getSelectedMinValue();
						long end = mRangeSeekBar
								.getSelectedMaxValue();
						onTrimText(start, end);
						break;
					case 3:
						seekTo((int) newValue);
						break;
				}
			}

			@Override
			public void rangeSeekBarValuesChanged(long minValue, long maxValue, long currentSeekBarType) {
				// -1 marks the touch-up, which commits the new range. Otherwise, for thumb 3, the
				// same argument carries the seek position in milliseconds.
				if (currentSeekBarType == -1) {//seekbar放开/touch_up
					prepareMedia(minValue, maxValue);
					return;
				}
				switch (m_nCurrentThumbPressed) {
					case 1:
						seekTo(minValue);
						prepareMedia(mRangeSeekBar
								.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
						break;
					case 2:
						seekTo(maxValue);
						prepareMedia(mRangeSeekBar
								.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
						break;
					case 3:
						seekTo(currentSeekBarType);
						break;
				}
			}
		});
		// The listener's start value is used only when firstOrLast is 1; the value 2 rewinds to
		// the start of the preview.
		mRangeSeekBar.setOnInterceptActivityListener((start, end, firstOrLast) -> {
			if (firstOrLast == 1) {
				seekTo(start);
			}else if (firstOrLast == 2){
				seekTo(0);
			}
		});
		seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					volumeValue = progress;
					maxVolume.setText(""+ volumeValue);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// The volume is applied to the preview only when the drag ends, not on every progress
			// step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mVirtualVideo.setOriginalMixFactor(volumeValue);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPlay || v.getId() == R.id.epvPreviewHori) {
			mRangeSeekBar.setHandle(0);
			playOrPause();
		}else if (v.getId() ==R.id.cancel){
			// The cancel and confirm buttons act on the volume panel while it is open; otherwise
			// they close the activity or finish the edit.
			if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
				onVolume(false);
			}else {
				finish();
			}
		} else if (v.getId() ==R.id.clip){
			if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
				onVolume(true);
			}else {
				if (FILETYPE == 2028) {
					clipImage();
				}else {
				// Clearing first makes intercept() produce a single [TStart, TEnd] pair from the
				// current selection in source seconds.
				temp.clear();
				mBreakpoint.clear();
				if (intercept()) {
					ArrayList<Float> list = mBreakpoint.get(mBreakpoint.size() - 1);

						// Steps over pairs. A pair with equal ends is skipped, and each other pair
						// sets the range, the confirmed volume and the crop rectangle on the one
						// shared media object.
						for (int i = 0; i < list.size(); i++) {
							if (mMediaObject != null) {
								if (list.get(i).floatValue() != list.get(i + 1).floatValue()) {
									mMediaObject.setTimeRange(list.get(i), list.get(i + 1));
									mMediaObject.setMixFactor(volumeValue);
									fixClipVideo();
								}
								i = i + 1;
							}
						}
					ArrayList<MediaObject> mediaObjects = new ArrayList<>();
					Intent intent = new Intent();
					mediaObjects.add(mMediaObject);
					intent.putParcelableArrayListExtra("edit_result", mediaObjects);
					// Result code 713 carries the edited media under "edit_result".
					setResult(713, intent);
					finish();
				}
				}
			}


		} else if (v.getId() ==R.id.th_btn){
			// Opens the picker for one item with request code 30, which onActivityResult handles.
			SelectMediaActivity.appendMedia(ClipVideoImgActivity.this,true,0,1,30);
		}
		else if (v.getId() ==R.id.tj_btn){
			volumeUi(true);
		}
	}

	/**
	 * Builder for the launch options. Each setter returns this so calls chain, and the launch
	 * methods put the values into the intent under the FILE_ keys.
	 */
	public static class ClipOptions {

        private int aspectX;
		private int aspectY;
		private int maxWidth;
		private String tip;
		private String inputPath;
		private String outputPath;

		private ClipOptions() {
		}

		/**
		 * 编辑框比例X,默认1
		 */
		public ClipOptions aspectX(int aspectX) {
			this.aspectX = aspectX;
			return this;
		}

		/**
		 * 编辑框比例Y，默认1
		 */
		public ClipOptions aspectY(int aspectY) {
			this.aspectY = aspectY;
			return this;
		}

		/**
		 * 设置生成的bitmap的最大宽度
		 */
		public ClipOptions maxWidth(int maxWidth) {
			this.maxWidth = maxWidth;
			return this;
		}

		/**
		 * 提示文字,可以为空
		 */
		public ClipOptions tip(String tip) {
			this.tip = tip;
			return this;
		}

		/**
		 * 输入图片路径
		 */
		public ClipOptions inputPath(String inputPath) {
			this.inputPath = inputPath;
			return this;
		}

		/**
		 * 输出图片路径
		 */
		public ClipOptions outputPath(String outputPath) {
			this.outputPath = outputPath;
			return this;
		}


		public int getAspectX() {
			return aspectX;
		}

		public int getAspectY() {
			return aspectY;
		}

		public int getMaxWidth() {
			return maxWidth;
		}

		public String getTip() {
			return tip;
		}

		public String getInputPath() {
			return inputPath;
		}

		public String getOutputPath() {
			return outputPath;
		}

		/**
		 *启动裁剪功能
		 */
		public void startImgForResult(Activity activity, int reqCode) {
			checkValues();
			Intent intent = new Intent(activity, ClipVideoImgActivity.class);
			intent.putExtra(FILE_ASPECTX, aspectX);
			intent.putExtra(FILE_ASPECTY, aspectY);
			intent.putExtra(FILE_MAXWIDTH, maxWidth);
			intent.putExtra(FILE_TIP, tip);
			intent.putExtra(FILE_INPUTPATH, inputPath);
			intent.putExtra(FILE_OUTPUTPATH, outputPath);
			intent.putExtra(FILE_CODETYPE,reqCode);
			activity.startActivityForResult(intent, reqCode);
		}

		/**
		 * Passes no crop options and skips path checks, so video mode relies only on the scene
		 * extra.
		 */
		public void startVideoForResult(Activity activity, int reqCode, Scene scene) {
			Intent intent = new Intent(activity, ClipVideoImgActivity.class);
			intent.putExtra(FILE_CODETYPE,reqCode);
			intent.putExtra("intent_extra_scene", scene);
			activity.startActivityForResult(intent, reqCode);
		}

		private void checkValues() {
			if (TextUtils.isEmpty(inputPath)) {
				throw new IllegalArgumentException("The input path could not be empty");
			}
			if (TextUtils.isEmpty(outputPath)) {
				throw new IllegalArgumentException("The output path could not be empty");
			}
		}

		/**
		 * Missing extras fall back to aspect 1:1, max width 0 and null strings.
		 */
		public static ClipOptions createFromBundle(Intent bundle) {
			return new ClipOptions()
					.aspectX(bundle.getIntExtra(FILE_ASPECTX, 1))
					.aspectY(bundle.getIntExtra(FILE_ASPECTY, 1))
					.maxWidth(bundle.getIntExtra(FILE_MAXWIDTH, 0))
					.tip(bundle.getStringExtra(FILE_TIP))
					.inputPath(bundle.getStringExtra(FILE_INPUTPATH))
					.outputPath(bundle.getStringExtra(FILE_OUTPUTPATH));
		}
	}




	private static final String FILE_ASPECTX = "aspectX";
	private static final String FILE_OUTPUTPATH = "outputPath";
	private static final String FILE_MAXWIDTH = "maxWidth";
	private static final String FILE_TIP = "tip";
	private static final String FILE_INPUTPATH = "inputPath";
	private static final String FILE_ASPECTY = "aspectY";
	private static final String FILE_CODETYPE = "codetype";

	/**
	 * Process-wide shared options: values set by one caller stay visible to later activity
	 * instances until they are overwritten.
	 */
	private static ClipOptions clipOptions = null;

	public static ClipOptions prepare() {
		if (clipOptions == null) {
			clipOptions = new ClipOptions();
		}
		return clipOptions;
	}

	/**
	 * Maps the crop border, given in view coordinates, onto video pixels. The picture's negative
	 * offset becomes the border's position inside the picture. For example, with a picture width
	 * of 1000, a left of -200, a border width of 500 and a 1920-wide video, the crop runs from 384
	 * to 1344. Right and bottom are clamped to the video size.
	 */
	private void clipVideo(RectF pictureRectF, Rect selectRectF) {

		float sWidth = pictureRectF.width();
		float sHeight = pictureRectF.height();

		float left = Math.abs(pictureRectF.left);
		float top = Math.abs(pictureRectF.top);

		RectF rectF = new RectF(left, top, left + selectRectF.width(), top + selectRectF.height());

		RectF _rectF = new RectF();
		int videoW = mMediaObject.getWidth();
		int videoH = mMediaObject.getHeight();
		_rectF.left = (rectF.left / sWidth) * videoW;
		_rectF.top = (rectF.top / sHeight) * videoH;
		_rectF.right = Math.min(videoW, (rectF.right / sWidth) * videoW);
		_rectF.bottom = Math.min(videoH, (rectF.bottom / sHeight) * videoH);

		mMediaObject.setClipRectF(_rectF);

	}

	/**
	 * Grabs the current preview position into a bitmap of the preview's size on a one-thread
	 * executor. shutdown() lets this single task finish, and the result reaches the view on the UI
	 * thread.
	 */
	private void drawFrame() {
		if(FILETYPE == 2028){
			return;
		}
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
		//创建执行任务
		fixedThreadPool.execute(() -> {
			final int vw = flParent.getWidth();
			final int vh = flParent.getHeight();
			VirtualVideo virtualVideo = new VirtualVideo();
			Scene scene = VirtualVideo.createScene();
			try {
				scene.addMedia(mMediaObject.getMediaPath());
				virtualVideo.addScene(scene);
				// The snapshot time is clamped between 0.1 s and 0.05 s before the end, so it
				// stays inside the media.
				float time = Math.max(0.1f,
						Math.min(mMediaPlayer.getDuration()-0.05F,mMediaPlayer.getCurrentPosition()));

				Bitmap bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);

				if(virtualVideo.getSnapshot(this, time, bitmap,false)){
					mOriginalBitmap = bitmap;
					runOnUiThread(() -> mClipImageView.setImageBitmap(mOriginalBitmap));
				}else{
					bitmap.recycle();
				}
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}finally {
				virtualVideo.release();
			}
		});
		fixedThreadPool.shutdown();
	}

	/**
	 * false reverts the slider to the last confirmed volume, and true confirms the current one.
	 * Either way, the panel closes and playback toggles.
	 */
	private  void onVolume(boolean isVolume) {
		if (!isVolume){
			volumeValue =oldVolumeValue;
		}
		oldVolumeValue=volumeValue;
		mVirtualVideo.setOriginalMixFactor(oldVolumeValue);
		volumeUi(false);
		((TextView) $(R.id.bar_txt)).setText("");
		playOrPause();
	}

	/**
	 * Turns the preview-relative selection in mOb.TStart/TEnd into source-time pairs. Adding each
	 * gap between kept segments maps preview time onto source time. For example, with list [0,
	 * 10], TStart 2 and TEnd 8, the result is [2, 8]. It returns false, after a toast, when an odd
	 * count would break the pairing.
	 */
	private boolean intercept() {
		int size = mBreakpoint.size();
		if (size>0) {
			ArrayList<Float> list = mBreakpoint.get(size - 1);
			int i;
			for (i = 0; i < list.size(); i++) {
				if (i != 0 && i % 2 == 0) {
					mOb.TStart += list.get(i) - list.get(i - 1);
					mOb.TEnd += list.get(i) - list.get(i - 1);
				}
				if (list.get(i) > mOb.TStart) {
					temp.add(mOb.TStart);
					break;
				}
			}
			for (; i < list.size(); i++) {
				if (i != 0 && i % 2 == 0) {
					mOb.TEnd += list.get(i) - list.get(i - 1);
				}
				if (list.get(i) > mOb.TEnd) {
					temp.add(mOb.TEnd);
					break;
				}
				temp.add(list.get(i));
			}
		}else {
			temp.add(mOb.TStart);
			temp.add(mOb.TEnd);
		}
		if (temp.size()%2==0){
			mBreakpoint.add(temp);
		}else{
			Toast.makeText(this,"error",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the preview from the newest breakpoint list. Pairs whose start is not before their
	 * end, or that are shorter than 0.1 s, are skipped. Each kept pair becomes its own scene over
	 * a copy of the media with the current crop applied.
	 */
	private void build() {
		if (mBreakpoint.size()<=0){
			return;
		}
		mMediaPlayer.reset();
		mVirtualVideo.reset();
		ArrayList<Float> floats = mBreakpoint.get(mBreakpoint.size()-1);
		mStart=floats.get(0);
		for (int i = 0; i < floats.size(); i = i + 1) {
			if (floats.get(i) >= floats.get(i + 1)||Math.abs(floats.get(i + 1)-floats.get(i))<0.1) {
				i=i+1;
			}else {
				fixClipVideo();
				MediaObject midObject=new MediaObject(mMediaObject);
				midObject.setTimeRange(floats.get(i),floats.get(i+1));
				Scene videoScene = VirtualVideo.createScene();
				videoScene.addMedia(midObject);
				mVirtualVideo.addScene(videoScene);
				i=i+1;
			}
		}

		mMediaPlayer.setAutoRepeat(true);

		try {
			// Building into the player triggers onPlayerPrepared, which resets the seekbar and the
			// trim values.
			mVirtualVideo.build(mMediaPlayer);
		} catch (InvalidStateException e) {
			e.printStackTrace();
		}

	}



	/**
	 * 视频裁剪
	 */
	private void fixClipVideo() {
		// The crop applies only to video media, and only once the overlay has laid out a non-empty
		// picture.
		if (mClipImageView != null) {
			if (mMediaObject != null && mMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
				RectF pictureRectF = mClipImageView.getMatrixRectF();
				if (!pictureRectF.isEmpty()) {
					clipVideo(pictureRectF, mClipImageView.getClipBorder());
				}
			}
		}
	}

	/**
	 * Builds a separate VirtualVideo of the same segments for the thumbnail strip, so thumbnails
	 * follow the kept ranges at the player's width/height ratio.
	 */
	private void loadThumb() {
		VirtualVideo virtualVideo = new VirtualVideo();
		// 循环遍历视频集合
		ArrayList<Float> floats = mBreakpoint.get(mBreakpoint.size()-1);

		for (int i = 0; i < floats.size(); i = i + 1) {
			MediaObject midObject=new MediaObject(mMediaObject);
			midObject.setTimeRange(floats.get(i++),floats.get(i));
			Scene videoScene = VirtualVideo.createScene();
			videoScene.addMedia(midObject);
			virtualVideo.addScene(videoScene);
		}
		float ratio=(mMediaPlayer.getVideoWidth() + 0.0f)/mMediaPlayer.getVideoHeight();
		mThumbNailView.recycle(true);
		mThumbNailView.setVirtualVideo(ratio,virtualVideo);
		mThumbNailView.setStartThumb();
	}

	/**
	 * Stores the selection three ways: nStart/nEnd on the preview timeline, rStart/rEnd scaled by
	 * speed, and TStart/TEnd offset by mStart into source time. For example, at speed 2 a minValue
	 * of 1000 ms is taken as 2000 ms before conversion.
	 */
	private void prepareMedia(long minValue, long maxValue) {
		if (mMediaObject != null && mOb != null) {
			mOb.nStart = Utils.ms2s(minValue);
			mOb.nEnd = Utils.ms2s(maxValue);

			float speed= mMediaObject.getSpeed();
			mOb.rStart = Utils.ms2s((int)(minValue*speed));
			mOb.rEnd = Utils.ms2s((int)(maxValue*speed));

			mOb.TStart = Utils.ms2s((int)(minValue*speed)) + mStart;
			mOb.TEnd = Utils.ms2s((int)(maxValue*speed)) + mStart;

			onTrimText(minValue, maxValue);
		}
	}

	private void onTrimText(long start, long end) {
		//选中素材时长

		mTvTrimDuration.setTextColor(Color.parseColor(CustomizeColor.interceptTrimtextColor));
		// Negative spans and times are shown as 0.
		mTvTrimDuration.setText(getString(R.string.veliteuisdk_to_intercept)
				+ getTime((int) Math.max(0, (end - start)))); // 当前选中的时长
		mTvMax.setText(""+ getTime((int) Math.max(0, end)));

		mTvMin.setText("" +getTime((int) Math.max(0, start)));
	}

	@Override
	public String getTime(int s) {
		return DateTimeUtils.stringForMillisecondTime(Math.max(0, s), true, true);
	}

	/**
	 * 播放/暂停视频
	 */
	private void playOrPause() {
		if (mMediaPlayer.isPlaying()) {
			pauseVideo();
		} else {
			// After the end thumb was dragged, playback starts 3 seconds before the selection end,
			// or from 0 when the selection is shorter than that.
			if (m_nCurrentThumbPressed == 2) {
				if (mRangeSeekBar.getSelectedMaxValue() - 3000 > 0) {
					seekTo(mRangeSeekBar.getSelectedMaxValue() - 3000);
				}else {
					seekTo(0);
				}
			}else if (m_nCurrentThumbPressed == 1) {
				seekTo(mRangeSeekBar.getSelectedMinValue());
			}

			mRangeSeekBar.drawDottedline(0);

			playVideo();
		}
	}

	/***
	 * 播放视频
	 */
	private void playVideo() {

		// A cached still means the crop overlay has been used, so the preview is rebuilt to apply
		// the crop, at most once every 2000 ms.
		if(mOriginalBitmap!=null&&System.currentTimeMillis()-nLastTime>2000){
		nLastTime=System.currentTimeMillis();
			build();
		}

		// 设置从指定位置播放
		float curVideoPos = mMediaPlayer.getCurrentPosition();
		mMediaPlayer.seekTo( curVideoPos);
		mRangeSeekBar.setPlayingStatus(true);
		startPlayer();
		mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
	}
	/**
	 * The overlay is hidden during playback so the video shows; pauseVideo() shows it again.
	 */
	private void startPlayer() {
		mMediaPlayer.start();
		mClipImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 暂停
	 */
	private void pauseVideo() {
		// Playback keeps running while the volume panel is open.
		if ($(R.id.rlVolume).getVisibility()==View.VISIBLE) return;

		if (mMediaPlayer.isPlaying()) {
			mRangeSeekBar.setPlayingStatus(false);
			mMediaPlayer.pause();
		}
		mClipImageView.setVisibility(View.VISIBLE);
		mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
	}


	/**
	 * The seekbar works in milliseconds, but the player seeks in seconds.
	 */
	private void seekTo(long msec) {
		mMediaPlayer.seekTo(Utils.ms2s(msec));
	}

	@Override
	public void onBackPressed() {
		onShowAlert();
	}

	/***
	 * 弹出确认信息对话框
	 */
	private void onShowAlert() {
		SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed),
				getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ClipVideoImgActivity.this.finish();
					}
				}, false, null).show();
	}

	@Override
	protected void onPause() {
		// Pausing also refreshes the breakpoints when more than one list has been stored.
		super.onPause();
		if (mMediaPlayer != null) {
			pauseVideo();
		}
		if (mBreakpoint.size()>1){
			intercept();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, editing session, thumbnails and cached frame in that order before
		// the base class tears down.
		if (mMediaPlayer != null) {
			mMediaPlayer.cleanUp();
			mMediaPlayer=null;
		}
		if (mVirtualVideo != null) {
			mVirtualVideo.release();
			mVirtualVideo = null;
		}
		if(mThumbNailView != null) {
			mThumbNailView.recycle();
			mThumbNailView=null;
		}
		if (mOriginalBitmap != null) {
			mOriginalBitmap.recycle();
		}
		super.onDestroy();
	}




	private void setImageAndClipParams() {
		// mClipImageView 初始化没有必要的属性。
		// setImageBitmap 之前，要先将需要的参数设置上不然就会默认设置。
		mClipImageView.post(() -> {
			mClipImageView.setMaxOutputWidth(mMaxWidth);

			mDegree = readPictureDegree(mInput);
			boolean reverseSides = mDegree == 90 || mDegree == 270;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			RUtils.decodeFile(ClipVideoImgActivity.this,mInput, options);
			mSourceWidth = options.outWidth;
			mSourceHeight = options.outHeight;

			// For a 90° or 270° photo, height becomes the displayed width, so it is compared with
			// the border width.
			mSampleSize = findBestSample(reverseSides ? options.outHeight : options.outWidth, mClipImageView.getClipBorder()
					.width());

			options.inJustDecodeBounds = false;
			options.inSampleSize = mSampleSize;
			// RGB_565 halves memory for the on-screen copy. The full-quality crop is decoded again
			// from the file later.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = RUtils.decodeFile(ClipVideoImgActivity.this,mInput, options);

			if (mDegree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(mDegree);
				Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				// createBitmap may return the same bitmap, so the original is recycled only when a
				// new one was made.
				if (rotateBitmap != bitmap) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = rotateBitmap;
				}

			}
			mClipImageView.setImageBitmap(bitmap);
		});
	}

	private int mSourceWidth;
	private int mSourceHeight;

	/**
	 * Doubles the sample while half the input still exceeds the target. For example, 4000 against
	 * 1000 gives 2, and a result below 1 is never returned.
	 */
	private static int findBestSample(int inputSize, int targetSize) {
		int size = inputSize / 2;
		int sample = 1;
		while (size > targetSize) {
			sample *= 2;
			size /= 2;
		}
		return sample;
	}

	private int mSampleSize;

	/**
	 * Returns 0 for a normal orientation, for flip orientations, and when the file's metadata
	 * cannot be read.
	 */
	public static int readPictureDegree(String name) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(name);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 裁剪图片
	 */
	private void clipImage() {
		// With no output path there is nothing to write, so the activity closes without a result.
		if(mOutput != null){
			final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				private boolean saved;

				@Override
				protected Void doInBackground(Void... voids) {
					Bitmap bitmap = createClippedBitmap();
					try {
						BitmapUtils.saveBitmapToFile(bitmap, false, 90, mOutput);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						saved = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					mDialog.dismiss();
					// Result 2028 with the output path is set only when the save did not throw;
					// the activity closes either way.
					if (saved) {
						Intent intent = new Intent();
						intent.putExtra("edit_result", mOutput);
						setResult(2028, intent);
					}
					finish();
				}
			};

			task.execute();
		}else {
			finish();
		}

	}

	/**
	 * 根据矩阵创建Bitmap
	 */
	private Bitmap createClippedBitmap() {

		// With no downsampling, the view's own bitmap already has full resolution, so its crop is
		// used directly.
		if (mSampleSize <= 1) {
			return mClipImageView.clip();
		}

		float[] matrixValues = mClipImageView.getClipMatrixValues();
		float scale = matrixValues[Matrix.MSCALE_X];
		float translateX = matrixValues[Matrix.MTRANS_X];
		float translateY = matrixValues[Matrix.MTRANS_Y];

		Rect clipBorder = mClipImageView.getClipBorder();
		// Inverts the view matrix and then the sample size to get full-resolution coordinates. For
		// example, a left of 100, a translateX of -300, a scale of 0.5 and a sample of 4 give x =
		// 3200.
		float x = (clipBorder.left - translateX) / scale * mSampleSize;
		float y = (clipBorder.top - translateY) / scale * mSampleSize;
		float w = clipBorder.width() / scale * mSampleSize;
		float h = clipBorder.height() / scale * mSampleSize;
		RectF rectF = new RectF(x, y, x + w, y + h);
		Rect r = getRealRect(rectF);

		BitmapFactory.Options options = new BitmapFactory.Options();
		Matrix matrix = new Matrix();
		matrix.setRotate(mDegree);
		BitmapRegionDecoder decoder = null;
		try {
			//TRICK： 当要裁剪的宽大于指定的值的时候，将候通过缩小图片
			if (mMaxWidth > 0 && w > mMaxWidth) {
				options.inSampleSize = findBestSample((int) w, mMaxWidth);
				float finalScale = mMaxWidth / (w / options.inSampleSize);
				matrix.postScale(finalScale, finalScale);
			}
			decoder = BitmapRegionDecoder.newInstance(mInput, false);
			Bitmap bitmap = decoder.decodeRegion(r, options);
			// The view's bitmap is released before the large result is allocated.
			recycleImageViewBitmap();
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

		} catch (Exception ex) {
			// Any decoding failure falls back to the lower-resolution crop from the view.
			return mClipImageView.clip();
		} finally {
			// maybe the decoder has been declared but not initialized
			if (decoder != null && !decoder.isRecycled()) {
				decoder.recycle();
			}
		}
	}

	/**
	 * Converts a rectangle in rotated-image coordinates back to the file's unrotated pixels,
	 * because region decoding reads the raw file. For example, at 90° with a source height of
	 * 3000, (100, 200, 500, 600) becomes (200, 2500, 600, 2900).
	 */
	private Rect getRealRect(RectF input) {
		Rect rect;
		switch (mDegree) {
			case 90:
				rect = new Rect((int) input.top, (int) (mSourceHeight - input.right), (int) input.bottom,
						(int) (mSourceHeight - input.left));
				break;
			case 180:
				rect = new Rect((int) (mSourceWidth - input.right), (int) (mSourceHeight - input.bottom),
						(int) (mSourceWidth - input.left), (int) (mSourceHeight - input.top));
				break;
			case 270:
				rect = new Rect((int) (mSourceWidth - input.bottom), (int) input.left, (int) (mSourceWidth - input.top), (int) input.right);
				break;
			default:
				rect = new Rect((int) input.left, (int) input.top, (int) input.right, (int) input.bottom);
				break;

		}
		return rect;
	}

	/**
	 * 回收Bitmap
	 */
	private void recycleImageViewBitmap() {
		// Posted because this runs from the background task, while views must change on the UI
		// thread.
		mClipImageView.post(new Runnable() {
			@Override
			public void run() {
				mClipImageView.setImageBitmap(null);
			}
		});
	}

}
