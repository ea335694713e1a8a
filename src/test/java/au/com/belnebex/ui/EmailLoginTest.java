/*
 * Robolectric tests of email sign-in started from the connect screen. openEmailLogin clicks the
 * connect screen's email button, checks which activity it started, and builds that activity from
 * the captured intent. connect fills in both fields and taps connect. The sign-in state is read
 * from CricketApp's app state and the stored profile from AppPreferences. The tests cover three
 * cases: a valid address finishes with RESULT_OK and signs the user in; an address without an at
 * sign gets the validation dialog and stays on screen; a log-out question that survives a recreate
 * still signs the user out once confirmed.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Email sign-in as the connect screen opens it: the Gigya stand-in answers the login and the app
 * keeps the user signed in; an address that is not an email is refused first.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void connectWithEmailAndPasswordSignsTheUserIn() {
        SocialConnectEmailLoginActivity login = openEmailLogin();
        // Checking the signed-out state first shows that the sign-in below is what changes it.
        assertFalse(CricketApp.getAppState().isLoggedIn());

        connect(login, "fan@example.com", "secret12");

        settle(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CricketApp.getAppState().isLoggedIn());
        // The email profile stores the address as its userName.
        AppPreferences.SocialProfile profile = AppPreferences.getInstance(login).getEmailProfile();
        assertEquals("fan@example.com", profile.userName);
        assertTrue(profile.loggedIn);
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeSigningIn() {
        SocialConnectEmailLoginActivity login = openEmailLogin();

        // This address has no at sign, so the validation message is expected before any sign-in is
        // tried.
        connect(login, "fan.example.com", "secret12");

        // The validation dialog appears later, so the test waits for it before reading its text.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.connect_validation_email)));
        assertFalse(login.isFinishing());
        assertFalse(CricketApp.getAppState().isLoggedIn());
    }

    /** The account screen opens the connect screen, whose email button opens the email login. */
    private static SocialConnectEmailLoginActivity openEmailLogin() {
        SocialConnectActivity connect = Robolectric.buildActivity(SocialConnectActivity.class).setup().get();
        connect.findViewById(R.id.btn_email).performClick();
        Intent intent = shadowOf(connect).getNextStartedActivity();
        assertEquals(SocialConnectEmailLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent keeps whatever extras the connect screen
        // put on it.
        return Robolectric.buildActivity(SocialConnectEmailLoginActivity.class, intent).setup().get();
    }

    private static void connect(SocialConnectEmailLoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_connect).performClick();
    }

    @Test
    public void logOutConfirmedAfterTheScreenTurnsSignsTheUserOut() {
        SocialConnectEmailLoginActivity login = openEmailLogin();
        connect(login, "fan@example.com", "secret12");
        settle(login::isFinishing);
        // A fresh connect screen, built after the sign-in, offers the log-out entry.
        ActivityController<SocialConnectActivity> connect = Robolectric.buildActivity(SocialConnectActivity.class).setup();
        connect.get().findViewById(R.id.txt_connect_logout).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);

        // the screen turns while the log-out question is open, then the user confirms
        connect.recreate();
        // After recreate, the test waits until the latest dialog is showing before it presses the
        // positive button.
        settle(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Sign-out happens after the click, so the test polls until the app state reports it.
        settle(() -> !CricketApp.getAppState().isLoggedIn());
    }
}
