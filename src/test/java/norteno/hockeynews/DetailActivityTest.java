/*
 * Robolectric tests for the detail screen, run against the test news server that TestSupport
 * provides. Each test puts its item in Globals and builds the screen with an intent that carries
 * only the caller's class name, so the item reaches the screen through Globals. The tests cover
 * showing, sharing and back navigation, a visit per resume, comment sync and caching, adding a
 * comment after a name prompt, and a bookmark toggle saved on leaving. Server changes such as
 * failing mode or another bundle are undone in finally blocks, so later tests see a normal server.
 */
package norteno.hockeynews;

import static norteno.hockeynews.TestSupport.item;
import static norteno.hockeynews.TestSupport.volleyThreads;
import static norteno.hockeynews.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import newsserver.NewsServer;
import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Controllers.Bookmark.BookmarksController;
import norteno.hockeynews.Models.Comment;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.get();
        // The activity stack lives in a process-wide singleton and would carry earlier tests'
        // screens into this one, changing where back goes.
        Globals.getInstance().getActivityStack().clear();
    }

    /**
     * Returns the controller rather than the activity, so tests can also drive pause, resume and
     * destroy.
     */
    static ActivityController<DetailActivity> open(Item item) {
        Globals.getInstance().setItem(item);
        // The Class extra names the screen this one was opened from; back starts that screen when
        // it is not on Globals' activity stack.
        Intent intent = new Intent().putExtra("Class", MainActivity.class.getName());
        // setup runs create, start, postCreate, resume and visible, so work the screen begins on
        // resume has already started when this returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemSharesAndGoesBack() {
        DetailActivity activity = open(item(5, "Match", ItemType.SIMPLE, "2026-12-16 21:40:00")).get();

        assertEquals("Match", text(activity.getWindow().getDecorView(), R.id.titleLabel));
        // The detail shows the body text and the date reformatted without seconds.
        assertEquals("body Match", text(activity.getWindow().getDecorView(), R.id.bodyLabel));
        assertEquals("16 Dec 2026 21:40", text(activity.getWindow().getDecorView(), R.id.dateLabel));
        TextView source = activity.findViewById(R.id.sourceLabel);
        assertEquals("source Match", source.getText().toString());
        // The source link is drawn underlined through the paint flags, not through styled text.
        assertTrue((source.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.commentsCountLabel).getVisibility());

        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing starts an ACTION_SEND intent with plain text.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        // With the stack empty, back starts the caller named in the intent.
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once MainActivity's name is on the stack, back finishes this screen instead of starting
        // a new one.
        Globals.getInstance().getActivityStack().add(MainActivity.class.getName());
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachResumeSendsAVisit() throws Exception {
        // The count is read before opening, so the test holds whatever visits earlier tests sent
        // for item 4.
        int before = server.visits(4);
        ActivityController<DetailActivity> detail = open(item(4, "Tickets", ItemType.ADVERTISING, "2026-12-13 12:00:00"));
        // Opening sends one visit; a pause followed by a resume sends a second, so each resume
        // counts once.
        waitFor(() -> visits(4) == before + 1);
        detail.pause().resume();
        waitFor(() -> visits(4) == before + 2);
    }

    /**
     * Turns the checked exception into an AssertionError so this can be called inside the waitFor
     * lambda.
     */
    private int visits(int id) {
        try {
            return server.visits(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheServersCommentsAndMergesThemByIdOnTheNextSync() throws Exception {
        Item item = item(1, "Final", ItemType.SIMPLE, "2026-12-16 21:40:00");
        // volleyThreads is read after round 0 and must be the same after round 1, so opening the
        // screen again adds nothing to that count.
        long threads = 0;
        for (int round = 0; round < 2; round++) {
            DetailActivity activity = open(item).get();
            LinearLayout comments = activity.findViewById(R.id.commentsLayout);
            waitFor(() -> comments.getChildCount() == 2);

            // The author text is first name, space, last name, and the circle shows initials; one
            // initial with a trailing space fits an empty last name.
            assertEquals("Анна ", text(comments.getChildAt(0), R.id.authorView));
            assertEquals("А", text(comments.getChildAt(0), R.id.circleTextView));
            assertEquals("Иван Петров", text(comments.getChildAt(1), R.id.authorView));
            assertEquals("ИП", text(comments.getChildAt(1), R.id.circleTextView));
            assertEquals("Отличная игра!", text(comments.getChildAt(1), R.id.messageBody));
            assertEquals("16 Dec 2026 22:10", text(comments.getChildAt(1), R.id.dateView));
            // Both server comments are now in the cache file for content 1. On round 1 they are
            // merged by id, so the count stays 2 instead of becoming 4.
            assertEquals(2, FileUtils.loadCommentDataLocal(activity, 1).size());
            if (round == 0) {
                threads = volleyThreads();
            }
        }
        assertEquals(threads, volleyThreads());
    }

    /**
     * Builds a comment for content 7 marked outside = 1, like a server comment, with its date in
     * display form.
     */
    private static Comment cached(int id, String date) {
        Comment comment = new Comment();
        comment.setItemId(id);
        comment.setContentId(7);
        comment.setBuserFirstName("Олег");
        comment.setBuserLastName("");
        comment.setMessageBody("text " + id);
        comment.setDate(date);
        comment.setOutside(1);
        return comment;
    }

    @Test
    public void cachedCommentsGoNewestFirstAcrossMonthsAndShowWhenTheServerFails() throws Exception {
        // The November comment is written first, but the December one is newer and must show on
        // top; compared as text, its leading 05 would sort below the 30 of the November day.
        FileUtils.writeCommentDataLocal(new ArrayList<>(Arrays.asList(cached(201, "30 Nov 2026 10:00"),
                cached(202, "05 Dec 2026 10:00"))), RuntimeEnvironment.getApplication(), 7);
        Item item = item(7, "Cached", ItemType.SIMPLE, "2026-12-05 10:00:00");
        LinearLayout comments = open(item).get().findViewById(R.id.commentsLayout);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("05 Dec 2026 10:00", text(comments.getChildAt(0), R.id.dateView));

        // While the server fails, the screen must still show the two cached comments.
        server.setFailing(true);
        try {
            LinearLayout shown = open(item).get().findViewById(R.id.commentsLayout);
            waitFor(() -> shown.getChildCount() == 2);
        } finally {
            server.setFailing(false);
        }
    }

    @Test
    public void commentsIconScrollsEvenWhenTheCommentSyncFails() {
        // Another bundle name makes the comment sync fail for this app; tapping the comments icon
        // must still work without throwing.
        server.setBundle("another.bundle");
        try {
            DetailActivity activity = open(item(6, "Refused", ItemType.SIMPLE, "2026-12-16 21:40:00")).get();
            activity.findViewById(R.id.commentsIcon).performClick();
            // Runs whatever the tap posted to the main looper, so a failure there would surface in
            // this test.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.setBundle("norteno.hockeynews");
        }
    }

    /**
     * Types into the latest dialog's EditText, presses its positive button and idles the main
     * looper, so the follow-up toast or next dialog exists before the caller checks it.
     */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addingACommentAsksForANameFirstAndRefusesEmptyText() throws Exception {
        DetailActivity activity = open(item(2, "Goalie", ItemType.SIMPLE, "2026-12-15 10:05:00")).get();
        LinearLayout comments = activity.findViewById(R.id.commentsLayout);
        // Item 2 has one server comment, so one row is shown before any is added.
        waitFor(() -> comments.getChildCount() == 1);

        // No login is stored yet, so the first tap asks for a user name.
        activity.findViewById(R.id.addCommentButton).performClick();
        assertEquals("Имя пользователя", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // An empty name is refused with a toast, and no comment dialog follows.
        answer("");
        assertEquals("Имя не должно быть пустым!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.addCommentButton).performClick();
        // Once a name is given, the comment dialog opens straight away; an empty message is
        // refused as well.
        answer("Пётр");
        assertEquals("Комментарий", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer("");
        assertEquals("Сообщение не должно быть пустым!", ShadowToast.getTextOfLatestToast());

        // The name is now stored, so this tap goes straight to the comment dialog.
        activity.findViewById(R.id.addCommentButton).performClick();
        assertEquals("Комментарий", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer("Вперёд!");

        // The new comment is stored under content 2 with the given name, next to the server's one,
        // and shown as a second row.
        ArrayList<Comment> stored = FileUtils.loadCommentDataLocal(activity, 2);
        assertEquals(2, stored.size());
        assertTrue(stored.stream().anyMatch(c -> "Вперёд!".equals(c.getMessageBody()) && "Пётр".equals(c.getBuserFirstName())));
        assertEquals(2, comments.getChildCount());
    }

    private static int icon(DetailActivity activity) {
        // Reads the resource id that the button's drawable was created from, so the test can
        // compare it with the two bookmark icons.
        return shadowOf(((ImageButton) activity.findViewById(R.id.bookmark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookmarkButtonTogglesAndTheStateIsSavedOnLeaving() {
        Item item = item(3, "Review", ItemType.VIDEO, "2026-12-14 18:00:00");
        ActivityController<DetailActivity> detail = open(item);
        DetailActivity activity = detail.get();
        // Preferences are fresh, so the item starts out not bookmarked.
        assertEquals(R.drawable.icon_bookmark, icon(activity));

        activity.findViewById(R.id.bookmark).performClick();
        // containId reads the controller's in-memory list, so the toggle counts at once, before
        // anything is saved.
        assertTrue(BookmarksController.containId(3));
        assertEquals(R.drawable.icon_bookmark_selected, icon(activity));
        activity.findViewById(R.id.bookmark).performClick();
        assertFalse(BookmarksController.containId(3));
        assertEquals(R.drawable.icon_bookmark, icon(activity));
        // The third click leaves the item bookmarked, and tearing the screen down is what saves
        // it.
        activity.findViewById(R.id.bookmark).performClick();
        detail.pause().stop().destroy();

        // A new screen for the same item reads the saved bookmarks and shows the selected icon.
        assertEquals(R.drawable.icon_bookmark_selected, icon(open(item).get()));
    }
}
