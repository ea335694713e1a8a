/*
 * Drives a sign-up from end to end under Robolectric. The account screen is built, its Sign up
 * control is tapped, the form is filled, a country is chosen and the sign-up item is clicked. The
 * checks that follow read the app-wide login state, the stored profile and the secure preferences,
 * so they only mean something if those steps ran first and in that order.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.FeedServer;
import au.com.belnebex.ui.fragment.AccountSettingsFragment;
import au.com.belnebex.ui.fragment.SignUpFragment;
import au.com.belnebex.util.SecurePreferences;

import com.cricketnetwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up as a new user reaches it from My account: with a country picked from the list, the Gigya
 * stand-in registers the account and the app keeps the user signed in on the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @After
    public void tearDown() {
        // The feed server is reached through static calls, so it is stopped after the test and the
        // next test does not find this one's server still running.
        FeedServer.stop();
    }

    @Test
    public void aNewUserSignsUpWithACountryAndIsSignedIn() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        tap(account.getWindow().getDecorView(), "Sign up");
        settle(() -> account.getCurrentFragment() instanceof SignUpFragment);
        // The login state is checked before the form is sent, so the later true result shows that
        // the sign-up itself signed the user in.
        assertFalse(CricketApp.getAppState().isLoggedIn());

        type(account, R.id.input_fname, "Sam");
        type(account, R.id.input_lname, "Lee");
        type(account, R.id.input_email, "sam@example.com");
        type(account, R.id.input_pwd, "Secret12");
        Spinner countries = account.findViewById(R.id.country_spinner);
        // Checking the third entry before selecting it ties the selection to a known country: if
        // the list order changes, the test fails here instead of signing up with another country.
        assertEquals("New Zealand", countries.getItemAtPosition(2));
        countries.setSelection(2);
        // Running the queued main-looper work lets the spinner's selection callback reach the form
        // before the click below reads it.
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.item_signup).performClick();

        // The condition handed to settle is the switch to AccountSettingsFragment, the screen
        // reached once registration was handled.
        settle(() -> account.getCurrentFragment() instanceof AccountSettingsFragment);
        assertTrue(CricketApp.getAppState().isLoggedIn());
        AppPreferences preferences = AppPreferences.getInstance(account);
        assertEquals("sam@example.com", preferences.getEmailProfile().userName);
        // The full name is the first and last names from the form joined by one space.
        assertEquals("Sam Lee", preferences.getProfile().fullName);
        // the password is only sent, never kept on the device
        assertFalse(SecurePreferences.getPreferences().getAll().containsValue("Secret12"));
    }

    /**
     * Sets the text directly on the view found by id, with no key events; a wrong id gives null,
     * and the setText call then throws NullPointerException.
     */
    private static void type(MyAccountActivity account, int field, String text) {
        ((EditText) account.findViewById(field)).setText(text);
    }
}
