/*
 * A side-menu view that inflates its layout into itself and wires three entries to start the
 * bookmarks, settings and about screens through the context it was given. Entries are paired with
 * screen classes by array position, so both arrays must keep the same length and order. The two
 * public toggles switch the clickability of every entry at once.
 */
package norteno.hockeynews.CustomDrawler;

import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.AboutVC.AboutActivity;
import norteno.hockeynews.ViewControlles.BookmarksVC.BookmarksActivity;
import norteno.hockeynews.ViewControlles.SettingsVC.SettingsActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The side menu. Its entries open the bookmarks, settings and about screens; the screen that
 * holds it adds it to parent and slides it in and out.
 */
public class CustomDrawer extends RelativeLayout {
    private final View[] entries;

    public CustomDrawer(final Context context, RelativeLayout parent) {
        super(context);
        inflate(context, R.layout.custom_drawer, this);

        entries = new View[]{findViewById(R.id.menuBookmarks), findViewById(R.id.menuSettings),
                findViewById(R.id.menuAbout)};
        final Class<?>[] screens = {BookmarksActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Copying the class into a final local gives each anonymous listener its own screen;
            // the changing loop index cannot be captured.
            final Class<?> screen = screens[i];
            entries[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, screen));
                }
            });
        }
    }

    public void trueClickable() {
        setEntriesClickable(true);
    }

    public void falseClickable() {
        setEntriesClickable(false);
    }

    private void setEntriesClickable(boolean clickable) {
        for (View entry : entries) {
            entry.setClickable(clickable);
        }
    }
}
