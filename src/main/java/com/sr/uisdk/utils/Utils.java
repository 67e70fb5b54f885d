/*
 * Reads media-encoder limits, storage space and media metadata, and publishes recorded files to
 * the device gallery. fixOutputSize asks getEncoderVideoCapabilities for the AVC encoder's size
 * limits, fits the frame inside a box derived from them, and snaps the result with alignValue.
 * getMediaInfo and getFileDescriptor both rely on openDescriptor to turn content or file URIs into
 * read-only descriptors. insert2Album runs getMediaInfo first, so that the width, height and
 * duration it writes are known before the gallery entry is updated or created.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Range;

import com.sr.uisdk.R;
import com.sr.uisdk.bean.MediaInfo;
import com.vecore.base.lib.utils.LogUtil;

import java.io.FileDescriptor;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The width and height of the output file are adjusted, satisfy the requirements of the encoder
     *
     * @param fixSize input/output size (px)
     * @param frame32 is need to align to 16, {@code false} align to 2
     */
    public static void fixOutputSize(Size fixSize, boolean frame32) {
        // Taken before any size change; later inverted for portrait input so it always compares
        // the long side to the short side.
        float aspectRatio = fixSize.getWidth() / (float) fixSize.getHeight();
        // Below API 21, or when no AVC encoder is found, fixSize is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo.VideoCapabilities videoCapabilities = getEncoderVideoCapabilities(MediaFormat.MIMETYPE_VIDEO_AVC);
            // These defaults survive only if reading the capability upper bounds throws.
            int maxWidth = 1280;
	        int maxHeight = 720;
            if (videoCapabilities != null) {
                final Range<Integer> supportedWidth = videoCapabilities.getSupportedWidths();
                final Range<Integer> supportedHeight = videoCapabilities.getSupportedHeights();
                LogUtil.i(TAG, "fixOutputSize:  getSupported:" + supportedWidth + "*" + supportedHeight + " src: " + fixSize);
	            try {
		            // Each bound is capped at MAX_DIMENSION even when the encoder reports more.
		            maxWidth = Math.min(MAX_DIMENSION, supportedWidth.getUpper());
		            maxHeight = Math.min(MAX_DIMENSION, supportedHeight.getUpper());
	            } catch (Exception e) {
		            e.printStackTrace();
	            }
                // The limit is the smaller of the source's long side and the encoder's larger
                // bound, so the output never grows beyond the input.
                int limit = Math.min(Math.max(fixSize.getWidth(), fixSize.getHeight()), Math.max(maxWidth, maxHeight));
                float maxHeightScale = limit / 16f;
                // This is the short side of a 16:9 frame whose long side is limit.
                int maxHeight16v9 = (int) (9 * maxHeightScale);
                boolean isPortrait = fixSize.getWidth() < fixSize.getHeight();
                aspectRatio = isPortrait ? 1 / aspectRatio : aspectRatio;
                // Frames narrower than 16:9 get a short side of maxHeight16v9 and a scaled long
                // side. Example: 1280x960 with a capable encoder gives limit 1280, maxHeight16v9
                // 720, pointHeight 960, and a result of 960x720.
                if (aspectRatio < 16f / 9f) {
                    int pointHeight = (int) (maxHeight16v9 * aspectRatio);
                    if (isPortrait) {
                        fixSize.set(maxHeight16v9, pointHeight);
                    } else {
                        fixSize.set(pointHeight, maxHeight16v9);
                    }
                } else {
                    // Frames at 16:9 or wider keep limit as the long side, and the short side is
                    // derived from the aspect ratio.
                    int pointWidth = (int) (limit / aspectRatio);
                    if (isPortrait) {
                        fixSize.set(pointWidth, limit);
                    } else {
                        fixSize.set(limit, pointWidth);
                    }
                }
                LogUtil.i(TAG, "fixOutputSize: align: " + frame32 + " limit" + "\uff08" + limit + "*" + maxHeight16v9 + "), "
	                    + "outputSize:" + fixSize + " aspectRatio:" + aspectRatio);
	            // The width snaps to a multiple of 16 or 2 depending on frame32, while the height
	            // always snaps to a multiple of 2.
	            fixSize.width = alignValue(fixSize.width, frame32 ? 16 : 2);
	            fixSize.height = alignValue(fixSize.height, 2);
                LogUtil.i(TAG, "fixOutputSize: 1:" + fixSize);
            }
        }

    }


    private static final int MAX_DIMENSION = 3840;

    /**
     * Rounds to the nearest multiple, and a remainder of exactly half rounds up. Example with 16:
     * 725 has remainder 5 and becomes 720, while 730 has remainder 10 and becomes 736. An
     * alignment of 0 leaves the value unchanged.
     */
    public static int alignValue(int valueSrc, int alignValue) {
        if (alignValue == 0) {
            return valueSrc;
        }
		int mod = valueSrc % alignValue;
        if (mod != 0) {
	        valueSrc += mod >= alignValue / 2 ? alignValue - mod : -mod;
		}
		return valueSrc;
    }

    /**
     * Gets the encoder video capabilities.
     *
     * @param mimes the mime type
     * @return the encoder video capabilities
     */
    public static MediaCodecInfo.VideoCapabilities getEncoderVideoCapabilities(String mimes) {
        // Walks the codec list in order and returns the video capabilities of the first encoder
        // that supports the type. The type comparison ignores case. Returns null before API 21 or
        // when no encoder matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                String[] type = info.getSupportedTypes();
                for (String t : type) {
                    if (mimes.equalsIgnoreCase(t)) {
                        return info.getCapabilitiesForType(mimes).getVideoCapabilities();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets available size.
     *
     * @param path the path
     * @return the available size (M)
     */
    public static long getAvailableSize(String path) {
        long available = 0;
        try {
            StatFs stat = new StatFs(path);
            // The byte count is divided down to whole megabytes, truncating. Any failure, such as
            // an invalid path, yields 0, which looks the same as a full volume.
            available = stat.getAvailableBytes() / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Gets total size.
     *
     * @param path the path
     * @return the total size (M)
     */
    public static long getTotal(String path) {
        long total = 0;
        try {
            StatFs stat = new StatFs(path);
            total = stat.getTotalBytes() / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Gets file descriptor.
     *
     * @param context the context
     * @param path    file path
     * @return the file descriptor
     */
    public static FileDescriptor getFileDescriptor(Context context, String path) {
        // Returns null when openDescriptor cannot open the path, including any path that does not
        // start with "content" or "file".
        ParcelFileDescriptor descriptor = openDescriptor(context, path);
        return descriptor != null ? descriptor.getFileDescriptor() : null;
    }

    /**
     * Gets media info.
     *
     * @param context the context
     * @param path    the path
     * @return the media info
     */
    public static MediaInfo getMediaInfo(Context context, String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        ParcelFileDescriptor parcelDescriptor = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            parcelDescriptor = openDescriptor(context, path);
            // A descriptor is preferred so that content URIs can be read. Otherwise the string is
            // handed to the retriever as a plain file path.
            FileDescriptor descriptor = parcelDescriptor != null ? parcelDescriptor.getFileDescriptor() : null;
            if (descriptor != null) {
                mediaMetadataRetriever.setDataSource(descriptor);
            } else {
                mediaMetadataRetriever.setDataSource(path);
            }
            String width = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing metadata key gives null, and Integer.parseInt then throws a
            // NumberFormatException, which lands in the catch below.
            MediaInfo mediaInfo = new MediaInfo(Integer.parseInt(duration), Integer.parseInt(width), Integer.parseInt(height));
            return mediaInfo;
        } catch (RuntimeException ex) {
            // Any runtime failure returns a placeholder of duration 1 and size 100x100 instead of
            // throwing, so callers always get a non-null result.
            return new MediaInfo(1, 100, 100);
        } finally {
            // Both the retriever and the descriptor are released on every path, including the
            // fallback return.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            if (parcelDescriptor != null) {
                try {
                    parcelDescriptor.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static ParcelFileDescriptor openDescriptor(Context context, String path) {
        try {
            // Only strings starting with "content" or "file" are opened, read-only, through the
            // content resolver. Open errors are printed and turn into null.
            if (!TextUtils.isEmpty(path) && path.startsWith("content") || path.startsWith("file")) {
                return context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets capture audio source.
     *
     * @param audioSource the audio source
     * @return the capture audio source
     */
    public static int getCaptureAudioSource(int audioSource) {
        // 0 selects the microphone, 1 the call uplink and 2 the call downlink. The call sources
        // are used only on API 29 and later, with the microphone as the fallback.
        switch (audioSource) {
            case 0:
                return MediaRecorder.AudioSource.MIC;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return MediaRecorder.AudioSource.VOICE_UPLINK;
                } else {
                    return MediaRecorder.AudioSource.MIC;
                }
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return MediaRecorder.AudioSource.VOICE_DOWNLINK;
                } else {
                    return MediaRecorder.AudioSource.MIC;
                }
            // Any other code uses the platform default source.
            default:
                return MediaRecorder.AudioSource.DEFAULT;
        }

    }

    /**
     * Insert 2 album.
     *
     * @param context the context
     * @param path    the path
     */
    public static void insert2Album(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Metadata is read first. If the file is unreadable, the 100x100, duration-1 placeholder
        // is what gets written.
        MediaInfo info = getMediaInfo(context, path);
        // Scoped Storage Android Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (path.startsWith("content") || path.startsWith("file"))) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.WIDTH, info.getWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, info.getHeight());
            values.put(MediaStore.MediaColumns.DURATION, info.getDuration());
            // Clearing IS_PENDING makes the item visible to other apps. Update failures are only
            // printed.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            try {
                context.getContentResolver().update(Uri.parse(path), values, null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            // Older versions and plain file paths go to ExportUtils with a duration argument of 0
            // and the app name.
            ExportUtils.insertToAlbumP(context, path, info.getWidth(), info.getHeight(), 0, context.getString(R.string.app_name));
        }
    }
}
