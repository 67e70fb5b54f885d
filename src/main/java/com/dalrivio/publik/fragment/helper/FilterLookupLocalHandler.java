/*
 * Builds the built-in filter list: getArrayList calls local for each look, and local reuses the
 * look's saved PNG or has createLut draw it, with map giving each cell's colour. The "none" entry
 * gets no local path.
 */
package com.dalrivio.publik.fragment.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.WebFilterInfo;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The built-in lookup filters: "none" first, then a few colour looks. Each look is a 512x512
 * lookup table (8x8 tiles of 64x64, blue selecting the tile) written once to the filter folder.
 */
public class FilterLookupLocalHandler {

    /**
     * Look codes passed to map; they also name each look's file, local_lookup_<code>.png.
     */
    private static final int MONO = 1;
    private static final int WARM = 2;
    private static final int COOL = 3;

    private final Context mContext;

    public FilterLookupLocalHandler(Context context) {
        mContext = context;
    }

    public ArrayList<WebFilterInfo> getArrayList() {
        ArrayList<WebFilterInfo> list = new ArrayList<>();
        list.add(new WebFilterInfo(null, null, mContext.getString(R.string.none), "local"));
        list.add(local(MONO, R.string.vepub_filter_mono));
        list.add(local(WARM, R.string.vepub_filter_warm));
        list.add(local(COOL, R.string.vepub_filter_cool));
        // Only "none" is marked as a group start, the kind of entry the picker's group scrolling
        // looks for.
        list.get(0).setStartItem(true);
        return list;
    }

    private WebFilterInfo local(int look, int nameId) {
        File file = new File(PathUtils.getFilterPath(), "local_lookup_" + look + ".png");
        // The table is drawn only when no file exists yet; the bitmap is recycled right after
        // saving, since only the path is kept.
        if (!file.exists()) {
            Bitmap lut = createLut(look);
            BitmapUtils.saveBitmapToFile(lut, file.getAbsolutePath(), true);
            lut.recycle();
        }
        WebFilterInfo info = new WebFilterInfo(null, null, mContext.getString(nameId), "local");
        info.setLocalPath(file.getAbsolutePath());
        return info;
    }

    private static Bitmap createLut(int look) {
        int[] pixels = new int[512 * 512];
        // Cell for 6-bit levels r, g, b: tile b at column b % 8, row b / 8, pixel (r, g) inside
        // it; e.g. b = 9 gives tile origin (64, 64). Levels scale by * 255 / 63, so 63 becomes
        // 255.
        for (int b = 0; b < 64; b++) {
            int tileX = (b % 8) * 64;
            int tileY = (b / 8) * 64;
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    pixels[(tileY + g) * 512 + tileX + r] = map(look, r * 255 / 63, g * 255 / 63, b * 255 / 63);
                }
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    private static int map(int look, int r, int g, int b) {
        switch (look) {
            case MONO: {
                // Grey from a weighted sum in thousandths; pure red (255, 0, 0) gives 255 * 299 /
                // 1000 = 76.
                int y = (r * 299 + g * 587 + b * 114) / 1000;
                r = g = b = y;
                break;
            }
            case WARM:
                // Shifts clamp to 0..255; e.g. WARM turns red 250 into 255 and blue 10 into 0.
                r = Math.min(255, r + 20);
                b = Math.max(0, b - 20);
                break;
            case COOL:
                r = Math.max(0, r - 20);
                b = Math.min(255, b + 20);
                break;
            default:
                break;
        }
        // Packs an opaque ARGB pixel; an unknown look leaves the colour as it was.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
