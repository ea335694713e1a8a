package au.com.belnebex.components.matchday.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Named only for the log tag of the player-bay pages.
 */
public class LeftMediaFragment extends Fragment {
}
