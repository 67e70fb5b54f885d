/*
 * Holds app-wide static settings and shared mutable state: the base address and key for the image
 * web service, two in-memory wallpaper lists, and paired label arrays for tables and categories.
 * Every member is public and static, so any class can read or replace these values.
 */
package com.fennezo.wallpaper.utils;

import com.fennezo.wallpaper.model.images.HitsItem;

import java.util.ArrayList;
import java.util.List;

public class ConfigWall {
    public static final String BASE_URL = "https://pixabay.com/";
    public static String TKN = "YOUR_PIXABAY_API_KEY";
    /**
     * Holds the same element type that DataHandler.getimgList returns, while WALL_LIST holds the
     * HitsItem type that DbHandler stores.
     */
    public static List<DataModel> WALL_MAIN_LIST = new ArrayList<>();
    public static List<HitsItem> WALL_LIST = new ArrayList<>();
    /**
     * Matched by index with TABLES_TITLE, ten entries each, so any addition or reordering must be
     * made in both arrays.
     */
    public static String[] TABLES_NAME = {"newest","popular","nature","abstract","animals","quotes","holiday","entertainment","lucky","urban"};
    public static String[] TABLES_TITLE = {"Newest","Popular","Nature","Abstract & Patterns","Animals","Quotes","Holiday","Entertainment","I'm Feeling Lucky","Urban"};

    /**
     * Starts equal to TABLES_TITLE[0], which agrees with POSITION 0.
     */
    public static String TITLE = "Newest";
    public static int POSITION = 0;
    public static String ORIENTATION_V = "vertical";
    public static String ORDER_LATEST = "latest" ;
    public static String ORDER_POPULAR = "popular";
    public static String TYPE_EDITORE_CHOICE = "editors_choice" ;
    public static int LIMIT_PAGE = 15 ;

    /**
     * Display labels matched by index with LIST_CATEGORY_NAME_TYPE, eleven entries each.
     */
    public static String[] LIST_CATEGORY_NAME = {"Latest","Natural","Animals","Travel","Backgrounds","Sports","Food","Business","Educations","Science","Buildings"};
    public static String[] LIST_CATEGORY_NAME_TYPE = {"latest","nature","animals","travel","backgrounds","sports","food","business","education","science","buildings"};
}
