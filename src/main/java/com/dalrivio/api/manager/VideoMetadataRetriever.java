/*
 * Reads the video bit rate, frame rate and audio bit rate of a media file with MediaExtractor and
 * keeps them in three fields, which extractMetadata returns as decimal strings. setDataSource must
 * run first: before that, each value reads "0", and after a failure each value not yet read stays
 * "0". When no video track reports a bit rate, the rate is estimated from the file size and the
 * longest track duration.
 */
package com.dalrivio.api.manager;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;

/**
 * Reads a video's bit rates and frame rate from its track formats. Unknown values read "0".
 */
public class VideoMetadataRetriever {
    /** Video bit rate in bits per second. */
    public static final int METADATA_KEY_VIDEO_BIT_RATE = 1;
    /** Frames per second. */
    public static final int METADATA_KEY_VIDEO_FRAME_RATE = 4;
    /** Audio bit rate in bits per second. */
    public static final int METADATA_KEY_AUDIO_BIT_RATE = 6;

    private static final String TAG = "VideoMetadataRetriever";
    private int mVideoBitRate;
    private int mFrameRate;
    private int mAudioBitRate;

    public void setDataSource(String path) {
        // Reset first so values from an earlier file never carry over into this one.
        mVideoBitRate = mFrameRate = mAudioBitRate = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long durationUs = 0;
            boolean videoRateKnown = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest track duration in microseconds, used only for the size-based
                    // estimate.
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        // With several video tracks, the last one that has a value wins.
                        mFrameRate = Math.round(getNumber(format, MediaFormat.KEY_FRAME_RATE));
                    }
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        mVideoBitRate = Math.round(getNumber(format, MediaFormat.KEY_BIT_RATE));
                        videoRateKnown = true;
                    }
                } else if (mime.startsWith("audio/") && format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    mAudioBitRate = Math.round(getNumber(format, MediaFormat.KEY_BIT_RATE));
                }
            }
            // Containers often omit the video rate: take it from the file size less the audio.
            if (!videoRateKnown && durationUs > 0) {
                long bits = new File(path).length() * 8;
                // Bits per second over the whole file, less audio: a 10,000,000-byte file lasting
                // 20 s gives 80,000,000 × 1,000,000 / 20,000,000 = 4,000,000, and with 128,000
                // audio that leaves 3,872,000. The result is clamped at 0.
                mVideoBitRate = (int) Math.max(0, bits * 1000000L / durationUs - mAudioBitRate);
            }
        } catch (Exception e) {
            // Values read before the error are kept; the release in finally still runs.
            Log.e(TAG, "setDataSource: " + path, e);
        } finally {
            extractor.release();
        }
    }

    /**
     * Some formats store a key as a float; getInteger then throws ClassCastException, and the
     * float is read instead.
     */
    private static float getNumber(MediaFormat format, String key) {
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return format.getFloat(key);
        }
    }

    public String extractMetadata(int key) {
        switch (key) {
            case METADATA_KEY_VIDEO_BIT_RATE:
                return String.valueOf(mVideoBitRate);
            case METADATA_KEY_VIDEO_FRAME_RATE:
                return String.valueOf(mFrameRate);
            case METADATA_KEY_AUDIO_BIT_RATE:
                return String.valueOf(mAudioBitRate);
            default:
                // Any other key gives null, not "0".
                return null;
        }
    }
}
