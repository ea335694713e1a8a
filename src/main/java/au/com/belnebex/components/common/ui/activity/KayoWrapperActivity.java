package au.com.belnebex.components.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import au.com.fenlelix.ottplayersdk.IAssetIDProvider;
import au.com.fenlelix.ottplayersdk.ILoginAndPlayBackNavigator;
import au.com.fenlelix.ottplayersdk.login.LoginFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;

/**
 * Hosts the Kayo (OTT SDK) screens for one asset: it opens on the SDK's login page, and the SDK's
 * pages move between login and playback through the navigator. The asset id comes in the extra
 * "fox_asset_id".
 */
public class KayoWrapperActivity extends AppCompatActivity implements IAssetIDProvider, ILoginAndPlayBackNavigator {

    private static final String KEY_ASSET_ID = "fox_asset_id";

    public static void start(Activity activity, String assetId) {
        Intent intent = new Intent(activity, KayoWrapperActivity.class);
        intent.putExtra(KEY_ASSET_ID, assetId);
        activity.startActivity(intent);
    }

    public static void launch(FragmentActivity activity, String assetId) {
        start(activity, assetId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the page back itself.
        if (savedInstanceState == null) {
            navigateToLoginFragment();
        }
    }

    @Override
    public String getAssetID() {
        return getIntent().getStringExtra(KEY_ASSET_ID);
    }

    @Override
    public void navigateToLoginFragment() {
        showPage(new LoginFragment());
    }

    @Override
    public void navigateToPlayBackFragment() {
        showPage(new PlaybackFragment());
    }

    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, page)
                .commit();
    }
}
