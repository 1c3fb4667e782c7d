/*
 * Checks the font size setting. sp() turns a view's pixel text size back into sp, and press()
 * clicks a view a given number of times. From the default of 16 sp, twelve presses on plus stop at
 * 26 and twelve on minus stop at 16, so the offset stays between 0 and 10. The offset of 3 then
 * shows in a newly built settings screen and in a detail screen.
 */
package norteno.hockeynews;

import static norteno.hockeynews.TestSupport.item;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.ViewControlles.DetailVC.DetailActivity;
import norteno.hockeynews.ViewControlles.SettingsVC.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static float sp(Activity activity, int id) {
        // getTextSize is in pixels. Dividing by scaledDensity gives the sp value, so 16 sp reads
        // 16 whatever the screen density.
        return ((TextView) activity.findViewById(id)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private static void press(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void plusAndMinusStayWithinZeroAndTenAndTheDetailAppliesTheOffset() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = settings.get();
        press(activity, R.id.fontPlus, 12);
        assertEquals(26f, sp(activity, R.id.exampleTextNews), 0.01f);
        press(activity, R.id.fontMinus, 12);
        assertEquals(16f, sp(activity, R.id.exampleTextNews), 0.01f);
        press(activity, R.id.fontPlus, 3);
        // The first screen is destroyed, so the 19 seen next must come from the stored offset.
        settings.pause().stop().destroy();

        assertEquals(19f, sp(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.exampleTextNews), 0.01f);
        DetailActivity detail = DetailActivityTest.open(item(5, "Match", ItemType.SIMPLE, "2026-12-16 21:40:00")).get();
        // With an offset of 3, title, date and body read 23, 15 and 19, which are base sizes of
        // 20, 12 and 16 each raised by 3.
        assertEquals(23f, sp(detail, R.id.titleLabel), 0.01f);
        assertEquals(15f, sp(detail, R.id.dateLabel), 0.01f);
        assertEquals(19f, sp(detail, R.id.bodyLabel), 0.01f);
    }
}
