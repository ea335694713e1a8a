/*
 * A free-stream variant of the login popup. The login button and the link are tinted with the app
 * theme colour, and the popup shows the free-stream disclaimer, its own strings and its own logo.
 * Both actions open SocialConnectActivity with the stream id from the "free_live_stream_id"
 * argument. Because getActionLinkText never reads regsUrl here, the link's visibility does not
 * depend on a registration URL.
 */
package au.com.belnebex.components.livestreams;

import android.os.Bundle;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.SocialConnectActivity;

import com.cricketnetwork.R;

public class CidLoginPopup extends BaseLoginPopup {

    @Override
    protected int getBackgroundColor() {
        return CricketApp.getAppTheme().getThemeColor();
    }

    @Override
    protected int getActionLinkColor() {
        return CricketApp.getAppTheme().getThemeColor();
    }

    @Override
    protected String getDisclaimerText() {
        return CricketApp.getInstance().getFreeStreamDisclaimer();
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.txt_cid_title);
    }

    @Override
    protected String getLoginButtonText() {
        return getResources().getString(R.string.txt_cid_btn_login);
    }

    @Override
    protected String getActionLinkText() {
        return getResources().getString(R.string.txt_cid_action_link);
    }

    @Override
    protected void onLoginClicked() {
        // Passes 101, where the link passes 100; that code is the only difference between the two
        // launches.
        SocialConnectActivity.launchWithStream(
                    this.getContext(),
                    SocialConnectActivity.SocialConnectScreenMode.DEFAULT,
                    101,
                    getFreeLiveStreamId());

    }

    @Override
    protected void onActionLinkClicked() {
        SocialConnectActivity.launchWithStream(
                this.getContext(),
                SocialConnectActivity.SocialConnectScreenMode.DEFAULT,
                100,
                getFreeLiveStreamId());
    }

    private String getFreeLiveStreamId() {
        Bundle args = getArguments();
        // Returns null without arguments, and "" when the arguments lack the key.
        return args != null ? args.getString("free_live_stream_id", "") : null;
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.cid_popup_logo;
    }

}
