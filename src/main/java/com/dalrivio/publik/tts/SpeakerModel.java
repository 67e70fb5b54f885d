package com.dalrivio.publik.tts;

/**
 * A voice of the speech service: its label and the font_name the service takes.
 */
public class SpeakerModel {
    private final String mStyle;
    private final String mFontName;

    public SpeakerModel(String style, String fontName) {
        mStyle = style;
        mFontName = fontName;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getFont_name() {
        return mFontName;
    }
}
