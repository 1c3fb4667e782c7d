/*
 * Checks the splash screen's timed hand-off. After 2.5 s of real time the splash must have started
 * the main list and be finishing, but if it is backed out of and destroyed at once, nothing has
 * been started after the same wait.
 */
package norteno.hockeynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import norteno.hockeynews.ViewControlles.MainVC.MainActivity;
import norteno.hockeynews.ViewControlles.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheListAndFinishes() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Real time passes with the main looper left idle, so whatever the splash uses to wait
        // must run without the test idling the looper.
        Thread.sleep(2500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void leavingWithinTwoSecondsOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        // The destroyed splash has recorded no intent, so its timed start did not fire.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
