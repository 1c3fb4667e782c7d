/*
 * Shows a font-size setting that the user changes with plus and minus buttons, previewed on a
 * sample text and saved when the screen pauses. On create it loads the stored offset, reads the
 * sample text's layout size in scaled pixels, and shows that size plus the offset. Each button
 * press changes the offset by one and reapplies it; the back icon starts MainActivity.
 */
package norteno.hockeynews.ViewControlles.SettingsVC;

import norteno.hockeynews.Controllers.Settings.SettingsController;
import norteno.hockeynews.Models.Settings;
import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

public class SettingsActivity extends Activity {

    String TAG = "SettingsActivity";
    Settings settings = new Settings();
    TextView exampleText;
    float exampleTextDef;

    /**
     * Window.setStatusBarColor exists only from Lollipop, hence the API annotation.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.font));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings.setFontSize(SettingsController.loadFontSize(this));

        ImageView back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });

        Button plus = findViewById(R.id.fontPlus);
        Button minus = findViewById(R.id.fontMinus);

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising stops once the offset reaches 10.
                if(settings.getFontSize() < 10){
                    settings.setFontSize(settings.getFontSize()+ 1f);
                    refreshText();
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowering stops once the offset reaches 0.
                if(settings.getFontSize()>0){
                    settings.setFontSize(settings.getFontSize() - 1f);
                    refreshText();
                }
            }
        });

        exampleText = findViewById(R.id.exampleTextNews);

        // The base size is read before the first refreshText, so the offset is added to the
        // layout's size and not to an already enlarged one: base 14sp with offset 3 gives 17sp.
        exampleTextDef = getSP(exampleText.getTextSize());

        refreshText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the offset when the back icon opens MainActivity.
        SettingsController.saveFontSize(this, settings);
    }

    private void refreshText(){
        exampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,exampleTextDef+settings.getFontSize());
    }

    /**
     * Converts pixels to scaled pixels: 42px at scaledDensity 3 gives 14sp.
     */
    public float getSP(float px){
        return px / this.getResources().getDisplayMetrics().scaledDensity;
    }
}
