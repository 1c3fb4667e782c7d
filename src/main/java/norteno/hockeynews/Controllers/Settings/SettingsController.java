/*
 * Reads and writes a single float text size offset under the key fontSize in the settings
 * preferences file; it reads 0 until it is first saved.
 */
package norteno.hockeynews.Controllers.Settings;

import norteno.hockeynews.Models.Settings;

import android.content.Context;

/**
 * Keeps the text size offset in the app's preferences.
 */
public class SettingsController {
    private static final String PREFS = "settings";

    public static float loadFontSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat("fontSize", 0f);
    }

    public static void saveFontSize(Context context, Settings settings) {
        // apply updates the in-memory preferences at once and writes them to disk later.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putFloat("fontSize", settings.getFontSize())
                .apply();
    }
}
