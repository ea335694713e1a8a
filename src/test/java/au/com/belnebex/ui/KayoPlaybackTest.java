/*
 * Robolectric tests of the wrapper activity that hosts the OTT SDK's login and playback pages.
 * setUp serves one account, one asset with id 2001 and that asset's playlist, then opens the
 * wrapper with fox_asset_id 2001. page reads whichever fragment fills the content view, and signIn
 * types into the fields of the current page and taps sign-in. A right password must move to
 * playback and report to the events endpoint, while a wrong one must leave the login page with its
 * error shown.
 */
package au.com.belnebex.ui;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.belnebex.FeedTestApp;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;
import au.com.belnebex.feed.FeedServer;
import au.com.fenlelix.ottplayersdk.R;
import au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt;
import au.com.fenlelix.ottplayersdk.login.LoginFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Kayo screens as the live streams open them: the OTT SDK's login page signs in at its sign-in
 * service and moves on to playback of the asset; a wrong password is refused there.
 */
@RunWith(RobolectricTestRunner.class)
public class KayoPlaybackTest {

    /**
     * Rebuilt by setUp before each test, so each test starts on a new login page.
     */
    private KayoWrapperActivity kayo;

    @Before
    public void setUp() {
        // The single account's password is cover-drive; the first test signs in with exactly that
        // pair.
        FeedTestApp.write("ott/accounts.json", "{\"accounts\":[{\"username\":\"fan@example.com\",\"password\":\"cover-drive\","
                + "\"userId\":\"m-1\",\"subscription\":\"Basic\",\"streamLimit\":2,\"profiles\":[{\"id\":\"p-1\",\"root_flag\":true,"
                + "\"vimond_token\":\"vt-1\"}]}]}");
        // The asset's path and the intent's extra both use 2001; its stream points at the playlist
        // written next.
        FeedTestApp.write("ott/assets/2001.json", "{\"assetTitle\":\"1st Test, Day 1\",\"categoryId\":\"cricket\",\"isLive\":true,"
                + "\"stream\":\"https://{feed}/streams/2001.m3u8\"}");
        // A minimal playlist with one 6-second segment.
        FeedTestApp.write("streams/2001.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nsegment-0.ts\n");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KayoWrapperActivity.class);
        intent.putExtra("fox_asset_id", "2001");
        kayo = Robolectric.buildActivity(KayoWrapperActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void signingInPlaysTheAsset() {
        // Before signing in, the content fragment is the SDK's login page.
        assertTrue(page() instanceof LoginFragment);

        signIn("fan@example.com", "cover-drive");

        // page() is read again on each poll because the fragment is replaced, and a new fragment's
        // view can still be null.
        settle(() -> page() instanceof PlaybackFragment && page().getView() != null
                && shown(page().getView()).stream().anyMatch(text -> text.startsWith("Playing · ")));
        assertTrue(shown(page().getView()).contains("1st Test, Day 1"));
        assertTrue(OTTPlayerSDKComponentKt.getSDKComponent(kayo.getApplication()).getAuthenticationHelper().isAuthenticated());
        // The playback page posts an event for the asset; the path ends in the asset id 2001.
        settle(() -> FeedServer.requests().contains("POST /ott/player-session/v1/events/2001"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The password differs from the account's, so authentication is expected to fail.
        signIn("fan@example.com", "off-drive1");

        // The login view is captured once, since this case expects the login page to stay in
        // place.
        View login = page().getView();
        settle(() -> ((TextView) login.findViewById(R.id.ott_login_error)).getVisibility() == View.VISIBLE);
        assertEquals("An error occurred when trying to authenticate with the server.",
                ((TextView) login.findViewById(R.id.ott_login_error)).getText().toString());
        assertTrue(page() instanceof LoginFragment);
        assertFalse(OTTPlayerSDKComponentKt.getSDKComponent(kayo.getApplication()).getAuthenticationHelper().isAuthenticated());
    }

    private Fragment page() {
        // The SDK puts its pages in the activity's content view, so that container id finds the
        // page currently showing.
        return kayo.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void signIn(String email, String password) {
        // signIn expects the current page to be the login page, whose fields it fills in.
        View login = page().getView();
        ((EditText) login.findViewById(R.id.ott_username)).setText(email);
        ((EditText) login.findViewById(R.id.ott_password)).setText(password);
        login.findViewById(R.id.ott_sign_in).performClick();
    }
}
