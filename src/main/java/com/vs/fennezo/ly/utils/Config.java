/*
 * Gathers the app's fixed values in one place. These are key strings for remotely fetched settings
 * and for locally saved preferences, plus two label-and-icon tables for filter menus. There are
 * also small int and string codes for listing order, image shape, content type and click action,
 * default pixel sizes per shape, and three sample layout templates written as JSON text. There are
 * no methods, so no order of calls applies. Every field is static, so one copy is shared by the
 * whole process. Only the key strings are final; tables, codes, sizes and templates can be
 * reassigned, and every later reader then sees the new value.
 */
package com.vs.fennezo.ly.utils;

import com.vs.fennezo.ly.R;

/**
 * Declares no constructor and no methods; every member is static and reached through the class
 * name, so creating an instance adds nothing.
 */
public class Config {
    /**
     * Its text, fb_ads, is the same as PREF_IS_FB_ADS, so the remote key and the preference key
     * are one string; renaming either alone makes them part ways. Match a key built at run time
     * against it with equals, not ==, because a string made at run time need not be the same
     * object as this literal.
     */
    public static final String REMOTE_FB_ADS = "fb_ads";
    /**
     * The count keys for interstitial, native dialog, banner, native and reward ads all end in
     * _ads_no and differ only in the words before it; each text must stay distinct, since two
     * constants holding one text would name the same entry.
     */
    public static final String REMOTE_INTERSTITIAL_NUM_ADS = "interstitial_ads_no";
    /**
     * Differs from REMOTE_NATIVE_NUM_ADS only by the word dialog, so native_dialog_ads_no and
     * native_ads_no are two separate keys and swapping the constants swaps what each one names.
     */
    public static final String REMOTE_NATIVE_DIALOG_NUM_ADS = "native_dialog_ads_no";
    /**
     * banner_ads_no; like the other count keys it has no PREF_ constant with the same text, unlike
     * fb_ads, vid_url or server_url, which appear under both prefixes.
     */
    public static final String REMOTE_BANNER_NUM_ADS = "banner_ads_no";
    /**
     * native_ads_no, the shorter of the two native keys; a lookup that trims or matches by prefix
     * could confuse it with native_dialog_ads_no, so compare whole strings.
     */
    public static final String REMOTE_NATIVE_NUM_ADS = "native_ads_no";
    /**
     * reward_ads_no, the last count key; each key holds only a name, and the number of ads it
     * refers to is not stored in this class.
     */
    public static final String REMOTE_REWARD_NUM_ADS = "reward_ads_no";
    /**
     * Same text as PREF_IS_FIRST_NATIVE_ADS, first_native_ads, so one string serves as both the
     * remote key and the preference key; renaming one constant leaves the other on the old text.
     */
    public static final String REMOTE_IS_FIRST_NATIVE_ADS = "first_native_ads";
    /**
     * vid_url, equal to PREF_VID_URL; the two constants are separate literals, so keeping them
     * equal depends on both being edited together.
     */
    public static final String REMOTE_VID_URL = "vid_url";
    /**
     * server_url, equal to PREF_SERVER_URL; only the key name lives here, and no address is stored
     * in this class.
     */
    public static final String REMOTE_SERVER_URL = "server_url";
    /**
     * minimum_version, equal to PREF_MINIMUM_VERSION; the version value and how it is compared are
     * not held here, only the name of the entry.
     */
    public static final String REMOTE_MINIMUM_VERSION = "minimum_version";
    /**
     * Unlike the other remote keys that carry settings, its text ads_config_json has no PREF_
     * constant with the same text; PREF_JSON holds type_json_str instead.
     */
    public static final String REMOTE_ADS_CONFIG_JSON = "ads_config_json";

    /**
     * The text equals the constant's own name in capitals, while most other preference keys here
     * are lower case; keys are case-sensitive, so pref_fcm_token would be a different entry.
     */
    public static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";
    /**
     * Like PREF_FCM_TOKEN, its text is its own name; the two differ after the PREF_ prefix, so
     * they never collide.
     */
    public static final String PREF_IS_TOKEN_UPDATE = "PREF_IS_TOKEN_UPDATE";
    /**
     * The text topicsubscribe does not match the constant name, so searching saved data for
     * PREF_IS_TOPIC_SUBSCRIBE by its name will not find it; use the text.
     */
    public static final String PREF_IS_TOPIC_SUBSCRIBE = "topicsubscribe";
    /**
     * Same text as REMOTE_FB_ADS, fb_ads; the two constants name one string under two prefixes.
     */
    public static final String PREF_IS_FB_ADS = "fb_ads";
    /**
     * Same text as REMOTE_IS_FIRST_NATIVE_ADS, first_native_ads.
     */
    public static final String PREF_IS_FIRST_NATIVE_ADS = "first_native_ads";
    /**
     * vid_url, the same text as REMOTE_VID_URL.
     */
    public static final String PREF_VID_URL = "vid_url";
    /**
     * minimum_version, the same text as REMOTE_MINIMUM_VERSION.
     */
    public static final String PREF_MINIMUM_VERSION = "minimum_version";
    /**
     * Its text tree_whats does not repeat the constant name and has no REMOTE_ partner, so it is
     * found only by this exact text.
     */
    public static final String PREF_TREE_WHATSAPP = "tree_whats";
    /**
     * server_url, the same text as REMOTE_SERVER_URL.
     */
    public static final String PREF_SERVER_URL = "server_url";
    /**
     * type_json_str is the only key here ending in _str and differs from REMOTE_ADS_CONFIG_JSON,
     * so the two are separate entries.
     */
    public static final String PREF_JSON = "type_json_str";

    /**
     * Names a whole store, not a single entry; a different string here names a different store, so
     * anything written under FennezoPref would not be found under a new name.
     */
    public static final String SHARED_PREF_NAME = "FennezoPref";

    /**
     * start_interstitial has neither the REMOTE_ nor the PREF_ prefix, and no other constant here
     * holds the same text.
     */
    public static final String START_INTERSTITIAL = "start_interstitial";

    /**
     * Starts as an empty array of length 0, so reading index 0 before a new array is assigned
     * throws ArrayIndexOutOfBoundsException. The field is not final, so the whole array can be
     * replaced, and every reader then sees the replacement.
     */
    public static String[] List_Images = new String[]{};
    /**
     * Five rows, each a pair of resource IDs: a string resource at index 0 and a drawable at index
     * 1. Row 0 is the all entry. Rows 1 to 4 follow SIZE_STORY to SIZE_LANDSCAP in the same order,
     * one place higher, so row = SIZE_ code + 1; for example, SIZE_SQUARE 2 gives row 3, the
     * square pair. Inserting a row between them breaks that offset. The values are ints that must
     * be resolved through the app resources before text or an icon can be shown.
     */
    public static int[][] LIST_FILTER_SIZE_ALL = new int[][]{
            {
                    R.string.lbl_all,
                    R.drawable.ic_size_all_vc
            },{
            R.string.lbl_story,
            R.drawable.ic_size_story_vc
    },{
            R.string.lbl_portrait,
            R.drawable.ic_size_portrait_vc
    },
            {
                    R.string.lbl_square,
                    R.drawable.ic_size_square_vc
            },
            {
                    R.string.lbl_landscape,
                    R.drawable.ic_size_landscape_vc
            }
    };
    /**
     * Same two-column shape as LIST_FILTER_SIZE_ALL. Row 0 pairs lbl_all with an all icon, while
     * rows 1 to 4 all reuse lbl_image and differ only in the drawable, numbered one to four. The
     * label column alone cannot tell rows 1 to 4 apart; the icon column or the row index does.
     */
    public static int[][] LIST_FILTER_IMAGE = new int[][]{
            {
                    R.string.lbl_all,
                    R.drawable.ic_image_all_vc
            },{
            R.string.lbl_image,
            R.drawable.ic_image_one_vc
    },{
            R.string.lbl_image,
            R.drawable.ic_image_two_vc
    },
            {
                    R.string.lbl_image,
                    R.drawable.ic_image_three_vc
            },
            {
                    R.string.lbl_image,
                    R.drawable.ic_image_four_vc
            }
    };

    //Listing order and size
    public static int FROM_LATEST = 0;
    /**
     * With FROM_LATEST, the order codes run 0, 1, 2 without gaps, so they can index a three-item
     * list, and a fourth code would be 3. They are plain ints, not an enum, so any int, such as 5,
     * is accepted where one is expected and simply matches none of them.
     */
    public static int FROM_POPULAR = 1;
    public static int FROM_RANDOM = 2;
    /**
     * The size codes run 0 to 3 and cover the shapes only, without the all entry that
     * LIST_FILTER_SIZE_ALL puts at row 0. Their values overlap the order codes, so FROM_LATEST and
     * SIZE_STORY are both 0, and nothing in the type tells them apart.
     */
    public static int SIZE_STORY = 0;
    /**
     * Portrait is code 1; its default height is H_PORTRATE, 1350.
     */
    public static int SIZE_PORTRAIT = 1;
    /**
     * Square is code 2; its default height H_SQUARE equals W_ALL, so it is 1080 by 1080.
     */
    public static int SIZE_SQUARE = 2;
    /**
     * The highest size code, 3; the matching string form is TYPE_IMAGE_LANDSQUARE, whose text is
     * Landscape.
     */
    public static int SIZE_LANDSCAP = 3;

    //Type
    public static int TYPE_VIDEO = 1;
    /**
     * The type codes start at 1, not 0, so 0 matches none of TYPE_VIDEO, TYPE_WALLPAPER or
     * TYPE_PHOTO. Their values overlap the size codes too, so TYPE_VIDEO and SIZE_PORTRAIT are
     * both 1.
     */
    public static int TYPE_WALLPAPER = 2;
    /**
     * The highest type code, 3; adding a type after it would take 4.
     */
    public static int TYPE_PHOTO = 3;

    //CLick
    public static String TYPE_CLICK_SHARE = "Share";
    /**
     * Click names are capitalized words, and String.equals is case-sensitive, so set or SET would
     * not match this value while equalsIgnoreCase would.
     */
    public static String TYPE_CLICK_SET = "Set";
    /**
     * The third click name; all three texts are distinct, so equals tells each one apart.
     */
    public static String TYPE_CLICK_DOWNLOAD = "Download";

    //Size
    public static String TYPE_IMAGE_SQUARE = "Square";
    /**
     * The constant name says LANDSQUARE, but its text is Landscape; match on the text.
     */
    public static String TYPE_IMAGE_LANDSQUARE = "Landscape";
    /**
     * Story shares its name with SIZE_STORY and H_STORY, but the string and the int code are
     * separate values, and nothing in this class converts one into the other.
     */
    public static String TYPE_IMAGE_STORY = "Story";
    /**
     * Portrait, the string partner of SIZE_PORTRAIT code 1 and height H_PORTRATE.
     */
    public static String TYPE_IMAGE_PORTRAIT = "Portrait";
    /**
     * Post is the only size string with no SIZE_ code, no H_ height and no row in
     * LIST_FILTER_SIZE_ALL.
     */
    public static String TYPE_IMAGE_POST = "Post";


    //Default image size
    public static int W_ALL = 1080;
    /**
     * Heights pair with the shared width W_ALL of 1080. Story is 1080 by 1920, which is 9:16
     * because 1080/9 = 120 and 1920/16 = 120.
     */
    public static int H_STORY = 1920;
    /**
     * 1080 by 1350 is 4:5, because 1080/4 = 270 and 1350/5 = 270.
     */
    public static int H_PORTRATE = 1350;
    /**
     * 608 is 1080 × 9/16 = 607.5 rounded up to a whole pixel, so 1080 by 608 is close to 16:9 but
     * not exact: 1080/608 ≈ 1.776 against 16/9 ≈ 1.778.
     */
    public static int H_LANDSCAPE = 608;
    /**
     * Equal to W_ALL, which makes a 1:1 square; it is a separate literal, so changing W_ALL does
     * not change this height.
     */
    public static int H_SQUARE = 1080;

    /**
     * One layout document as text, in a schema unlike JSON_FORMAT2 and JSON_FORMAT3. It has
     * top-level name, path and info, then a layers array of five entries: four image and one text.
     * Every layer gives whole-number x, y, width and height. Image layers add a src path under
     * ../skins/, and the text layer adds font, uppercase, lineHeight, color, size and text. The
     * background is 1101 by 1652 at 0,0, so fitting it to a 1080-wide canvas scales by 1080/1101 ≈
     * 0.981. image_01, at 230,232 and 585 by 733, ends at 815,965, inside the frame, which ends at
     * 895,1042.
     */
    public static String JSON_FORMAT = "{\n" +
            "  \"name\": \"bday003_portrait\",\n" +
            "  \"path\": \" bday003_portrait/\",\n" +
            "  \"info\": {\n" +
            "    \"description\": \"Normal\",\n" +
            "    \"file\": \"bday003_portrait\",\n" +
            "    \"date\": \"Uncalibrated\",\n" +
            "    \"title\": \"\",\n" +
            "    \"author\": \"\",\n" +
            "    \"keywords\": \"\",\n" +
            "    \"generator\": \"Export Kit v1.2.8\"\n" +
            "  },\n" +
            "  \"layers\": [\n" +
            "    {\n" +
            "      \"type\": \"image\",\n" +
            "      \"src\": \"../skins/bday003_portrait/background.png\",\n" +
            "      \"name\": \"background\",\n" +
            "      \"x\": 0,\n" +
            "      \"y\": 0,\n" +
            "      \"width\": 1101,\n" +
            "      \"height\": 1652\n" +
            "    },\n" +
            "    {\n" +
            "      \"type\": \"image\",\n" +
            "      \"src\": \"../skins/bday003_portrait/frame.png\",\n" +
            "      \"name\": \"frame\",\n" +
            "      \"x\": 182,\n" +
            "      \"y\": 180,\n" +
            "      \"width\": 713,\n" +
            "      \"height\": 862\n" +
            "    },\n" +
            "    {\n" +
            "      \"type\": \"image\",\n" +
            "      \"src\": \"../skins/bday003_portrait/image_01.png\",\n" +
            "      \"name\": \"image_01\",\n" +
            "      \"x\": 230,\n" +
            "      \"y\": 232,\n" +
            "      \"width\": 585,\n" +
            "      \"height\": 733\n" +
            "    },\n" +
            "    {\n" +
            "      \"type\": \"text\",\n" +
            "      \"font\": \"LondrinaSolid-Regular\",\n" +
            "      \"justification\": \"left\",\n" +
            "      \"uppercase\": true,\n" +
            "      \"lineHeight\": 137,\n" +
            "      \"color\": \"0x1C3748\",\n" +
            "      \"size\": 100,\n" +
            "      \"name\": \"font\",\n" +
            "      \"x\": 140,\n" +
            "      \"y\": 996,\n" +
            "      \"width\": 725,\n" +
            "      \"height\": 353,\n" +
            "      \"text\": \"HAPPY BIRTHDAY\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"type\": \"image\",\n" +
            "      \"src\": \"../skins/bday003_portrait/object_01.png\",\n" +
            "      \"name\": \"object_01\",\n" +
            "      \"x\": 573,\n" +
            "      \"y\": 162,\n" +
            "      \"width\": 507,\n" +
            "      \"height\": 283\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Five items under Items, each with one User_Images entry and one Main_Images name,
     * T_8_Up_Img_0 to T_8_Up_Img_4. The Labels lists hold 4, 4, 4, 3 and 5 entries. Keys are
     * case-sensitive, so a reader must ask for User_Images, not user_images. Sizes are decimals
     * such as 1058.64 and need a floating-point type, Is_Round is the string NO rather than a
     * boolean, and colors use #RRGGBB. Most label x values are 540, half of W_ALL. Read as a
     * center, the first image, 1058.64 wide at x 555.99, spans 26.67 to 1085.31. The extra blank
     * lines are whitespace a JSON parser skips.
     */
    public static String JSON_FORMAT2 = "{\"Items\":[\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":1058.64,\n" +
            "                \"h\":1542.36,\n" +
            "                \"x\":555.99,\n" +
            "                \"y\":941.13,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_8_Up_Img_0\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":432.438,\n" +
            "                \"h\":142.905,\n" +
            "                \"x\":540,\n" +
            "                \"y\":125.999,\n" +
            "                \"LblText\":\"#autumnsale\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":80,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":411.57,\n" +
            "                \"h\":326.249,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1410.375,\n" +
            "                \"LblText\":\"Autumn\",\n" +
            "                \"Font_Name\":\"Kristi\",\n" +
            "                \"Font_Size\":192.21,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":441.06,\n" +
            "                \"h\":300.988,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1571.596,\n" +
            "                \"LblText\":\"SALE\",\n" +
            "                \"Font_Name\":\"SourceSansPro-BoldIt\",\n" +
            "                \"Font_Size\":204.99,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_3\",\n" +
            "                \"w\":148.474,\n" +
            "                \"h\":42.601,\n" +
            "                \"x\":568.716,\n" +
            "                \"y\":1784.729,\n" +
            "                \"LblText\":\"SWIPE UP\",\n" +
            "                \"Font_Name\":\"SourceSansPro-BoldIt\",\n" +
            "                \"Font_Size\":37.8,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":830.389,\n" +
            "                \"h\":877.291,\n" +
            "                \"x\":539.883,\n" +
            "                \"y\":527.305,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_8_Up_Img_1\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":380.166,\n" +
            "                \"h\":247.154,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1216.909,\n" +
            "                \"LblText\":\"Autumn\",\n" +
            "                \"Font_Name\":\"Kristi\",\n" +
            "                \"Font_Size\":181.3,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":477.202,\n" +
            "                \"h\":247.883,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1397.08,\n" +
            "                \"LblText\":\"SALE\",\n" +
            "                \"Font_Name\":\"FugazOne-Regular\",\n" +
            "                \"Font_Size\":193.36,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":672.02,\n" +
            "                \"h\":102.539,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1514.17,\n" +
            "                \"LblText\":\"Lorem lpsum dolor sit amet, consectetur adipiscing elit. sed neque nisi, dig \",\n" +
            "                \"Font_Name\":\"Baskerville\",\n" +
            "                \"Font_Size\":31.11,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_3\",\n" +
            "                \"w\":167.858,\n" +
            "                \"h\":44.869,\n" +
            "                \"x\":576.877,\n" +
            "                \"y\":1685.243,\n" +
            "                \"LblText\":\"SWIPE UP\",\n" +
            "                \n" +
            "                \"Font_Name\":\"FugazOne-Regular\",\n" +
            "                \"Font_Size\":35,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "         ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":844.336,\n" +
            "                \"h\":1433.727,\n" +
            "                \"x\":538.526,\n" +
            "                \"y\":947.144,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_8_Up_Img_2\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":310.801,\n" +
            "                \"h\":62.379,\n" +
            "                \"x\":540,\n" +
            "                \"y\":146.141,\n" +
            "                \"LblText\":\"#autumnsale\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":57.39,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":377.842,\n" +
            "                \"h\":245.645,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1384.089,\n" +
            "                \"LblText\":\"Autumn\",\n" +
            "                \"Font_Name\":\"Kristi\",\n" +
            "                \"Font_Size\":180.19,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":407.792,\n" +
            "                \"h\":216.581,\n" +
            "                \"x\":524.04,\n" +
            "                \"y\":1535.318,\n" +
            "                \"LblText\":\"SALE\",\n" +
            "                \"Font_Name\":\"SourceSansPro-BoldIt\",\n" +
            "                \"Font_Size\":192.18,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_3\",\n" +
            "                \"w\":154.811,\n" +
            "                \"h\":43.813,\n" +
            "                \"x\":574.857,\n" +
            "                \"y\":1773.65,\n" +
            "                \"LblText\":\"SWIPE UP\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":38,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "            \n" +
            "            }\n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    \n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":831.267,\n" +
            "                \"h\":1464.392,\n" +
            "                \"x\":538.622,\n" +
            "                \"y\":853.164,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_8_Up_Img_3\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":380.247,\n" +
            "                \"h\":247.209,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1321.613,\n" +
            "                \"LblText\":\"Autumn\",\n" +
            "                \"Font_Name\":\"Kristi\",\n" +
            "                \"Font_Size\":181.34,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":410.389,\n" +
            "                \"h\":217.96,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1473.81,\n" +
            "                \"LblText\":\"SALE\",\n" +
            "                \"Font_Name\":\"SourceSansPro-BoldIt\",\n" +
            "                \"Font_Size\":193.4,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":181.354,\n" +
            "                \"h\":43.229,\n" +
            "                \"x\":579.224,\n" +
            "                \"y\":1782.7,\n" +
            "                \"LblText\":\"SWIPE UP\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Bold\",\n" +
            "                \"Font_Size\":35.61,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":862.037,\n" +
            "                \"h\":1323.462,\n" +
            "                \"x\":543.566,\n" +
            "                \"y\":876.962,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_8_Up_Img_4\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":272.344,\n" +
            "                \"h\":57.229,\n" +
            "                \"x\":540,\n" +
            "                \"y\":141.878,\n" +
            "                \"LblText\":\"#autumnsale\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":49.64,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":345.203,\n" +
            "                \"h\":224.425,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1256.891,\n" +
            "                \"LblText\":\"Autumn\",\n" +
            "                \"Font_Name\":\"Kristi\",\n" +
            "                \"Font_Size\":164.63,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":397.335,\n" +
            "                \"h\":221.321,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1414.042,\n" +
            "                \"LblText\":\"SALE\",\n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":191.95,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_3\",\n" +
            "                \"w\":718.757,\n" +
            "                \"h\":111.612,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1632.958,\n" +
            "                \"LblText\":\"Lorem lpsum dolor sit amet, consectetur adipiscing elit. Sed neque nisi, dignissim eu ultrices id.\",\n" +
            "                \"Font_Name\":\"Baskerville\",\n" +
            "                \"Font_Size\":31.02,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            {\n" +
            "                \"id\":\"Label_4\",\n" +
            "                \"w\":111.873,\n" +
            "                \"h\":26.465,\n" +
            "                \"x\":564.819,\n" +
            "                \"y\":1783.899,\n" +
            "                \"LblText\":\"SWIPE UP\",\n" +
            "                \n" +
            "                \"Font_Name\":\"SourceSansPro-Regular\",\n" +
            "                \"Font_Size\":22.95,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "         ]\n" +
            "        \n" +
            "    }\n" +
            "\n" +
            "\n" +
            "\n" +
            "]}\n" +
            "\n";

    /**
     * Same Items schema as JSON_FORMAT2, with eleven items, T_3_Up_Img_0 to T_3_Up_Img_10, and 21
     * labels in all. T_3_Up_Img_4 is the only item with two User_Images, equal in size and x and
     * 1205 apart in y (360.537 and 1565.537). Font_Rotation is 90 on four labels: two in
     * T_3_Up_Img_4, one in T_3_Up_Img_7 and one in T_3_Up_Img_9; every other label uses 0. Four
     * images sit at x 540 and y 960, half of W_ALL and H_STORY, the middle of a 1080 by 1920
     * story. The tab characters inside one label are JSON whitespace.
     */
    public static String JSON_FORMAT3 = "{\"Items\":[\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":863.723,\n" +
            "                \"h\":1478.927,\n" +
            "                \"x\":540,\n" +
            "                \"y\":960,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_0\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":523.857,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":540,\n" +
            "                \"y\":827.535,\n" +
            "                \"LblText\":\"colored\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":501.441,\n" +
            "                \"h\":103.144,\n" +
            "                \"x\":541.281,\n" +
            "                \"y\":1060.407,\n" +
            "                \"LblText\":\"get it started\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":83.56,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":629,\n" +
            "                \"h\":889,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1216,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_1\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":378.889,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":546.5,\n" +
            "                \"y\":474.531,\n" +
            "                \"LblText\":\"yeah!\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "        \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":779,\n" +
            "                \"h\":1385,\n" +
            "                \"x\":540,\n" +
            "                \"y\":960,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_2\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":370.886,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":519.029,\n" +
            "                \"y\":978.535,\n" +
            "                \"LblText\":\"clean\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":618.73,\n" +
            "                \"h\":1754.93,\n" +
            "                \"x\":540,\n" +
            "                \"y\":960,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_3\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":354.385,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":526.782,\n" +
            "                \"y\":1719.535,\n" +
            "                \"LblText\":\"do it!\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":582.712,\n" +
            "                \"h\":552.927,\n" +
            "                \"x\":389.394,\n" +
            "                \"y\":360.537,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            },\n" +
            "            \n" +
            "            {   \"id\":\"image_1\",\n" +
            "                \"w\":582.712,\n" +
            "                \"h\":552.927,\n" +
            "                \"x\":389.394,\n" +
            "                \"y\":1565.537,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_4\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":449.875,\n" +
            "                \"h\":138.744,\n" +
            "                \"x\":250.263,\n" +
            "                \"y\":1004.914,\n" +
            "                \"LblText\":\"#mosaic\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":112.4,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":90\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "\t\t\t\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":494.374,\n" +
            "                \"h\":64.977,\n" +
            "                \"x\":314.522,\n" +
            "                \"y\":982.663,\n" +
            "                \"LblText\":\"more then a collage\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "              \n" +
            "                \"Font_Size\":52.64,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":90\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":735.97,\n" +
            "                \"h\":859.93,\n" +
            "                \"x\":712.015,\n" +
            "                \"y\":1491.535,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_5\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":370.886,\n" +
            "                \"h\":291.03,\n" +
            "                \"x\":523.029,\n" +
            "                \"y\":808.533,\n" +
            "                \"LblText\":\"clean ways\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":465.742,\n" +
            "                \"h\":42.592,\n" +
            "                \"x\":570.457,\n" +
            "                \"y\":969.026,\n" +
            "                \"LblText\":\"see what's behind the picture\",\n" +
            "                \"Font_Name\":\"ArialMT\",\n" +
            "                \n" +
            "                \"Font_Size\":36.01,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":816.71,\n" +
            "                \"h\":857.93,\n" +
            "                \"x\":540,\n" +
            "                \"y\":960,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_6\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":614.66,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":540,\n" +
            "                \"y\":713.531,\n" +
            "                \"LblText\":\"abc\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":614.66,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":540,\n" +
            "                \"y\":958.535,\n" +
            "                \n" +
            "                \"LblText\":\"def\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":614.66,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":540,\n" +
            "                \"y\":1203.535,\n" +
            "                \"LblText\":\"abc\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":822.75,\n" +
            "                \"h\":735.93,\n" +
            "                \"x\":411.375,\n" +
            "                \"y\":970.035,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_7\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":469.76,\n" +
            "                \"h\":237.32,\n" +
            "                \"x\":825.961,\n" +
            "                \"y\":923.01,\n" +
            "                \"LblText\":\"good\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":192.26,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":90\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":523.271,\n" +
            "                \"h\":237.32,\n" +
            "                \"x\":337.69,\n" +
            "                \"y\":1350.383,\n" +
            "                \"LblText\":\"mood\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \n" +
            "                \"Font_Size\":192.26,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_2\",\n" +
            "                \"w\":465.742,\n" +
            "                \"h\":42.593,\n" +
            "                \"x\":318.456,\n" +
            "                \"y\":1448.026,\n" +
            "                \"LblText\":\"see what's behind the picture\",\n" +
            "                \"Font_Name\":\"ArialMT\",\n" +
            "                \n" +
            "                \"Font_Size\":36.01,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":684.725,\n" +
            "                \"h\":1349.927,\n" +
            "                \"x\":738.387,\n" +
            "                \"y\":1246.037,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_8\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":768.946,\n" +
            "                \"h\":237.321,\n" +
            "                \"x\":509.52,\n" +
            "                \"y\":743.383,\n" +
            "                \"LblText\":\"trending\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":192.26,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":617.724,\n" +
            "                \"h\":103.145,\n" +
            "                \"x\":461.276,\n" +
            "                \"y\":884.405,\n" +
            "                \"LblText\":\"create youeself\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":83.56,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":560.97,\n" +
            "                \"h\":1160.93,\n" +
            "                \"x\":799.515,\n" +
            "                \"y\":864.535,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_9\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":343.512,\n" +
            "                \"h\":138.744,\n" +
            "                \"x\":412.267,\n" +
            "                \"y\":463.096,\n" +
            "                \"LblText\":\"#trend\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":112.4,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":90\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_1\",\n" +
            "                \"w\":370.886,\n" +
            "                \"h\":179.034,\n" +
            "                \"x\":726.587,\n" +
            "                \"y\":1614.513,\n" +
            "                \"LblText\":\"clean\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            },\n" +
            "            \n" +
            "            {\n" +
            "                \"id\":\"Label_\",\n" +
            "                \"w\":493.873,\n" +
            "                \"h\":40.227,\n" +
            "                \"x\":758.525,\n" +
            "                \"y\":1701.56,\n" +
            "                \"LblText\":\"see what's behind the picture\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":34.01,\n" +
            "                \"Font_Color\":\"#FFFFFF\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "            \n" +
            "        ]\n" +
            "        \n" +
            "    },\n" +
            "    {\n" +
            "        \"User_Images\":\n" +
            "        [\n" +
            "            {   \"id\":\"image_0\",\n" +
            "                \"w\":704.716,\n" +
            "                \"h\":791.927,\n" +
            "                \"x\":353.392,\n" +
            "                \"y\":1367.037,\n" +
            "                \"Is_Round\":\"NO\"\n" +
            "            }\n" +
            "            \n" +
            "            \n" +
            "        ],\n" +
            "        \n" +
            "        \"Main_Images\":\n" +
            "        [{\"Name\":\"T_3_Up_Img_10\"}],\n" +
            "        \n" +
            "        \n" +
            "        \"Labels\":\n" +
            "        [\n" +
            "            {\n" +
            "                \"id\":\"Label_0\",\n" +
            "                \"w\":507.64,\n" +
            "                \"h\":538.084,\n" +
            "                \"x\":449.265,\n" +
            "                \"y\":597.056,\n" +
            "                \"LblText\":\"simple design & trend\",\n" +
            "                \"Font_Name\":\"Arial-BoldMT\",\n" +
            "                \"Font_Size\":145.04,\n" +
            "                \"Font_Color\":\"#000000\",\n" +
            "                \"Font_Rotation\":0\n" +
            "                \n" +
            "            }\n" +
            "         ]\n" +
            "        \n" +
            "    }\n" +
            "\n" +
            "\n" +
            "\n" +
            "]}\n" +
            "\n";
}
