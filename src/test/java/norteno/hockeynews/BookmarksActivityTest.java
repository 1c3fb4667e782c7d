/*
 * Robolectric tests for the bookmarks screen, run against three items written to the item file
 * before each test. Bookmarked ids are saved to preferences before the screen is built, since the
 * screen reads them when it starts. The tests cover listing only the ids that match stored items,
 * opening one in the detail screen, clearing, the empty-state text, and icons that come either
 * from the network or from the pictures folder.
 */
package norteno.hockeynews;

import static norteno.hockeynews.TestSupport.item;
import static norteno.hockeynews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Controllers.Bookmark.BookmarksController;
import norteno.hockeynews.Models.Bookmarks;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.ViewControlles.BookmarksVC.BookmarksActivity;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.get();
        // Id 9, bookmarked below, is not among these three, which is why it gets no row.
        FileUtils.writeDataLocal(new ArrayList<>(Arrays.asList(
                item(1, "Final", ItemType.SIMPLE, "2026-12-16 21:40:00"),
                item(2, "Goalie", ItemType.SIMPLE, "2026-12-15 10:05:00"),
                item(3, "Review", ItemType.VIDEO, "2026-12-14 18:00:00"))), app);
    }

    /**
     * Replaces the whole stored bookmark string, so the screen sees exactly these ids.
     */
    private static void bookmark(Integer... ids) {
        Bookmarks bookmarks = new Bookmarks();
        bookmarks.setBookmarks(new ArrayList<>(Arrays.asList(ids)));
        BookmarksController.saveBookmarks(RuntimeEnvironment.getApplication(), bookmarks);
    }

    @Test
    public void listsTheBookmarkedItemsOpensOneAndClears() {
        // Of the three saved ids, only 3 and 1 match stored items, so the list has two rows and
        // the nothing text is hidden.
        bookmark(3, 1, 9);
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bookmarks);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textnothing).getVisibility());

        // A null view is enough to fire the list's item click listener for position 0.
        list.performItemClick(null, 0, 0);
        // Row 0 is item 1 although 3 was bookmarked first, so rows do not follow bookmark order.
        // The click hands the item to the detail screen through Globals, not through the intent.
        assertEquals(1, Globals.getInstance().getItem().getItemId());
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clearing empties both the list and the stored bookmarks.
        activity.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, list.getCount());
        // The cleared string splits into no ids, so loading gives an empty list.
        assertTrue(BookmarksController.loadBookmarks(activity).isEmpty());

        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsItsNothingTextWithoutBookmarks() {
        // No bookmarks are saved in this test, so the screen shows its nothing text.
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textnothing).getVisibility());
    }

    @Test
    public void iconsAreDownloadedAndStoredThenReadFromStorage() throws Exception {
        // A 10-pixel bitmap stored under goalie.png lets the test tell an icon read from storage
        // apart from a downloaded one, which this test expects to be 64 pixels wide.
        Bitmap stored = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        FileUtils.saveImageFile(stored, "goalie.png", app);
        bookmark(1, 2);
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bookmarks);

        // getView is called directly with no recycled view, so each row is built fresh; rows 0 and
        // 1 are items 1 and 2.
        ImageView downloaded = list.getAdapter().getView(0, null, list).findViewById(R.id.iconView);
        ImageView fromStorage = list.getAdapter().getView(1, null, list).findViewById(R.id.iconView);
        // Icons load asynchronously, so the test polls until both image views have a drawable.
        waitFor(() -> downloaded.getDrawable() != null && fromStorage.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) downloaded.getDrawable()).getBitmap().getWidth());
        assertEquals(10, ((BitmapDrawable) fromStorage.getDrawable()).getBitmap().getWidth());
        // The downloaded icon is also written to the pictures folder, under final.png for item 1,
        // so later rows can read it from there.
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "final.png").exists());
    }
}
