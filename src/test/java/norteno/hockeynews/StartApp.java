/*
 * launch() builds whatever activity an intent names, with the intent attached, and start() calls
 * it twice: first with the package manager's launch intent, then with the intent the splash
 * recorded. Robolectric records started activities but does not run them, so each following screen
 * must be launched by hand. texts() walks a row's views depth first and collects the text of each
 * TextView, and start() prints them one line per row.
 */
package norteno.hockeynews;

import static norteno.hockeynews.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host (README: mvn -q test -Dtest=StartApp; the
 * default test run leaves it out). It starts the stand-in news server, launches the manifest's
 * launcher activity, lets the splash timer pass, starts what the splash opens, prints the
 * list's rows and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Views that are neither a TextView nor a ViewGroup add nothing. Texts come in the order the
     * views appear in the row's tree.
     */
    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        TestSupport.get();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
        System.out.println("started " + splash.getClass().getName());
        // waitFor idles the main looper while it waits and fails after about 10 s if the splash
        // never finishes.
        waitFor(splash::isFinishing);

        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("then " + main.getClass().getName());
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
        // The wait is a fixed 3 s of wall time, with the looper idled throughout so that picture
        // loads can be delivered.
        long picturesLoaded = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > picturesLoaded);
        // getChildCount counts only the rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            System.out.println("row " + i + ": " + String.join(" | ", row));
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. With a width or height of 0,
        // createBitmap would throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
