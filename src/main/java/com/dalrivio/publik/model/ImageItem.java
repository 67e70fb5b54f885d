package com.dalrivio.publik.model;

import java.io.File;

/**
 * A gallery file.
 */
public class ImageItem {
    public final Image image;

    public ImageItem(String path) {
        image = new Image(path);
    }

    /**
     * The file; its toString() is the path, which image loaders take.
     */
    public static class Image {
        private final String mPath;

        public Image(String path) {
            mPath = path;
        }

        public boolean isValid() {
            return mPath != null && new File(mPath).exists();
        }

        @Override
        public String toString() {
            return mPath;
        }
    }
}
