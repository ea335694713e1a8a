/*
 * Web view screen that, on screens not counted as large, hides the sponsor and the host's bottom
 * bar and turns receiver registration off as soon as the fragment is created.
 */
package au.com.belnebex.ui.fragment;

import android.os.Bundle;

import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.CommonUtils;

public class RestrictedWebViewFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CommonUtils.isLargeScreen(getActivity())) {
            setSponsorVisible(false);
            ((MainActivity) getActivity()).setBottomBarVisible(false);
            setReceiverRegistered(false);
        }
    }
}
