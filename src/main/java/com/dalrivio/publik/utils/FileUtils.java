/*
 * Checks files for existence, deletes files or whole folder trees depth first, and unpacks zip
 * archives. unzip streams each entry through copy and reuses one buffer across entries. It creates
 * folders as entries need them, and afterwards returns the archive's single top folder when it had
 * one.
 */
package com.dalrivio.publik.utils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteAll(String path) {
        return !TextUtils.isEmpty(path) && deleteAll(new File(path));
    }

    /** Deletes the file, or the folder with its content. */
    public static boolean deleteAll(File file) {
        // Returns the last delete's result. A folder therefore fails when a child could not be
        // removed, because File.delete only removes empty folders.
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    /**
     * Unzips into the folder.
     *
     * @return the folder holding the content: the zip's single top folder if it has one, otherwise
     * dstDir; null if the zip held nothing
     */
    public static String unzip(String zipPath, String dstDir) throws IOException {
        File dst = new File(dstDir);
        if (!dst.exists() && !dst.mkdirs()) {
            throw new IOException("can't create " + dstDir);
        }
        // The trailing separator stops a sibling from passing the prefix test. With dstDir /a/out,
        // an entry resolving to /a/outx/f fails against /a/out/ but would pass against /a/out.
        String dstCanonical = dst.getCanonicalPath() + File.separator;
        String top = null;
        boolean single = true;
        int count = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dst, entry.getName());
                // Canonical paths resolve .., so a name like ../x that would land beside dstDir is
                // refused before anything is written.
                if (!out.getCanonicalPath().startsWith(dstCanonical)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                // Tracks whether every entry sits under one shared top folder. For a/ then
                // a/b.txt, top becomes a and single stays true. Any root-level entry such as
                // c.txt, or a second top name, sets single to false.
                String first = entry.getName().split("/")[0];
                boolean inFolder = entry.getName().contains("/");
                if (top == null && inFolder) {
                    top = first;
                } else if (!inFolder || !first.equals(top)) {
                    single = false;
                }
                count++;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(zis, os, buffer);
                }
            }
        }
        if (count == 0) {
            return null;
        }
        // A lone __MACOSX top folder is not reported; dstDir is returned instead.
        if (single && top != null && !top.startsWith("__MACOSX")) {
            return new File(dst, top).getAbsolutePath();
        }
        return dst.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
