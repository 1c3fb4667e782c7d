/*
 * Robolectric tests for the about screen and the install-referrer broadcast. The about test reads
 * the version text and checks that back starts the main screen. The referrer test sends the
 * broadcast with several referrer extras and checks which activity the application starts, if any.
 */
package norteno.hockeynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import norteno.hockeynews.ViewControlles.AboutVC.AboutActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndReferrerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersionAndGoesBackToTheList() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Версия 1.0 1", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent referred(String referrer) {
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            broadcast.putExtra("referrer", referrer);
        }
        app.sendBroadcast(broadcast);
        // Robolectric delivers broadcasts through the main looper, so the receiver has only run
        // once the looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // broadcast started, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installReferrerOpensTheScreenItNames() {
        assertEquals(AboutActivity.class.getName(), referred("utm_content=startAbout").getComponent().getClassName());
        // Spaces around = and &, upper-case letters and a second parameter are all accepted here.
        assertEquals(MainActivity.class.getName(), referred("utm_content = STARTMAIN & utm_source=x").getComponent().getClassName());
        assertNull(referred("utm_content=other"));
        assertNull(referred("utm_content"));
        assertNull(referred(null));
    }
}
