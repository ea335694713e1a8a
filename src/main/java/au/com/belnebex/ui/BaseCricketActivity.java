package au.com.belnebex.ui;

import android.content.Context;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;

import com.bralevik.common.util.OmLogger;

/**
 * Base of the connect (account) screens, which use the window's action bar and report controller
 * errors themselves.
 */
public abstract class BaseCricketActivity extends BaseActivity implements ControllerErrorListener {

    private static final String TAG = "BaseCricketActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        attach(newBase);
    }

    /**
     * Called with the base context as soon as it is attached, before onCreate.
     */
    protected abstract void attach(Context context);

    @Override
    public void onControllerError(ControllerError error) {
        OmLogger.error(TAG, "controller error: " + error.getCode() + " " + error.getMessage());
        AnalyticsTracker.newInstance().trackNetworkError(error);
    }
}
