package au.com.belnebex.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Teams screen. Only its row item is used so far: TeamLogoItem, which TeamLogoAdapter shows.
 */
public class TeamsFragment extends Fragment {

    /**
     * A team's logo and the description read out for it.
     */
    public static class TeamLogoItem {
        private final CharSequence description;
        private final int logoRes;

        public TeamLogoItem(CharSequence description, int logoRes) {
            this.description = description;
            this.logoRes = logoRes;
        }

        public CharSequence getDescription() {
            return description;
        }

        public int getLogoRes() {
            return logoRes;
        }
    }
}
