package com.dalrivio.publik.utils;

import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.model.StyleInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Caption / sticker styles and the boxes placed over the preview.
 */
public class CommonStyleUtils {

    private static int sPreviewWidth;
    private static int sPreviewHeight;

    /** The preview size (px) that box positions refer to. */
    public static void init(int previewWidth, int previewHeight) {
        sPreviewWidth = previewWidth;
        sPreviewHeight = previewHeight;
    }

    /**
     * Reads the style's config.json (from its unzipped package) into the style.
     *
     * @return whether the config was read
     */
    public static boolean getConfig(File config, StyleInfo info) {
        if (config == null || !config.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(config)) {
            byte[] data = new byte[(int) config.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, "UTF-8"));
            String name = json.optString("name");
            if (!name.isEmpty()) {
                info.name = name;
            }
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whether the two lists hold the same boxes (same ids, ranges, styles, strengths and areas).
     */
    public static boolean isEqualsSource(List<MOInfo> a, List<MOInfo> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            MOInfo x = a.get(i);
            MOInfo y = b.get(i);
            if (x.getId() != y.getId() || x.getStart() != y.getStart() || x.getEnd() != y.getEnd()
                    || x.getStyleId() != y.getStyleId() || x.getValue() != y.getValue()
                    || !x.getShowRectF().equals(y.getShowRectF())) {
                return false;
            }
        }
        return true;
    }
}
