package com.dalrivio.publik.model;

import java.io.Serializable;

/**
 * A caption or sticker style from the server: {@link #caption} is its package url, {@link #icon}
 * its cover; once downloaded and unzipped, {@link #mlocalpath} is the folder of its config.json.
 */
public class StyleInfo implements Serializable {
    public int pid;
    public String name;
    public String caption;
    public String icon;
    public boolean isdownloaded = false;
    public String mlocalpath;
}
