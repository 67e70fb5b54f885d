/*
 * Static front door of the video tools. initialize sets up PathUtils and the base engine; the
 * other calls either build an Intent with media extras and open a tool's screen, or do the work in
 * place. Screens open through start, which uses startActivityForResult from an Activity and
 * otherwise adds FLAG_ACTIVITY_NEW_TASK. The export chain hands a chosen minimum side to
 * ExportHandler, then tells the current BaseExportActivity to go on. Compression runs a
 * VirtualVideo export here and keeps the running export and a cancel flag in static fields, which
 * always describe the compression started last.
 */
package com.dalrivio.lite.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.vecore.VirtualVideo;
import com.vecore.base.lib.utils.FileUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.listener.ExportListener;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vecore.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.callback.IExportCallBack;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.RecorderTemplateActivity;
import com.dalrivio.lite.VideoEditAloneActivity;
import com.dalrivio.lite.VideoMattingActivity;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.lite.demo.CropActivity;
import com.dalrivio.lite.demo.ExtractSoundActivity;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.lite.demo.VideoCompressActivity;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the video tools: start-up, the export chain, and one call per tool that opens its
 * screen. Single-feature editors open {@link VideoEditAloneActivity} with {@link #EXTRA_EDIT_MODE}
 * (one of the MODE_ values) and {@link #EXTRA_MEDIA_LIST} (ArrayList of MediaObject).
 */
public class SdkEntry extends BaseSdkEntry {
    private static final String TAG = "SdkEntry";

    public static final String EXTRA_EDIT_MODE = "edit_mode";
    public static final String EXTRA_MEDIA_LIST = "extra_media_list";
    /**
     * Key of the Scene sent to VideoCompressActivity. It is private, so only videoCompress and
     * videoTrans write it.
     */
    private static final String EXTRA_SCENE = "intent_extra_scene";

    /**
     * Values sent under EXTRA_EDIT_MODE. Each of the 16 is used by exactly one single-feature
     * method below.
     */
    public static final int MODE_FILTER = 1;
    public static final int MODE_TON = 2;
    public static final int MODE_BEAUTY = 3;
    public static final int MODE_EFFECT = 4;
    public static final int MODE_REVERSE = 5;
    public static final int MODE_SUBTITLE = 6;
    public static final int MODE_STICKER = 7;
    public static final int MODE_COVER = 8;
    public static final int MODE_COLLAGE = 9;
    public static final int MODE_SOUND_EFFECT = 10;
    public static final int MODE_DUBBING = 11;
    public static final int MODE_SPEED = 12;
    public static final int MODE_TRANSITION = 13;
    public static final int MODE_GRAFFITI = 14;
    public static final int MODE_IMAGE_DURATION = 15;
    public static final int MODE_SPLICE = 16;

    /**
     * The compression export started last, kept so cancelCompressVideo can stop it. It is cleared
     * when that export ends.
     */
    private static VirtualVideo sCompressVideo;
    /**
     * Read on every progress tick and at the end: while it is set, onExporting asks the engine to
     * stop and onExportEnd reports "cancelled". Each new onCompressVideo clears it.
     */
    private static boolean sCompressCancelled;

    /**
     * Starts the engine with the app key and secret (which it verifies) and keeps the export
     * callback; rootPath is the SDK's working folder and the default export folder.
     *
     * @return whether the engine is initialised
     */
    public static boolean initialize(Context context, String rootPath, String appKey, String appSecret,
                                     IExportCallBack callBack) {
        // PathUtils is set up from rootPath even when initializeSdk then fails. cacheDirs later
        // reads its temp and thumbnail paths.
        PathUtils.initialize(context, rootPath);
        return initializeSdk(context, rootPath, appKey, appSecret, callBack);
    }

    ///////////////////////////////////////////////////////////////////////////
    // The export chain: the app's answer to IExportCallBack.onExport
    ///////////////////////////////////////////////////////////////////////////

    /** Export after a confirmation; the watermark follows the export configuration. */
    public static void onContinueExport(Context context) {
        ExportConfiguration config = getSdkService().getExportConfig();
        // With no flag from the caller, the watermark is used exactly when the export
        // configuration names a non-empty watermark path. Size 0 is passed on as the minimum side.
        continueExport(context, !TextUtils.isEmpty(config.getWatermarkPath()), 0);
    }

    public static void onContinueExport(Context context, boolean withWatermark) {
        // The caller picks the watermark; the minimum side passed on is 0.
        continueExport(context, withWatermark, 0);
    }

    /**
     * @param size the output's shorter side (480, 720, 1080)
     */
    public static void onContinueExport(Context context, boolean withWatermark, int size) {
        continueExport(context, withWatermark, size);
    }

    private static void continueExport(Context context, boolean withWatermark, int size) {
        // The minimum side is set on ExportHandler before anything else, even when the context
        // below turns out not to be a BaseExportActivity.
        ExportHandler.setExportMinSide(size);
        // Only an exporting screen can resume its export. Any other context, for example an
        // application context, only logs an error, and nothing is exported.
        if (context instanceof BaseExportActivity) {
            ((BaseExportActivity) context).onContinueExport(withWatermark);
        } else {
            Log.e(TAG, "onContinueExport: " + context + " is not an exporting screen");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Album and player
    ///////////////////////////////////////////////////////////////////////////

    public static void openAlbum(Context context, int type, int requestCode) {
        // Limit 0 makes the four-argument openAlbum use the UI configuration's limit.
        openAlbum(context, type, 0, requestCode);
    }

    /**
     * Opens the album; the picked paths come back as "album_result".
     *
     * @param type  0 pictures and videos, 1 videos, 2 pictures
     * @param limit most items to pick, 0 for the UIConfiguration limit
     */
    public static void openAlbum(Context context, int type, int limit, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(SelectMediaActivity.EXTRA_TYPE, type);
        // For example, limit 5 sends 5, while limit 0 or -1 sends UIConfiguration.mediaCountLimit.
        intent.putExtra(SelectMediaActivity.EXTRA_LIMIT, limit > 0 ? limit : getSdkService().getUIConfig().mediaCountLimit);
        start(context, intent, requestCode);
    }

    /** Plays the first of the files. */
    public static void playVideo(Context context, ArrayList<String> paths) {
        // A null or empty list returns without opening the player.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Context starter = context;
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start a screen. It is wrapped so
        // that startActivity(Intent) calls made through it add the flag; an Activity is used as it
        // is.
        if (!(context instanceof Activity)) {
            starter = new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        VideoPreviewActivity.gotoPlay(starter, paths.get(0));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Cache
    ///////////////////////////////////////////////////////////////////////////

    /** Deletes the files in the SDK's cache folders (engine cache, temp files, thumbnails). */
    public static void clearCache() {
        // Only the contents are deleted; the folders stay. listFiles gives null for a missing or
        // unreadable folder, and such a folder is skipped.
        for (File dir : cacheDirs()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteAll(file);
                }
            }
        }
    }

    /** Bytes held in the SDK's cache folders. */
    public static long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            // Sums the same folders that clearCache empties, so the two agree on what counts as
            // cache.
            size += FileUtils.getFolderSize(dir);
        }
        return size;
    }

    private static List<File> cacheDirs() {
        List<File> dirs = new ArrayList<>();
        // With no engine cache folder the list stays empty. clearCache then deletes nothing and
        // getCacheSize returns 0, even if the temp and thumbnail folders hold files.
        if (getCacheDir() != null) {
            dirs.add(getCacheDir());
            dirs.add(new File(PathUtils.getTempPath()));
            dirs.add(new File(PathUtils.getThumbNail()));
        }
        return dirs;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Compression (VideoCompressActivity)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Re-encodes the video with the CompressConfiguration set before, into its save folder.
     */
    public static void onCompressVideo(Context context, String path, final ICompressVideoCallback callback) {
        // All settings are read here, before the export starts.
        CompressConfiguration config = getSdkService().getCompressConfig();
        MediaObject media;
        // An unusable path is reported through onCompressError before onCompressStart, and no
        // export starts.
        try {
            media = new MediaObject(context, path);
        } catch (InvalidArgumentException e) {
            callback.onCompressError(e.getMessage());
            return;
        }
        // For example, a null or empty savePath falls back to the export configuration's saveDir.
        String dir = !TextUtils.isEmpty(config.savePath) ? config.savePath
                : getSdkService().getExportConfig().saveDir;
        final File out = ExportHandler.newOutputFile(dir, "mp4");
        VideoConfig videoConfig = new VideoConfig();
        // Both sides must be positive for the configured size to apply. Otherwise, for example
        // width 720 with height 0, the source's own width and height are kept.
        if (config.width > 0 && config.height > 0) {
            videoConfig.setVideoSize(config.width, config.height);
        } else {
            videoConfig.setVideoSize(media.getWidth(), media.getHeight());
        }
        // The configured bit rate is multiplied by 1,000,000 before the encoder gets it, so 4
        // becomes 4,000,000. The int cast drops any fraction.
        videoConfig.setVideoEncodingBitRate((int) (config.bitRate * 1000 * 1000));
        // A frame rate of 0 or less leaves the VideoConfig's rate as built.
        if (config.frameRate > 0) {
            videoConfig.setVideoFrameRate(config.frameRate);
        }
        final VirtualVideo video = new VirtualVideo();
        // A single scene holding only the source file, so the export re-encodes just that file.
        video.addScene(VirtualVideo.createScene().addMedia(media));
        // The export is stored and the flag cleared before export starts, so a cancelCompressVideo
        // made before this call does not stop the new compression.
        sCompressVideo = video;
        sCompressCancelled = false;
        // Called before export, so the app sees the start before any progress.
        callback.onCompressStart();
        video.export(context, out.getAbsolutePath(), videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                callback.onProgress(progress, max);
                // Returning false asks the engine to stop, which happens once cancelCompressVideo
                // has set the flag.
                return !sCompressCancelled;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                // Cleared only when it still points at this export, so a newer compression started
                // meanwhile stays cancellable.
                if (sCompressVideo == video) {
                    sCompressVideo = null;
                }
                // Success needs a result at or above RESULT_SUCCESS and no cancel. Otherwise the
                // output file is deleted and the text is "cancelled" or the info with the code,
                // e.g. info "encode failed" with result -3 gives "encode failed (-3)".
                if (result >= VirtualVideo.RESULT_SUCCESS && !sCompressCancelled) {
                    callback.onCompressComplete(out.getAbsolutePath());
                } else {
                    out.delete();
                    callback.onCompressError(sCompressCancelled ? "cancelled" : info + " (" + result + ")");
                }
            }
        });
    }

    public static void cancelCompressVideo() {
        // Setting the flag first makes the next progress tick return false and onExportEnd report
        // "cancelled" instead of success. With no running export, only the flag is set, and the
        // next onCompressVideo clears it.
        sCompressCancelled = true;
        if (sCompressVideo != null) {
            sCompressVideo.cancelExport();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Tools with their own screen
    ///////////////////////////////////////////////////////////////////////////

    public static void GIF(Context context, ArrayList<String> paths, int requestCode) {
        startWithPaths(context, GIFActivity.class, paths, requestCode);
    }

    public static void extractSound(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = new Intent(context, ExtractSoundActivity.class);
        // Unlike the other tools, a single MediaObject rather than a list goes under
        // EXTRA_MEDIA_LIST. An unusable path throws before any screen opens.
        intent.putExtra(EXTRA_MEDIA_LIST, new MediaObject(context, path));
        start(context, intent, requestCode);
    }

    public static void musicAlbum(Context context, ArrayList<String> paths, int requestCode) {
        startWithPaths(context, MusicAlbumActivity.class, paths, requestCode);
    }

    /** MV templates are chosen on the music album screen. */
    public static void mvAlbum(Context context, ArrayList<String> paths, int requestCode) {
        // Same screen and extras as musicAlbum; the two calls differ only in name.
        startWithPaths(context, MusicAlbumActivity.class, paths, requestCode);
    }

    public static void videoMattingAlbum(Context context, ArrayList<String> paths, int requestCode) {
        startWithPaths(context, VideoMattingActivity.class, paths, requestCode);
    }

    public static void videoCrop(Context context, String path, int requestCode) throws InvalidArgumentException {
        // createScene throws on an unusable path before CropActivity is reached.
        CropActivity.onCrop(context, createScene(path), requestCode);
    }

    /** Trim: the picked range comes back on the media (no file is written). */
    public static void videoIntercept(Context context, String path, int requestCode) throws InvalidArgumentException {
        // startVideoForResult takes an Activity, so any other context fails here with
        // ClassCastException instead of getting the NEW_TASK fallback of start.
        ClipVideoImgActivity.prepare().startVideoForResult((Activity) context, requestCode, createScene(path));
    }

    public static void videoOSD(Context context, String path, int requestCode) throws InvalidArgumentException {
        RemovewatermarkActivity.newInstance(context, createScene(path), RemovewatermarkActivity.TYPE_OSD, requestCode);
    }

    public static void videoCompress(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = new Intent(context, VideoCompressActivity.class);
        intent.putExtra(EXTRA_SCENE, createScene(path));
        start(context, intent, requestCode);
    }

    /** Transcoding is a re-encode with chosen size, rate and bit rate. */
    public static void videoTrans(Context context, String path, int requestCode) throws InvalidArgumentException {
        // Same screen and Scene as videoCompress; nothing in the Intent tells the two apart.
        videoCompress(context, path, requestCode);
    }

    /** Records over an AE template (same-style recording). */
    public static void recordAE(Context context, AETemplateInfo info, int requestCode) {
        // Opens its screen through RecorderTemplateActivity's own helper rather than start.
        RecorderTemplateActivity.gotoRecorderTemplate(context, info, requestCode);
    }

    /**
     * Makes a video from the picked media with an AE template: the media and the template go to
     * the music album screen, which uses this template in place of its built-in one.
     */
    public static void editAE(Context context, AETemplateInfo info, ArrayList<MediaObject> medias,
                              boolean repeat, int requestCode) {
        // Only each media's path is sent, so other settings held on the MediaObjects are not
        // carried over. A null list sends an empty path list.
        ArrayList<String> paths = new ArrayList<>();
        if (medias != null) {
            for (MediaObject media : medias) {
                paths.add(media.getMediaPath());
            }
        }
        Intent intent = new Intent(context, MusicAlbumActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, paths);
        intent.putExtra(MusicAlbumActivity.PARAM_AE, info);
        start(context, intent, requestCode);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Single-feature editors (VideoEditAloneActivity)
    ///////////////////////////////////////////////////////////////////////////

    public static void videoFilter(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_FILTER, path, requestCode);
    }

    public static void videoTon(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_TON, path, requestCode);
    }

    public static void beautyAlbum(Context context, ArrayList<String> paths, int requestCode) {
        ArrayList<MediaObject> medias = new ArrayList<>();
        // Paths the engine rejects are logged and skipped rather than thrown, unlike
        // videoTransition and splice. A null list throws NullPointerException.
        for (String path : paths) {
            try {
                medias.add(new MediaObject(context, path));
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "beautyAlbum: " + path, e);
            }
        }
        // If no path was usable, no screen opens, so the caller gets no activity result.
        if (!medias.isEmpty()) {
            editAlone(context, MODE_BEAUTY, medias, requestCode);
        }
    }

    public static void videoEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_EFFECT, path, requestCode);
    }

    public static void videoReverse(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_REVERSE, path, requestCode);
    }

    public static void videoSubtitle(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_SUBTITLE, path, requestCode);
    }

    public static void videoStiker(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_STICKER, path, requestCode);
    }

    public static void videoCover(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_COVER, path, requestCode);
    }

    public static void videoCollage(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_COLLAGE, path, requestCode);
    }

    public static void videoSoundEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_SOUND_EFFECT, path, requestCode);
    }

    public static void videoDubbing(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_DUBBING, path, requestCode);
    }

    public static void videoSpeed(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_SPEED, path, requestCode);
    }

    public static void videoGraffiti(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_GRAFFITI, path, requestCode);
    }

    public static void imageDuration(Context context, String path, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_IMAGE_DURATION, path, requestCode);
    }

    public static void videoTransition(Context context, ArrayList<String> paths, int requestCode) throws InvalidArgumentException {
        // toMedia throws on the first unusable path, so one bad file means no screen opens.
        editAlone(context, MODE_TRANSITION, toMedia(context, paths), requestCode);
    }

    public static void splice(Context context, ArrayList<String> paths, int requestCode) throws InvalidArgumentException {
        editAlone(context, MODE_SPLICE, toMedia(context, paths), requestCode);
    }

    /**
     * Wraps one path in a one-item list. An unusable path throws InvalidArgumentException to the
     * caller before any screen opens.
     */
    private static void editAlone(Context context, int mode, String path, int requestCode) throws InvalidArgumentException {
        ArrayList<MediaObject> medias = new ArrayList<>();
        medias.add(new MediaObject(context, path));
        editAlone(context, mode, medias, requestCode);
    }

    /**
     * Every single-feature tool ends here. The mode and the media list are the only extras this
     * class gives VideoEditAloneActivity.
     */
    private static void editAlone(Context context, int mode, ArrayList<MediaObject> medias, int requestCode) {
        Intent intent = new Intent(context, VideoEditAloneActivity.class);
        intent.putExtra(EXTRA_EDIT_MODE, mode);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, medias);
        start(context, intent, requestCode);
    }

    private static ArrayList<MediaObject> toMedia(Context context, ArrayList<String> paths) throws InvalidArgumentException {
        // Paths keep their order. A null list throws NullPointerException.
        ArrayList<MediaObject> medias = new ArrayList<>();
        for (String path : paths) {
            medias.add(new MediaObject(context, path));
        }
        return medias;
    }

    private static Scene createScene(String path) throws InvalidArgumentException {
        // A new scene holding only the one file. The InvalidArgumentException this method declares
        // comes from building it, and the public callers pass it on.
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(path);
        return scene;
    }

    private static void startWithPaths(Context context, Class<?> screen, ArrayList<String> paths, int requestCode) {
        Intent intent = new Intent(context, screen);
        // Paths are sent unchecked, as a string list; a null list is sent as it is.
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, paths);
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        // From an Activity, the result comes back to it under requestCode. Any other context gets
        // FLAG_ACTIVITY_NEW_TASK, which Android needs outside an Activity, and no result is
        // delivered, so requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
