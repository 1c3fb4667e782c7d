/*
 * Shows the about screen, whose back button opens the main screen and whose version label is
 * filled once in onCreate from Utils.getVersionInfo with the application context.
 */
package norteno.hockeynews.ViewControlles.AboutVC;

import norteno.hockeynews.Classes.Utils;
import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class AboutActivity extends Activity {
    String TAG = "AboutActivity";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ImageView backIcon = findViewById(R.id.backBtn);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The intent is explicit, has no flags, and this screen is not finished here.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        TextView textView = findViewById(R.id.app_version);
        // The label reads "Версия", a space, then whatever string the helper returns.
        textView.setText("Версия " + Utils.getVersionInfo(getApplicationContext()));

    }

}
