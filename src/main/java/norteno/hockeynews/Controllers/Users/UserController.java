/*
 * Reads and writes the local user's login and token in the user preferences file. A missing key
 * reads back as an empty string, the same value a new User starts with.
 */
package norteno.hockeynews.Controllers.Users;

import norteno.hockeynews.Models.User;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the local user's login and server token in the app's preferences.
 */
public class UserController {
    private static final String PREFS = "user";

    public static User getLocalUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each call builds a fresh User, so edits to the returned object last only once they are
        // passed to saveUserLocal.
        User user = new User();
        user.setLogin(prefs.getString("login", ""));
        user.setToken(prefs.getString("token", ""));
        return user;
    }

    public static void saveUserLocal(User user, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("login", user.getLogin())
                .putString("token", user.getToken())
                .apply();
    }
}
