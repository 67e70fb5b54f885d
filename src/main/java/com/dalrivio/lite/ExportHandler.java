/*
 * Drives the engine export for an editing screen. Each public export method builds a VideoConfig,
 * picks an output file and calls export. export has the screen fill a fresh VirtualVideo through
 * IExport.addData, shows a cancellable progress dialog and starts the engine. The listener feeds
 * progress to the dialog and reports cancellation back. onEnd then tears down the dialog and the
 * video, and either routes to onSuccess (preview player, album copy, callback or activity result)
 * or deletes the file and calls onCancel. mVirtualVideo, mDialog and mCancelled are shared between
 * these steps, so a second export on the same handler replaces the first export's references.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.vecore.VirtualVideo;
import com.vecore.listener.ExportListener;
import com.vecore.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs the engine export of an editing screen: the screen fills a new VirtualVideo in addData,
 * this writes it to the export folder with a progress dialog. On success the output path goes to
 * ExportStatueCallBack.onSuccess, or else back to the screen's caller as "edit_result" with
 * RESULT_OK. A cancelled or failed export calls ExportCallBack.onCancel so the screen rebuilds its
 * preview.
 */
public class ExportHandler {
    private static final String TAG = "ExportHandler";

    /**
     * The screen's part: put its media into the given VirtualVideo before the export starts.
     */
    public interface IExport {
        void addData(VirtualVideo virtualVideo);
    }

    /**
     * Adds a hook that runs after a cancelled or failed export.
     */
    public interface ExportCallBack extends IExport {
        void onCancel();
    }

    /**
     * Adds a hook that receives the output path instead of the activity result.
     */
    public interface ExportStatueCallBack extends ExportCallBack {
        void onSuccess(String outPath);
    }

    /** Shorter side chosen for the next export, 0 for the export configuration's. */
    private static int sExportMinSide = 0;

    private final Context mContext;
    private final IExport mExport;
    private VirtualVideo mVirtualVideo;
    private HorizontalProgressDialog mDialog;
    private boolean mCancelled = false;

    public ExportHandler(Context context, IExport export) {
        mContext = context;
        mExport = export;
    }

    /**
     * The field is static, so the value applies to every handler until it is set back to 0 or
     * below.
     */
    public static void setExportMinSide(int minSide) {
        sExportMinSide = minSide;
    }

    /**
     * Exports an MP4 at the chosen size.
     *
     * @param asp            width / height of the output, 0 for the media's own
     * @param enableHWEncode use the hardware encoder
     */
    public void onExport(float asp, boolean enableHWEncode) {
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        // A positive value from setExportMinSide wins; otherwise the configured side is used, 720
        // by default.
        int minSide = sExportMinSide > 0 ? sExportMinSide : config.getVideoMinSide();
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setAspectRatio(longSide(minSide, asp), asp);
        // Converts Mbps to bits per second: the default 4 becomes 4,000,000.
        videoConfig.setVideoEncodingBitRate((int) (config.getVideoBitRate() * 1000 * 1000));
        videoConfig.setVideoFrameRate(config.getVideoFrameRate());
        videoConfig.enableHWEncoder(enableHWEncode);
        export(videoConfig, newOutputFile(config.saveDir, "mp4"), false);
    }

    /**
     * Exports a GIF.
     *
     * @param minSide   the output's shorter side
     * @param frameRate frames per second
     */
    public void onExportGIF(int minSide, float asp, int frameRate, boolean withWatermark) {
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setAspectRatio(longSide(minSide, asp), asp);
        videoConfig.setVideoFrameRate(frameRate);
        // Unlike onExport, no bit rate and no hardware-encoder setting is applied here.
        export(videoConfig, newOutputFile(config.saveDir, "gif"), false);
    }

    /**
     * Exports a sample with the given settings into saveDir and plays it.
     */
    public void onExportPreview(boolean enableHWEncode, VideoConfig videoConfig, String saveDir) {
        videoConfig.enableHWEncoder(enableHWEncode);
        // preview=true sends the result to the player instead of the album and the callbacks.
        export(videoConfig, newOutputFile(saveDir, "mp4"), true);
    }

    /**
     * Scales the shorter side by the long-to-short ratio, whichever way asp points: 720 at 16/9 or
     * at 9/16 gives 1280. An asp of 0 or less returns minSide unchanged.
     */
    private static int longSide(int minSide, float asp) {
        if (asp <= 0) {
            return minSide;
        }
        return Math.round(minSide * Math.max(asp, 1 / asp));
    }

    /**
     * A new file named by the time in dir (created if needed; the SDK's output folder if empty).
     */
    public static File newOutputFile(String dir, String extension) {
        File folder = new File(TextUtils.isEmpty(dir) ? PathUtils.getVEDCIM() : dir);
        folder.mkdirs();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        return new File(folder, "VID_" + name + "." + extension);
    }

    private void export(VideoConfig videoConfig, final File out, final boolean preview) {
        mVirtualVideo = new VirtualVideo();
        // addData must fill the video before the export call below; a new VirtualVideo for each
        // export keeps data from a previous run out.
        mExport.addData(mVirtualVideo);
        // Reset so that a cancel from an earlier export does not stop this one.
        mCancelled = false;
        // Both the dialog's own cancel and its cancel button route to cancel().
        mDialog = SysAlertDialog.showHoriProgressDialog(mContext,
                mContext.getString(com.dalrivio.publik.R.string.exporting), false, true, dialog -> cancel());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelClickListener(this::cancel);
        mVirtualVideo.export(mContext, out.getAbsolutePath(), videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                if (mDialog != null) {
                    mDialog.setMax(max);
                    mDialog.setProgress(progress);
                }
                // Returns false once cancel() has set the flag, alongside its cancelExport call.
                return !mCancelled;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                onEnd(result, info, out, preview);
            }
        });
    }

    private void cancel() {
        // The flag is set first, so onExporting and onEnd treat the run as cancelled even if the
        // engine still reports success.
        mCancelled = true;
        if (mVirtualVideo != null) {
            mVirtualVideo.cancelExport();
        }
    }

    private void onEnd(int result, String info, File out, boolean preview) {
        if (mDialog != null) {
            // The dialog and the video are released before any outcome is handled, so the
            // callbacks below run with no export in progress.
            mDialog.dismiss();
            mDialog = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        // A success result is ignored when the user cancelled, so an export that finishes late
        // still counts as a cancel.
        if (result >= VirtualVideo.RESULT_SUCCESS && !mCancelled) {
            onSuccess(out, preview);
            return;
        }
        // Removes the partial or unwanted output.
        out.delete();
        if (mCancelled || result == VirtualVideo.WHAT_EXPORT_CANCEL) {
            Log.i(TAG, "export cancelled");
        } else {
            Log.e(TAG, "export failed: " + result + " " + info);
            SysAlertDialog.showAutoHideDialog(mContext, "",
                    mContext.getString(com.dalrivio.publik.R.string.lite_core_export_failed, info), 0);
        }
        // Runs on both cancel and failure, so the screen can rebuild its preview.
        if (mExport instanceof ExportCallBack) {
            ((ExportCallBack) mExport).onCancel();
        }
    }

    private void onSuccess(File out, boolean preview) {
        String path = out.getAbsolutePath();
        if (preview) {
            // A preview is only played; it skips the album copy and all callbacks.
            VideoPreviewActivity.gotoPlay(mContext, path);
            return;
        }
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
        if (config.saveToAlbum) {
            // Done before the caller is told of the output.
            saveToAlbum(out, config.getRelative_path_video());
        }
        if (mExport instanceof ExportStatueCallBack) {
            ((ExportStatueCallBack) mExport).onSuccess(path);
        } else if (mContext instanceof Activity) {
            // Fallback when the screen has no success hook; if mContext is not an Activity,
            // nothing more happens.
            Activity activity = (Activity) mContext;
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("edit_result", path));
            activity.finish();
        }
    }

    /**
     * Android 10 and later: a copy goes into the media store under relativePath; before: the file
     * is scanned where it is.
     */
    private void saveToAlbum(File out, String relativePath) {
        boolean gif = out.getName().endsWith(".gif");
        // Before Android 10, or with no media store folder configured, the file is only scanned
        // where it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || TextUtils.isEmpty(relativePath)) {
            MediaScannerConnection.scanFile(mContext, new String[]{out.getAbsolutePath()}, null, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, out.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, gif ? "image/gif" : "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(gif ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // No media store row was created, so nothing is copied.
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(out); OutputStream os = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB blocks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveToAlbum: " + out, e);
            // Removes the half-written media store entry so that no broken item stays in the
            // gallery.
            resolver.delete(uri, null, null);
        }
    }
}
