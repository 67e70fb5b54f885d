/*
 * Gson-mapped response that pairs the server's result string with the list of VideoItem found
 * under the "video" key.
 */
package com.vs.fennezo.ly.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoResponse {


    @SerializedName("result")
    private String result;
    @SerializedName("video")
    private List<VideoItem> video;

    public String getResult() {
        return result;
    }

    public List<VideoItem> getVideo() {
        return video;
    }


}
