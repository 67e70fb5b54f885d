package com.sr.uisdk.api;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the recorder's language in step with the app's (same values as the app's language
 * setting) and wraps contexts (overlay windows) in it.
 */
public class ChangeLanguageHelper {
    private static final String SP_NAME = "sr_language";
    private static final String KEY_LANGUAGE = "language";
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    public static void init(Context context, int language) {
        context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_LANGUAGE, language).apply();
    }

    public static int getAppLanguage(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE, LANGUAGE_SYSTEM);
    }

    /**
     * The context itself when the language follows the system.
     */
    public static Context attachBaseContext(Context context, int language) {
        Locale locale = getLocale(language);
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static Locale getLocale(int language) {
        switch (language) {
            case LANGUAGE_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case LANGUAGE_ENGLISH:
                return Locale.ENGLISH;
            default:
                return null;
        }
    }
}
