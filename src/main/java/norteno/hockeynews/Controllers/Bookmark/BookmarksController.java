package norteno.hockeynews.Controllers.Bookmark;

import norteno.hockeynews.Constants.Constants;
import norteno.hockeynews.Models.Bookmarks;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Keeps the bookmarked ids in the app's preferences. The list last loaded is the one containId
 * looks in, so ids added to or removed from it count at once, before they are saved.
 */
public class BookmarksController {
    private static ArrayList<Integer> loaded = new ArrayList<>();

    public static ArrayList<Integer> loadBookmarks(Context context) {
        String stored = context.getSharedPreferences(Constants.BOOKMARKS, Context.MODE_PRIVATE)
                .getString(Constants.BOOKMARKS, "");
        loaded = new ArrayList<>();
        for (String id : TextUtils.split(stored, ",")) {
            loaded.add(Integer.valueOf(id));
        }
        return loaded;
    }

    public static void saveBookmarks(Context context, Bookmarks bookmarks) {
        context.getSharedPreferences(Constants.BOOKMARKS, Context.MODE_PRIVATE).edit()
                .putString(Constants.BOOKMARKS, TextUtils.join(",", bookmarks.getBookmarks()))
                .apply();
    }

    public static boolean containId(int id) {
        return loaded.contains(id);
    }
}
