/*
 * One Robolectric test of the Facebook button on the connect screen. The button starts the
 * link-email screen for a result. The test fills in an email, first name and last name, submits,
 * and then hands the link screen's result back to the connect screen. Only after that result
 * arrives does the app count the user as signed in, with a Facebook profile and the full name
 * built from the two names.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook sign-in from the connect screen through the Gigya stand-in: the account is linked to
 * the e-mail given on the link screen, and the app then counts the user as signed in, as the
 * e-mail sign-in does.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void facebookSignInLinkedToAnEmailSignsTheUserIn() {
        SocialConnectActivity connect = Robolectric.buildActivity(SocialConnectActivity.class).setup().get();
        connect.findViewById(R.id.btn_facebook).performClick();

        // The request starts after the click, so peek waits for it without consuming it; get then
        // takes it.
        settle(() -> shadowOf(connect).peekNextStartedActivityForResult() != null);
        Intent linkIntent = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals(SocialConnectLinkEmailActivity.class.getName(), linkIntent.getComponent().getClassName());
        SocialConnectLinkEmailActivity link = Robolectric.buildActivity(SocialConnectLinkEmailActivity.class, linkIntent).setup().get();
        ((EditText) link.findViewById(R.id.edit_email)).setText("sam@example.com");
        ((EditText) link.findViewById(R.id.edit_firstname)).setText("Sam");
        ((EditText) link.findViewById(R.id.edit_lastname)).setText("Lee");
        link.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the link screen, but the user is not yet signed in; that waits for
        // the result below.
        assertTrue(link.isFinishing());
        assertFalse(CricketApp.getAppState().isLoggedIn());

        // Robolectric does not deliver results by itself, so the link screen's code and data are
        // passed to the connect screen here.
        shadowOf(connect).receiveResult(linkIntent, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        settle(() -> CricketApp.getAppState().isLoggedIn());
        AppPreferences preferences = AppPreferences.getInstance(connect);
        // The Facebook profile may be stored after the app state changes, so it gets its own wait.
        settle(() -> preferences.getFacebookProfile().loggedIn);
        // The full name joins the first name "Sam" and the last name "Lee" with a space.
        assertEquals("Sam Lee", preferences.getProfile().fullName);
        String facebookButton = ((TextView) connect.findViewById(R.id.btn_facebook)).getText().toString();
        // The button text is passed as the message, so a failure shows what the label actually
        // read.
        assertTrue(facebookButton, facebookButton.endsWith("facebook user"));
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
    }
}
