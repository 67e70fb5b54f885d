/*
 * Routes the results of album picks to media editing entry points on SdkEntry. A caller passes its
 * own SparseArray to registerActivityResultHandler, which stores one handler under each request
 * code; a handler found there under a code later reads the "album_result" string list from the
 * returned Intent. Every handler here acts only on RESULT_OK with a non-empty list whose first
 * path is non-empty, then passes either that first path or the whole list to one SdkEntry method,
 * with 102 as the last argument. Handlers that pass a single path, and the transition handler,
 * catch InvalidArgumentException and only print it, so a rejected input ends with no signal to the
 * caller. The handlers keep no state between calls.
 */
package com.vs.fennezo.ly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vecore.exception.InvalidArgumentException;
import com.dalrivio.lite.api.SdkEntry;
import com.vs.fennezo.ly.ui.activity.ExploreActivity.ActivityResultHandler;

import java.util.ArrayList;

/**
 * The handler fields below are created when an instance is constructed, so they already exist when
 * registerActivityResultHandler runs, even though they are declared after it in the source.
 */
public class FunctionHandlerHome {

    /**
     * These are the keys in the caller's SparseArray, so each one must differ from every other: a
     * repeated value would make put replace the earlier handler. The values 2018 and 2022 are not
     * defined here.
     */
    public static final int ALBUM_ALONE_TRANSCODING_REQUEST_CODE = 2000;
    public static final int ALBUM_ALONE_CROP_REQUEST_CODE = 2001;
    public static final int ALBUM_ALONE_TON_REQUEST_CODE = 2002;
    public static final int ALBUM_ALONE_SPEED_REQUEST_CODE = 2003;
    public static final int ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE = 2004;
    public static final int ALBUM_ALONE_DUBBING_REQUEST_CODE = 2005;
    public static final int ALBUM_ALONE_TRANSITION_REQUEST_CODE = 2006;
    public static final int ALBUM_ALONE_REVERSE_REQUEST_CODE = 2007;
    public static final int ALBUM_ALONE_COVER_REQUEST_CODE = 2008;
    public static final int ALBUM_ALONE_INTERCEPT_REQUEST_CODE = 2009;
    public static final int ALBUM_ALONE_SUBTITLE_REQUEST_CODE = 2010;
    public static final int ALBUM_ALONE_STICKER_REQUEST_CODE = 2011;
    public static final int ALBUM_ALONE_FILTER_REQUEST_CODE = 2012;
    public static final int ALBUM_ALONE_EFFECT_REQUEST_CODE = 2013;
    public static final int ALBUM_ALONE_OSD_REQUEST_CODE = 2014;
    public static final int ALBUM_ALONE_COLLAGE_REQUEST_CODE = 2015;
    public static final int ALBUM_ALONE_GRAFFITI_REQUEST_CODE = 2016;
    public static final int ALBUM_ALONE_COMPRESS_REQUEST_CODE = 2017;
    public static final int ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE = 2019;
    public static final int ALBUM_ALONE_EXTRACT_SOUND_REQUEST_CODE = 2020;
    public static final int ALBUM_ALONE_GIF_REQUEST_CODE = 2021;
    public static final int ALBUM_MV_REQUEST_CODE = 2023;//相册mv请求码
    public static final int ALBUM_ALONE_VIDEO_MATTING_REQUEST_CODE = 2024;
    public static final int ALBUM_BEAUTY_REQUEST_CODE = 2025;//相册美颜请求码



    /**
     * Puts 24 handlers into the array the caller owns, one for each request code constant. Any
     * entry already stored under one of these codes is replaced, and other keys are left as they
     * were. Calling it twice puts the same handler objects under the same keys again.
     */
    public void registerActivityResultHandler(
            SparseArray<ActivityResultHandler> registeredActivityResultHandlers) {

        // SparseArray keeps its keys sorted, so the order of these puts does not affect lookup.
        // For example, 2024 is put after 2025 below and is still found under its own code.
        registeredActivityResultHandlers.put(ALBUM_ALONE_TRANSCODING_REQUEST_CODE, albumVideoTranscodResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_CROP_REQUEST_CODE, albumVideoCropResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_TON_REQUEST_CODE, albumVideoTonResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_SPEED_REQUEST_CODE, albumVideoSpeedResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE, albumVideoSoundResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_DUBBING_REQUEST_CODE, albumVideoDubbingResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_TRANSITION_REQUEST_CODE, albumVideoTransitionResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_REVERSE_REQUEST_CODE, albumVideoReverseResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_COVER_REQUEST_CODE, albumVideoCoverResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_INTERCEPT_REQUEST_CODE, albumVideoInterceptResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_SUBTITLE_REQUEST_CODE, albumVideoSubtitleResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_STICKER_REQUEST_CODE, albumVideoStickerResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_FILTER_REQUEST_CODE, albumVideoFilterResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_EFFECT_REQUEST_CODE, albumVideoEffectResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_OSD_REQUEST_CODE, albumVideoOSDResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_COLLAGE_REQUEST_CODE, albumVideoCollageResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_GRAFFITI_REQUEST_CODE, albumVideoGraffitiResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_COMPRESS_REQUEST_CODE, albumVideoCompressResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE, albumMusicAlbumResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_EXTRACT_SOUND_REQUEST_CODE, albumExtractSoundResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_GIF_REQUEST_CODE, albumGIFResultHandler);
        registeredActivityResultHandlers.put(ALBUM_MV_REQUEST_CODE, albumMVAlbumResultHandler);
        registeredActivityResultHandlers.put(ALBUM_BEAUTY_REQUEST_CODE, albumBeautyResultHandler);
        registeredActivityResultHandlers.put(ALBUM_ALONE_VIDEO_MATTING_REQUEST_CODE, albumVideoMattingResultHandler);



    }

    /**
     * Sends the whole selection list to SdkEntry.GIF, so every picked path goes through, even
     * though the checks above the call look only at the first path.
     */
    private ActivityResultHandler albumGIFResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            // Any other result code, such as RESULT_CANCELED, where the returned Intent may be
            // null, returns at once without reading data.
            if (resultCode == Activity.RESULT_OK) {
                // This key string must match the one the picking screen writes into its result
                // Intent. Every handler in this class reads the same key.
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                // An empty selection ends the handler here, and nothing is launched.
                if (results.size() > 0) {
                    // Only the first entry is checked. For ["", "b.mp4"] nothing happens even
                    // though the second path is non-empty, while for ["a.mp4", ""] the call goes
                    // ahead.
                    if (!TextUtils.isEmpty(results.get(0))) {
                        // The final 102 is passed unchanged, and every handler in this class
                        // passes that same value.
                        SdkEntry.GIF(context, results, 102);
                    }
                }
            }
        }
    };

    /**
     * Uses only the first picked path. For ["a.mp4", "b.mp4"] it calls extractSound(context,
     * "a.mp4", 102), and the second path is dropped.
     */
    private ActivityResultHandler albumExtractSoundResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        // The try wraps only the SDK call, so the RESULT_OK, size and emptiness
                        // checks above it run outside any catch.
                        try {
                            SdkEntry.extractSound(context,results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            // The exception is printed and the handler returns normally, so the
                            // caller sees the same outcome as a successful launch.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Passes the full list to musicAlbum with no try block, so any exception the call throws
     * propagates to whoever invoked onActivityResult.
     */
    private ActivityResultHandler albumMusicAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        SdkEntry.musicAlbum(context, results, 102);
                    }
                }
            }
        }
    };

    /**
     * Same flow as the music album handler, with the whole list going to mvAlbum. It is registered
     * under ALBUM_MV_REQUEST_CODE, which is 2023.
     */
    private ActivityResultHandler albumMVAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        SdkEntry.mvAlbum(context, results, 102);
                    }
                }
            }
        }
    };
    /**
     * Forwards the whole list to beautyAlbum once the first path passes the emptiness check. It is
     * registered under 2025.
     */
    private ActivityResultHandler albumBeautyResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        SdkEntry.beautyAlbum(context, results, 102);
                    }
                }
            }
        }
    };
    /**
     * Hands the whole selection to videoMattingAlbum and is registered under 2024. Like the other
     * list-based handlers except transition, it catches nothing.
     */
    private ActivityResultHandler albumVideoMattingResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        SdkEntry.videoMattingAlbum(context,results, 102);
                    }
                }
            }
        }
    };
    private ActivityResultHandler albumImageDurationResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.imageDuration(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };


    /**
     * Registered under 2000. It takes the first path only and passes it to videoTrans. An
     * InvalidArgumentException from that call is caught below and only printed.
     */
    private ActivityResultHandler albumVideoTranscodResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            // For a result list of ["clip.mp4"] this becomes videoTrans(context,
                            // "clip.mp4", 102).
                            SdkEntry.videoTrans(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered under 2001. It forwards only the first selected path to videoCrop, and any
     * further picks are ignored.
     */
    private ActivityResultHandler albumVideoCropResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoCrop(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2002. It passes the first path to videoTon and prints a rejected argument
     * instead of rethrowing it.
     */
    private ActivityResultHandler albumVideoTonResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoTon(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2003. It has the same single-path flow, with videoSpeed as the target.
     */
    private ActivityResultHandler albumVideoSpeedResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoSpeed(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Stored under ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE (2004). It calls videoSoundEffect with
     * the first path.
     */
    private ActivityResultHandler albumVideoSoundResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoSoundEffect(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2005. It passes the first path to videoDubbing and drops any later paths.
     */
    private ActivityResultHandler albumVideoDubbingResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoDubbing(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Unlike the other handlers that pass a list, this one wraps its call in a try, because
     * videoTransition is the only list call here that is caught for InvalidArgumentException. It
     * is registered under 2006.
     */
    private ActivityResultHandler albumVideoTransitionResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            // All selected paths are passed in their picked order. Only the first
                            // was checked for emptiness, so later entries reach the SDK unchecked.
                            SdkEntry.videoTransition(context, results, 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2007. It hands the first path to videoReverse.
     */
    private ActivityResultHandler albumVideoReverseResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoReverse(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };


    /**
     * Registered under 2008. For ["a.mp4", "b.mp4"] it calls videoCover(context, "a.mp4", 102).
     */
    private ActivityResultHandler albumVideoCoverResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoCover(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2009. It passes the first path to videoIntercept, and a rejected argument
     * is only printed.
     */
    private ActivityResultHandler albumVideoInterceptResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoIntercept(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2010. It follows the same first-path flow, calling videoSubtitle.
     */
    private ActivityResultHandler albumVideoSubtitleResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoSubtitle(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2011. It calls SdkEntry.videoStiker, spelled as the SDK method is named,
     * with the first path.
     */
    private ActivityResultHandler albumVideoStickerResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoStiker(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2012. It forwards the first path to videoFilter.
     */
    private ActivityResultHandler albumVideoFilterResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoFilter(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2013. It passes the first path to videoEffect.
     */
    private ActivityResultHandler albumVideoEffectResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoEffect(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under ALBUM_ALONE_OSD_REQUEST_CODE (2014). It passes the first path to videoOSD.
     */
    private ActivityResultHandler albumVideoOSDResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoOSD(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2015. It passes only the first selected path to videoCollage, not the whole
     * list, so a multi-item pick reaches it as one path.
     */
    private ActivityResultHandler albumVideoCollageResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoCollage(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2016. It forwards the first path to videoGraffiti.
     */
    private ActivityResultHandler albumVideoGraffitiResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoGraffiti(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under 2017. It forwards the first path to videoCompress, and an
     * InvalidArgumentException is printed and swallowed like in the other single-path handlers.
     */
    private ActivityResultHandler albumVideoCompressResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("album_result");
                if (results.size() > 0) {
                    if (!TextUtils.isEmpty(results.get(0))) {
                        try {
                            SdkEntry.videoCompress(context, results.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
