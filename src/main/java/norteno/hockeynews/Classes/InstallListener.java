/*
 * Reacts to a broadcast carrying a "referrer" extra by opening the about screen or the main
 * screen. The referrer is split into &-separated pairs, and only the value of the first pair is
 * compared, ignoring case, with startAbout and startMain. A missing referrer or any other value
 * only leads to logging.
 */
package norteno.hockeynews.Classes;

import norteno.hockeynews.ViewControlles.AboutVC.AboutActivity;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class InstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MyApp", "INSTALL LISTENER");

        String referrer = intent.getStringExtra("referrer");

        if (referrer != null) {
            Log.d("MyApp", "Received the following intent " + referrer);
        }

        if (referrer == null) {
            return;
        }

        // Whitespace around each & is dropped, and an empty referrer still gives one empty item,
        // so get(0) below never fails.
        List<String> items = Arrays.asList(referrer.split("\\s*&\\s*"));

        Log.d("MyApp", "Items "+items.toString());

        // Only the value of the first pair is used. Its key and any later pairs are ignored, and a
        // first pair without a value counts as an empty one.
        List<String> param1 = Arrays.asList(items.get(0).split("\\s*=\\s*"));
        String param1_value = (param1.size() > 1) ? param1.get(1) : "";

        Log.d("MyApp", "Param1 = " + param1_value);

        // E.g. referrer "mode = STARTABOUT&x=1" gives the value STARTABOUT, which matches here.
        if (param1_value.equalsIgnoreCase("startAbout")){
            Intent intent1 = new Intent();
            intent1.setClass(context, AboutActivity.class);
            // The receiver's context is not an activity, so starting an activity from it needs a
            // new task.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (param1_value.equalsIgnoreCase("startMain")) {
            Intent intent2 = new Intent();
            intent2.setClass(context, MainActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}
