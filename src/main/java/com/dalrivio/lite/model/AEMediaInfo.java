package com.dalrivio.lite.model;

/**
 * One replaceable slot of an AE template: a picture, a video, or a text layer with the text put
 * into it and its font.
 */
public class AEMediaInfo {
    public enum MediaType {
        TEXT, IMAGE, VIDEO
    }

    private final MediaType mType;
    private final AETextLayerInfo mTextLayerInfo;
    private String mText;
    private String mTtf;

    public AEMediaInfo(MediaType type, AETextLayerInfo textLayerInfo) {
        mType = type;
        mTextLayerInfo = textLayerInfo;
    }

    public MediaType getType() {
        return mType;
    }

    public AETextLayerInfo getAETextLayerInfo() {
        return mTextLayerInfo;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /** The chosen font file; empty or relative for the layer's own font. */
    public String getTtf() {
        return mTtf;
    }

    public void setTtf(String ttf) {
        mTtf = ttf;
    }

    /**
     * A text layer of the template and the font file it comes with.
     */
    public static class AETextLayerInfo {
        private final String mName;
        private final String mTtfPath;

        public AETextLayerInfo(String name, String ttfPath) {
            mName = name;
            mTtfPath = ttfPath;
        }

        public String getName() {
            return mName;
        }

        public String getTtfPath() {
            return mTtfPath;
        }
    }
}
