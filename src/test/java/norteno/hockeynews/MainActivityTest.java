/*
 * Robolectric tests of the main list screen against the shared local news server from TestSupport.
 * The Globals singleton holds the scroll position, the activity stack and the tapped item, so
 * setUp resets it before each test and the tests read it back afterwards. synced() builds a fully
 * started activity and waits, running the main looper, until the list holds four rows. The other
 * tests use that result, or build the activity themselves, to check the stored rows, the sync,
 * error handling, pull to refresh, the menu and row taps.
 */
package norteno.hockeynews;

import static norteno.hockeynews.TestSupport.item;
import static norteno.hockeynews.TestSupport.volleyThreads;
import static norteno.hockeynews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import newsserver.NewsServer;
import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Classes.VolleySingleton;
import norteno.hockeynews.Controllers.Users.UserController;
import norteno.hockeynews.CustomDrawler.CustomDrawer;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.ViewControlles.AboutVC.AboutActivity;
import norteno.hockeynews.ViewControlles.BookmarksVC.BookmarksActivity;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;
import norteno.hockeynews.ViewControlles.SettingsVC.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shared server, kept so tests can change its bundle and read its visit counts.
     */
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        // TestSupport.get creates the server on the first call and returns the same one
        // afterwards, so a setting a test changes on it lasts into later tests.
        server = TestSupport.get();
        // Tests below set the scroll position to 3 or 2, so it is reset here so that each test
        // starts at 0 with an empty stack.
        Globals.getInstance().setScrollPosition(0);
        Globals.getInstance().getActivityStack().clear();
    }

    // A sync still running must not answer into the next test, whose looper no longer holds this
    // test's dialog.
    @After
    public void tearDown() {
        // The predicate accepts every request, so the whole queue is emptied.
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
    }

    /**
     * setup() runs create, start and resume. waitFor idles the main looper in 20 ms steps, at most
     * 500 times (about 10 s), and fails the test if four rows never appear.
     */
    private MainActivity synced() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 4);
        return activity;
    }

    @Test
    public void storedItemsShowBeforeTheSyncWithTheHeadlineFirst() {
        // The items are saved before the activity exists. Only create() runs and the main looper
        // is never idled, so the rows read below come from this file and no server answer has been
        // delivered yet.
        FileUtils.writeDataLocal(new ArrayList<>(Arrays.asList(
                item(7, "Top", ItemType.SIMPLE, "2026-12-01 10:00:00"),
                item(8, "Second", ItemType.SIMPLE, "2026-11-30 09:05:00"))), RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        ListView list = activity.findViewById(R.id.listView);

        View headline = list.getAdapter().getView(0, null, list);
        assertEquals("Top", ((TextView) headline.findViewById(R.id.titleLabel)).getText().toString());
        // The row at position 0 is the headline. Its layout has no short body view, so the lookup
        // returns null.
        assertNull(headline.findViewById(R.id.shortBodyLabel));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Second", ((TextView) row.findViewById(R.id.titleLabel)).getText().toString());
        // TestSupport.item builds the short body as "short " plus the title.
        assertEquals("short Second", ((TextView) row.findViewById(R.id.shortBodyLabel)).getText().toString());
        // The stored "2026-11-30 09:05:00" is shown as day, month name, year and minutes, with the
        // seconds dropped.
        assertEquals("30 Nov 2026 09:05", ((TextView) row.findViewById(R.id.dateLabel)).getText().toString());
    }

    @Test
    public void pushTokenIsLogged() {
        Robolectric.buildActivity(MainActivity.class).create();
        // Only create() runs, so the token must be logged during onCreate, under the tag
        // MainActivity.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("Push token: ")));
    }

    @Test
    public void syncMergesServerItemsWithCountsAndSavesThem() throws Exception {
        // Item 2 is stored with a title the server does not send. After the sync, index 1 holds
        // the server's title, so the server's copy replaced the stored one.
        FileUtils.writeDataLocal(new ArrayList<>(Arrays.asList(
                item(2, "Old title", ItemType.SIMPLE, "2026-12-10 00:00:00"))), RuntimeEnvironment.getApplication());
        MainActivity activity = synced();

        ArrayList<Item> saved = FileUtils.loadDataLocal(activity);
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = saved.get(i).getItemId();
            // Each saved visit count must equal what the server holds for that id at the time of
            // the check.
            assertEquals(server.visits(ids[i]), saved.get(i).getVisitCount());
        }
        // Saved order is by id: the two server-only items, 1 and 3, join the stored 2 in ascending
        // place.
        assertEquals("[1, 2, 3, 4]", Arrays.toString(ids));
        assertEquals("Вратарь продлил контракт", saved.get(1).getTitle());
        assertEquals(2, saved.get(0).getCommentCount());
        assertEquals(1, saved.get(1).getCommentCount());
        // The server returns the token it was sent, or a new one when the token is empty, and the
        // app stores it on the local user.
        assertFalse(UserController.getLocalUser(activity).getToken().isEmpty());
        ListView list = activity.findViewById(R.id.listView);
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 is item 2, whose comment count of 1 is checked above.
        assertEquals("1", ((TextView) row.findViewById(R.id.commentsLabel)).getText().toString());
        // The dialog shown during the sync has been dismissed once the rows arrived.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void errorAnswerShowsToastAndFillsNothing() throws Exception {
        // The server answers every request whose bundle differs from this one with an error
        // result, and the app sends its own bundle. The finally block restores it because the
        // server is shared with later tests.
        server.setBundle("another.bundle");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "Loading error".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());
            // A failed sync leaves the list empty and writes nothing to the stored file.
            assertTrue(FileUtils.loadDataLocal(activity).isEmpty());
        } finally {
            server.setBundle("norteno.hockeynews");
        }
    }

    @Test
    public void pullToRefreshScrollsToTopAndSyncsAgain() throws Exception {
        MainActivity activity = synced();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !first.isShowing());
        long threads = volleyThreads();
        Globals.getInstance().setScrollPosition(3);

        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh the way a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshControl))).onRefresh();

        assertEquals(0, Globals.getInstance().getScrollPosition());
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog object is shown for the second sync rather than the first being reused.
        assertNotSame(first, second);
        waitFor(() -> !second.isShowing());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void menuOpensAndClosesAndItsEntriesOpenTheScreens() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming again must not add a second drawer, which the count below checks.
        MainActivity activity = main.pause().resume().get();
        ViewGroup layout = activity.findViewById(R.id.relative_layout);
        int drawers = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            drawers += layout.getChildAt(i) instanceof CustomDrawer ? 1 : 0;
        }
        assertEquals(1, drawers);
        View backdrop = activity.findViewById(R.id.blackBackground);
        assertEquals(View.INVISIBLE, backdrop.getVisibility());

        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        // The root view of the About entry stands for the drawer panel, which becomes visible with
        // the backdrop.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuAbout).getRootView().getVisibility());
        activity.findViewById(R.id.backDrawer).performClick();
        assertEquals(View.INVISIBLE, backdrop.getVisibility());

        int[] entries = {R.id.menuBookmarks, R.id.menuSettings, R.id.menuAbout};
        Class<?>[] screens = {BookmarksActivity.class, SettingsActivity.class, AboutActivity.class};
        // entries and screens are matched by index. getNextStartedActivity removes the intent it
        // returns, so each pass sees only the intent started by its own click.
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tappingARowOpensTheDetailOfThatItem() throws Exception {
        MainActivity activity = synced();
        ListView list = activity.findViewById(R.id.listView);
        // Rows are in id order 1 to 4, so position 2 is item 3.
        list.performItemClick(null, 2, 0);

        assertEquals(3, Globals.getInstance().getItem().getItemId());
        // The tapped position becomes the stored scroll position.
        assertEquals(2, Globals.getInstance().getScrollPosition());
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
