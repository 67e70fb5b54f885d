package com.dalrivio.publik.model;

import java.util.List;

/**
 * A media folder of the gallery.
 */
public interface IDirInfo {
    String getBucketName();

    List<ImageItem> getList();
}
