package com.dalrivio.api.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language: follow the system, Chinese or English, as kept in the preferences
 * (int "language" of "sdk_language"), applied by wrapping the base context.
 */
public class ChangeLanguageHelper {
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    private static final String PREFS = "sdk_language";
    private static final String KEY_LANGUAGE = "language";
    private static int sCurrentLanguage = LANGUAGE_SYSTEM;

    public static void init(Context context) {
        sCurrentLanguage = getAppLanguage(context);
    }

    public static int getCurrentLanguage() {
        return sCurrentLanguage;
    }

    public static int getAppLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_LANGUAGE, LANGUAGE_SYSTEM);
    }

    public static Context attachBaseContext(Context context, int language) {
        Locale locale = getLocale(language);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * True when the app shows English: chosen so, or following a system language that is not
     * Chinese.
     */
    public static boolean isEn(Context context) {
        int language = getAppLanguage(context);
        if (language == LANGUAGE_SYSTEM) {
            return !"zh".equals(Locale.getDefault().getLanguage());
        }
        return language == LANGUAGE_ENGLISH;
    }

    private static Locale getLocale(int language) {
        if (language == LANGUAGE_CHINESE) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language == LANGUAGE_ENGLISH) {
            return Locale.ENGLISH;
        }
        return Locale.getDefault();
    }
}
