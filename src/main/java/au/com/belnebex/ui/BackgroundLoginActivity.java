/*
 * Holds a loading screen open while the series list loads and, when stored credentials allow, the
 * Gigya account info is fetched, then closes itself. onCreate schedules a poll on a Handler and
 * starts the SeriesListController load. On success the controller is stored app-wide and
 * checkSavedSession either fetches account info or ends the wait. Every path that ends the work
 * sets loginDone. The poll finishes the activity once that flag is set or LOGIN_TIMEOUT has
 * passed, and Back presses are swallowed.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.os.Handler;

import au.com.belnebex.AccountController;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.match.SeriesListController;

import com.cricketnetwork.R;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import java.util.concurrent.TimeUnit;

/**
 * Performs the initial data fetches that can happen in the background.
 * It has a timer; once login is done or the timeout has passed, the screen goes away.
 */
public class BackgroundLoginActivity extends BaseActivity implements ControllerErrorListener {
    private SeriesListController loginController;
    /**
     * Set when loading ends for any reason: a series load error, no stored session, or an
     * account-info reply. It is read only by pollRunnable.
     */
    private boolean loginDone;
    /**
     * Taken in the constructor, so the timeout counts from instantiation rather than from
     * onCreate.
     */
    private long startTime;
    private Handler handler;

    /**
     * With a 3 s poll the limit is noticed late. Polls run at 3, 6, … 18 s, and 18000 is not above
     * 20000. The poll at 21 s is the first to pass, so the worst case is about 21 s.
     */
    private static final long LOGIN_TIMEOUT = TimeUnit.SECONDS.toMillis(20);
    private static final long POLL_DELAY = TimeUnit.SECONDS.toMillis(3);
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Either condition ends the loop. Otherwise the poll reschedules itself, removing any
            // queued copy first so only one poll is ever pending.
            if (loginDone || System.currentTimeMillis() - startTime > LOGIN_TIMEOUT) {
                handler.removeCallbacks(pollRunnable);
                finish();
            } else {
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, POLL_DELAY);
            }
        }
    };

    public BackgroundLoginActivity() {
        startTime = System.currentTimeMillis();
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_login);
        // The first poll is queued before loading starts, so the timeout still applies if the load
        // never calls back.
        handler.postDelayed(pollRunnable, POLL_DELAY);
        startLogin();
    }

    private void startLogin() {
        // Results return through these method references, so load errors reach onLoginError rather
        // than onControllerError.
        loginController = new SeriesListController(CricketApp.getInstance(), this::onLoginSuccess, this::onLoginError);
        loginController.load(CricketApp.getInstance());
    }

    @Override
    public void onBackPressed() {
        // prohibit backing out!!
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    /**
     * The controller is published before the session check, so it stays set even if the account
     * fetch later fails or times out.
     */
    private void onLoginSuccess() {
        CricketApp.setMatchController(loginController);
        checkSavedSession();
    }

    /**
     * A failed series load ends the wait at the next poll instead of after the full timeout.
     */
    private void onLoginError(ControllerError controllerError) {
        loginDone = true;
    }

    private void checkSavedSession() {
        final AppPreferences preferences = AppPreferences.getInstance(this);

        AppPreferences.AvsGigyaCredentials avsCredentials = preferences.getAvsGigyaCredentials();
        AppPreferences.GigyaCredentials gigyaCredentials = preferences.getGigyaCredentials();

        // account info is only fetched when both credential sets are stored
        if (isSessionReady(avsCredentials, gigyaCredentials)) {
            fetchAccountInfo();
        } else {
            loginDone = true;
        }
    }

    /**
     * Both credential sets must report stored values. A null argument would throw
     * NullPointerException.
     */
    static boolean isSessionReady(AppPreferences.AvsGigyaCredentials avsCredentials,
                                  AppPreferences.GigyaCredentials gigyaCredentials) {
        return avsCredentials.hasCredentials() && gigyaCredentials.hasCredentials();
    }

    /**
     * The Avs credentials are read now and captured by the listener, so the response handler sees
     * the values present when the request was sent.
     */
    private void fetchAccountInfo() {
        final AppPreferences preferences = AppPreferences.getInstance(this);

        preferences.getGigyaCredentials();
        final AppPreferences.AvsGigyaCredentials avsCredentials = preferences.getAvsGigyaCredentials();
        GSResponseListener listener = (methodName, response, context) -> onAccountInfoResponse(avsCredentials, methodName, response, context);

        // Initialises the manager only when it or its API is missing, before the calls below use
        // getGigyaManager().
        if (CricketApp.getGigyaManager() == null || CricketApp.getGigyaManager().getApi() == null) {
            CricketApp.initGigyaManager(this);
        }
        CricketApp.getGigyaManager().setActivity(this);
        GSAPI api = CricketApp.getGigyaManager().getApi();
        GSObject objParams = new GSObject();
        objParams.put("include", "profile, data,  identities-all");
        // The reply reaches onAccountInfoResponse through the listener built above.
        api.sendRequest("accounts.getAccountInfo", objParams, true, listener, null);
    }

    /**
     * A nonzero error code leaves avsId and bblId null. That skips the team send and triggers the
     * Avs id send with the stored email; the user is still marked logged in and the wait ends.
     * Example: data holding no avsID gives avsId null, so sendAvsId(avsCredentials.email) runs.
     */
    private void onAccountInfoResponse(AppPreferences.AvsGigyaCredentials avsCredentials, String methodName, GSResponse response, Object context) {
        int errorCode = response.getErrorCode();
        String avsId = null;
        String bblId = null;
        if (errorCode == 0) {
            // A missing data object becomes an empty GSObject, so the reads below fall back to
            // their defaults.
            GSObject account = response.getObject("data", new GSObject());
            avsId = account.getString("avsID", null);
            String cmsTeamId = account.getString("bbl_team", "");
            bblId = AccountController.teamNameToId(cmsTeamId);
        }
        if (bblId != null && AppPreferences.getInstance(CricketApp.getInstance())
                .isBblSessionEligible(bblId)) {
            // Concatenating with the empty string turns the favourite club value into a String.
            AccountController.sendBblTeam(""
                    + AppPreferences.getInstance(CricketApp.getInstance())
                    .getFavouriteClubTeam());
        }

        // set a flag to indicate that we have attempted to get account info.
        CricketApp.getAppState().setLoggedIn(true);

        CricketApp.initGigyaManager(this);
        CricketApp.getGigyaManager().setActivity(this);
        // Set before the Avs id send, so the next poll may close the screen whether or not that
        // send has finished.
        loginDone = true;

        if (avsId == null) {
            AccountController.sendAvsId(avsCredentials.email);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the queued poll so it cannot call finish() after destruction or keep this activity
        // referenced through the Handler.
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public void onControllerError(ControllerError controllerError) {
        loginDone = true;
    }

}
