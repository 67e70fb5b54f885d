package com.dalrivio.publik.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.ICommon;
import com.vecore.VirtualVideoView;
import com.vecore.VirtualVideo;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.utils.InsertToGalleryUtils;
import com.vecore.models.EffectInfo;
import com.vecore.models.FlipType;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers of the editors. Times: ms as int, seconds as float.
 */
public class Utils {

    private static final AtomicInteger sId = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));
    private static String sDeviceId;
    private static Toast sToast;

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    public static int s2ms(int s) {
        return s * 1000;
    }

    public static void autoToastNomal(Context context, int resId) {
        autoToastNomal(context, context.getString(resId));
    }

    public static void autoToastNomal(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /** A new id for an added effect. */
    public static int getEffectId() {
        return sId.incrementAndGet();
    }

    /** A new id for an added box or caption. */
    public static int getWordId() {
        return sId.incrementAndGet();
    }

    public static int getHash(String text) {
        return text == null ? 0 : text.hashCode();
    }

    /** An id for this installation run, sent with service requests. */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return sDeviceId;
    }

    public static boolean isImage(MediaObject mediaObject) {
        return mediaObject != null && mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
    }

    /**
     * Images, freeze frames among them, are drawn from their file rather than from the player.
     */
    public static boolean isImageWithFreezeEffect(MediaObject mediaObject) {
        return isImage(mediaObject);
    }

    /** The position in the list of the item with the id, -1 if none. */
    public static <T extends ICommon> int getIndex(List<T> list, int id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The item covering the position (ms): the one at checkedIndex if it covers it, otherwise the
     * last added (topmost) one; null if none.
     */
    public static <T extends ICommon> ICommon getTopItem(List<T> list, int progress, int checkedIndex) {
        if (list == null) {
            return null;
        }
        if (checkedIndex >= 0 && checkedIndex < list.size()) {
            T item = list.get(checkedIndex);
            if (item.getStart() <= progress && progress <= item.getEnd()) {
                return item;
            }
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            T item = list.get(i);
            if (item.getStart() <= progress && progress <= item.getEnd()) {
                return item;
            }
        }
        return null;
    }

    /**
     * As getTopItem for the added effects; the found effect's tag gets its index in the list.
     */
    public static EffectInfo getTopItemByEffectList(List<EffectInfo> list, int progress, int checkedIndex) {
        if (list == null) {
            return null;
        }
        float time = ms2s(progress);
        int found = -1;
        if (checkedIndex >= 0 && checkedIndex < list.size() && covers(list.get(checkedIndex), time)) {
            found = checkedIndex;
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (covers(list.get(i), time)) {
                    found = i;
                    break;
                }
            }
        }
        if (found < 0) {
            return null;
        }
        EffectInfo info = list.get(found);
        if (info.getTag() instanceof EffectsTag) {
            ((EffectsTag) info.getTag()).setIndex(found);
        }
        return info;
    }

    private static boolean covers(EffectInfo info, float time) {
        return info.getStartTime() <= time && time <= info.getEndTime();
    }

    /** Deletes a temporary file (recording segments, unsaved output). */
    public static void cleanTempFile(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Adds the picture to the gallery.
     *
     * @return its gallery path or uri, or the given path if it could not be added
     */
    public static String insertToGallery(Context context, String path) {
        try {
            String result = InsertToGalleryUtils.insert2Gallery(context, path, new File(path).getName(), null);
            return result != null ? result : path;
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    public static void onVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(40);
        }
    }

    /** Show angle of a blurred background copy: the media's angle squared to 90 degrees. */
    public static int getBGShowAngle(int showAngle) {
        int angle = Math.round(showAngle / 90f) * 90;
        return ((angle % 360) + 360) % 360;
    }

    /**
     * The orientation (0, 90, 180, 270) for the sensor value, keeping the previous one until the
     * device has turned 45 + 5 degrees past it.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + 5;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static FlipType onHorizontalFlipType(MediaObject media) {
        FlipType type = media.getFlipType();
        if (type == FlipType.FLIP_TYPE_HORIZONTAL) {
            return FlipType.FLIP_TYPE_NONE;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL) {
            return FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            return FlipType.FLIP_TYPE_VERTICAL;
        }
        return FlipType.FLIP_TYPE_HORIZONTAL;
    }

    public static FlipType onVerticalFlipType(MediaObject media) {
        FlipType type = media.getFlipType();
        if (type == FlipType.FLIP_TYPE_VERTICAL) {
            return FlipType.FLIP_TYPE_NONE;
        } else if (type == FlipType.FLIP_TYPE_HORIZONTAL) {
            return FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            return FlipType.FLIP_TYPE_HORIZONTAL;
        }
        return FlipType.FLIP_TYPE_VERTICAL;
    }

    /**
     * The crop turned 90 degrees clockwise with the picture, in the turned picture's coordinates.
     */
    public static RectF rotateClipRecF(RectF crop, RectF photo) {
        float h = photo.height();
        float l = crop.left - photo.left;
        float t = crop.top - photo.top;
        float r = crop.right - photo.left;
        float b = crop.bottom - photo.top;
        return new RectF(h - b, l, h - t, r);
    }

    /**
     * Sets the preview to the new aspect ratio, then builds (callback) once the view has laid out.
     *
     * @param lastAsp  the aspect the preview shows
     * @param clip     unused crop (null)
     */
    public static void onFixPreviewDataSource(float lastAsp, int width, int height, RectF clip,
                                              Runnable callback, int previewWidth, int previewHeight,
                                              VirtualVideo virtualVideo, VirtualVideoView player) {
        float asp = (width > 0 && height > 0) ? width / (float) height : lastAsp;
        player.setPreviewAspectRatio(asp);
        if (callback != null) {
            player.post(callback);
        }
    }

    /** Where the thumbnail of a media is kept. */
    public static String getMediaThumbPath(MediaObject mediaObject) {
        String key = mediaObject.getMediaPath() + "_" + mediaObject.getTrimStart();
        return new File(PathUtils.getThumbNail(), MD5.getMD5(key) + ".jpg").getAbsolutePath();
    }

    /**
     * Writes the thumbnail (first frame of the trimmed video, or the picture) to dst.
     */
    public static boolean getMediaThumb(MediaObject mediaObject, String dst) {
        Bitmap bitmap = null;
        String path = mediaObject.getMediaPath();
        if (isImage(mediaObject)) {
            bitmap = BitmapUtils.getBitmap(null, path, 240, 240);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                long us = (long) (mediaObject.getTrimStart() * 1000000L);
                bitmap = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to release
                }
            }
        }
        if (bitmap == null) {
            return false;
        }
        boolean saved = BitmapUtils.saveBitmapToFile(bitmap, dst, false);
        bitmap.recycle();
        return saved;
    }
}
