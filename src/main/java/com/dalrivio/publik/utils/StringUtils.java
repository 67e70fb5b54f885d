package com.dalrivio.publik.utils;

public class StringUtils {

    /**
     * The text from start (included) to end (excluded); from start to the end of the text if end
     * is missing, and the whole text if start is missing.
     */
    public static String subString(String text, String start, String end) {
        if (text == null) {
            return null;
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return text;
        }
        int to = text.indexOf(end, from + start.length());
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }
}
