/*
 * Unpacks a template zip into a folder beside it when needed and turns its config.json into an
 * AETemplateInfo. parseAE derives the folder name and calls unzip only when that folder has no
 * config.json or is older than the zip. It then locates config.json with findConfig and reads it
 * through readText. Every relative file name in the JSON is resolved against the folder that holds
 * config.json, which may be one level below the unpacked folder. unzip stamps the folder with the
 * current time, which lets a later parseAE of the same zip skip unpacking.
 */
package com.dalrivio.lite.ae;

import android.content.Context;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.ae.model.PreProcessInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a downloaded AE template: the zip is unpacked into a folder beside it (named as the zip
 * without ".zip") and its config.json is parsed. config.json, at the top of the zip or in its
 * single top folder, holds (paths relative to it, times in seconds):
 * <pre>
 * {"name", "width", "height", "duration", "frameRate", "opening", "ending", "swDecode", "repeat",
 *  "picNum", "videoNum", "textNum", "cover": file,
 *  "music": {"file", "begin", "end"},
 *  "background": [{"file"}], "effects": [{"file"}], "preprocess": [{"type": "segment"}]}
 * </pre>
 */
public class AETemplateUtils {
    /**
     * Looked up at the folder's top level and one folder down, as findConfig does.
     */
    private static final String CONFIG = "config.json";

    /**
     * Context is not used; the call goes straight to the path-only overload.
     */
    public static AETemplateInfo parseAE(Context context, String path) throws JSONException, IOException {
        return parseAE(path);
    }

    /**
     * @param path the template zip, or a folder it was already unpacked into
     */
    public static AETemplateInfo parseAE(String path) throws JSONException, IOException {
        File file = new File(path);
        File dir = file;
        if (file.isFile()) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The folder name is the zip name up to its last dot, so "summer.zip" becomes
            // "summer". A name with no dot, or whose only dot is its first character, gets "_data"
            // appended, so ".zip" becomes ".zip_data".
            dir = new File(file.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_data");
            // A missing folder has no config and a lastModified of 0, so it is unpacked. An
            // unpacked folder is reused until the zip file is newer than the stamp unzip left on
            // it.
            if (findConfig(dir) == null || dir.lastModified() < file.lastModified()) {
                unzip(file, dir);
            }
        }
        // When path is a folder, or does not exist, it is searched directly; finding no
        // config.json ends the parse with an IOException.
        File config = findConfig(dir);
        if (config == null) {
            throw new IOException("No " + CONFIG + " in " + path);
        }
        // Folder holding config.json; cover, music, background and effect names are resolved
        // against it.
        File root = config.getParentFile();
        JSONObject json = new JSONObject(readText(config));

        AETemplateInfo info = new AETemplateInfo();
        info.setDataPath(root.getAbsolutePath());
        info.setZipFile(path);
        info.setName(json.optString("name"));
        int width = json.optInt("width");
        int height = json.optInt("height");
        // Size and aspect are set only when both sizes are positive, e.g. 720 x 1280 gives 0.5625;
        // otherwise they stay 0.
        if (width > 0 && height > 0) {
            info.setCoverAsp(width / (float) height, width, height);
        }
        // A missing duration, opening or ending reads as 0 seconds, and a missing frame rate reads
        // as 30.
        info.setDuration((float) json.optDouble("duration", 0));
        info.setFrameRate((float) json.optDouble("frameRate", 30));
        info.setOpeningEnding((float) json.optDouble("opening", 0), (float) json.optDouble("ending", 0));
        info.setSwDecode(json.optBoolean("swDecode"));
        info.setEnableRepeat(json.optBoolean("repeat"));
        info.setMediaNum(json.optInt("picNum"), json.optInt("textNum"), json.optInt("videoNum"));
        String cover = json.optString("cover");
        // optString yields an empty string for a missing cover, which leaves the icon path unset.
        if (!cover.isEmpty()) {
            info.setIconPath(new File(root, cover).getAbsolutePath());
        }

        JSONObject music = json.optJSONObject("music");
        if (music != null) {
            // A music object must carry "file" or getString throws JSONException. begin and end
            // default to 0, and getMusic then sets no range.
            info.setMusic(new File(root, music.getString("file")).getAbsolutePath(),
                    (float) music.optDouble("begin", 0), (float) music.optDouble("end", 0));
        }
        List<BackgroundMedia> backgrounds = new ArrayList<>();
        // Missing arrays give empty lists, so the info gets non-null background, effect and
        // preprocess lists in config order.
        for (String name : files(json.optJSONArray("background"))) {
            backgrounds.add(new BackgroundMedia(new File(root, name).getAbsolutePath()));
        }
        info.setBackground(backgrounds);
        List<String> effects = new ArrayList<>();
        for (String name : files(json.optJSONArray("effects"))) {
            effects.add(new File(root, name).getAbsolutePath());
        }
        info.setEffectPaths(effects);
        List<PreProcessInfo> processes = new ArrayList<>();
        JSONArray preprocess = json.optJSONArray("preprocess");
        if (preprocess != null) {
            for (int i = 0; i < preprocess.length(); i++) {
                // Each entry must be an object with a string "type"; any other shape throws
                // JSONException.
                processes.add(new PreProcessInfo(preprocess.getJSONObject(i).getString("type")));
            }
        }
        info.setProcessInfoList(processes);
        return info;
    }

    /**
     * Collects the "file" of each object in array. A null array gives an empty list, and an
     * element that is not an object with "file" throws JSONException.
     */
    private static List<String> files(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i).getString("file"));
            }
        }
        return list;
    }

    /**
     * Checks dir itself, then each direct subfolder, and returns the first config.json found.
     * listFiles gives null for a missing folder, so that case returns null. With several matching
     * subfolders, the pick follows listFiles order.
     */
    private static File findConfig(File dir) {
        File config = new File(dir, CONFIG);
        if (config.isFile()) {
            return config;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                config = new File(child, CONFIG);
                if (child.isDirectory() && config.isFile()) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Extracts every entry of zip under dir, creating dir first if needed.
     */
    private static void unzip(File zip, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links. An entry name that would land outside
                // dir stops the whole unpack with an IOException, and files written so far stay in
                // place.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list a file without a separate
                // entry for its folder.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies one entry at a time.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        // Stamped only after a complete unpack; parseAE compares this time against the zip's.
        dir.setLastModified(System.currentTimeMillis());
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // config.json is decoded as UTF-8.
            return out.toString("UTF-8");
        }
    }
}
