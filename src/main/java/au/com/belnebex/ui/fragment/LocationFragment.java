package au.com.belnebex.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.BaseActivity;

import com.cricketnetwork.R;

/**
 * The onboarding page for the remote-config screen "location": its action asks for the location
 * permission (request 102) and goes on once answered, or, with the permission held, opens the
 * location settings, since the page then shows because network location is off.
 */
public class LocationFragment extends OnBoardingPageFragment {

    public static LocationFragment newInstance(Context context, ViewPager viewPager) {
        return create(new LocationFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_location_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_location_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
        preferences.setOnBoardingLocationShown(true);
    }

    @Override
    protected void onAction() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            showNextPage();
        } else {
            ((BaseActivity) getActivity()).setPermissionResultListener((requestCode, permissions, grantResults) -> showNextPage());
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
        }
    }
}
