package norteno.hockeynews.ViewControlles;

import norteno.hockeynews.R;
import norteno.hockeynews.ViewControlles.MainVC.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    Timer timer;

    /**
     * setStatusBarColor exists only from API 21, hence the RequiresApi annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.font));

        // Создание конфигурации активации
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
// Инициализация AppMetrica SDK
        YandexMetrica.activate(getApplicationContext(), config);
// Отслеживание активности пользователей
        YandexMetrica.enableActivityAutoTracking(getApplication());

        // Timer runs its task on its own background thread after 2000 ms, so startApp is not
        // called on the main thread. onDestroy cancels it, so a splash that is left or recreated
        // before then opens nothing, and the thread ends.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                startApp();
            }
        }, 2000);
    }

    private void startApp() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);

        startActivity(intent);

        // Finishing the splash removes it from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
