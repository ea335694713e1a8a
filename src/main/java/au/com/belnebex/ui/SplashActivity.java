package au.com.belnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The launcher. Every cold start comes here: the launcher itself, a widget, a push or the radio
 * notification, the last three with an "action" extra (and what it needs) for MainActivity.
 * It waits for the config boot that CricketApp started, because the onboarding pages come from
 * the remote config, then opens OnBoardingActivity while onboarding pages are pending, otherwise
 * MainActivity; either one gets the extras. BackgroundLoginActivity runs on top: it loads the series list that
 * the sections read and restores a stored Gigya session. It finishes, so the next screen becomes
 * the base of the task.
 */
public class SplashActivity extends BaseActivity {

    /**
     * The boot never reports a failure to the app, so the wait ends after CONFIG_TIMEOUT anyway
     * and the app starts on the config defaults.
     */
    private static final long CONFIG_TIMEOUT = TimeUnit.SECONDS.toMillis(10);
    private static final long POLL_DELAY = 250;
    private final Handler handler = new Handler();
    private long startTime;
    private final Runnable configPoll = new Runnable() {
        @Override
        public void run() {
            if (CricketApp.isConfigReady() || System.currentTimeMillis() - startTime > CONFIG_TIMEOUT) {
                openNext();
            } else {
                handler.postDelayed(configPoll, POLL_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        handler.post(configPoll);
    }

    private void openNext() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        if (!preferences.getOnBoardingScreens().isEmpty()) {
            Intent onBoarding = new Intent(this, OnBoardingActivity.class);
            onBoarding.putExtras(getIntent());
            startActivity(onBoarding);
        } else {
            Intent main = new Intent(this, MainActivity.class);
            main.putExtras(getIntent());
            startActivity(main);
        }
        startActivity(new Intent(this, BackgroundLoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(configPoll);
        super.onDestroy();
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }
}
