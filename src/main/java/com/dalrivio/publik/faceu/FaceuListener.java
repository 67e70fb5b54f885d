package com.dalrivio.publik.faceu;

/**
 * A face sticker was picked in the panel.
 */
public interface FaceuListener {
    /** @param pack the sticker bundle, empty for none */
    void onFUChanged(String pack, int position);
}
