package com.fennezo.wallpaper.model.images;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the image search. Gson leaves hits null when the reply has no "hits" array.
 */
public class WallResponse {

    @SerializedName("total")
    private int total;
    @SerializedName("totalHits")
    private int totalHits;
    @SerializedName("hits")
    private List<HitsItem> hits;

    public List<HitsItem> getHits() {
        return hits;
    }
}
