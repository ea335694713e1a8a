package au.com.belnebex.social;

import com.cricketnetwork.R;

/**
 * Sharing helpers. SocialSharingMode names the network a post is shared to; its ordinal is what
 * the share screen receives under "key_social_sharing_mode".
 */
public class ShareHelper {

    public enum SocialSharingMode {
        FACEBOOK(R.string.settings_facebook),
        TWITTER(R.string.settings_twitter);

        private final int stringResId;

        SocialSharingMode(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }
}
