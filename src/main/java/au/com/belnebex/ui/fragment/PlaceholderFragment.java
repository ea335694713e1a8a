package au.com.belnebex.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * An empty tab page, replaced by the tab's real fragment the first time the tab is selected.
 */
public class PlaceholderFragment extends Fragment {
}
