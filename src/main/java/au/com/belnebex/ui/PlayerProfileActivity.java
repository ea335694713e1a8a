/*
 * Shows a player's profile. Callers fill launch extras through Builder, start puts them on an
 * intent, and onCreate passes the same extras as arguments to PlayerDetailFragment. The activity
 * itself draws only the header: bindPlayer fills it from a PlayerProfileLoader and keeps that
 * loader, so onResume can bind it again. On medium and larger screens it uses a dialog theme and
 * hides the nav action; back and the nav action both finish.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.PlayerProfileLoader;
import au.com.belnebex.ui.fragment.PlayerDetailFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CircularNetworkImageView;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;

public class PlayerProfileActivity extends BaseActivity {

    /**
     * Last loader given to bindPlayer; until then it is null and onResume does not bind.
     */
    private PlayerProfileLoader player;
    private ViewBuilder viewFinder;

    public static Builder builder() {
        return new Builder();
    }

    private static void launch(Context context, Bundle extras) {
        final Intent intent = new Intent(context, PlayerProfileActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate to apply to this window.
        if (CommonUtils.isAtLeastMediumScreen(this)) {
            setTheme(R.style.AppTheme_Dialog);
        }
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        this.viewFinder = new ViewBuilder(this);

        Bundle extras = getIntent().getExtras();

        // Keys set through Builder reach the fragment unchanged as its arguments.
        replaceFragment(Fragment.instantiate(this,
                PlayerDetailFragment.class.getName(), extras));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_player_profile;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than running the default back handling.
        finish();
    }

    protected void replaceFragment(Fragment fragment) {
        // replace swaps out any fragment already in the container, and the transaction is not
        // added to the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(com.zendesk.sdk.R.id.container, fragment)
                .commit();
    }

    @Override
    public void onPrepareContent() {
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            bindPlayer(player);
        }
    }

    public void bindPlayer(PlayerProfileLoader player) {
        this.player = player;
        // gone(false) makes the icon visible.
        viewFinder.child(R.id.player_icon).gone(false);
        viewFinder.child(R.id.nav_action)
                .gone(CommonUtils.isAtLeastMediumScreen(this))
                .onClick(view -> onNavClick(view));

        final CircularNetworkImageView ivPlayerIcon = viewFinder.child(R.id.player_icon).findView(CircularNetworkImageView.class);
        // Clears the previous bitmap and sets the generic image, so a rebind with no image URL
        // shows no stale picture.
        ivPlayerIcon.setImageBitmap(null);
        ivPlayerIcon.setDefaultImageResId(R.drawable.player_generic);

        // With a null player the icon and header are still reset, but the name texts are left as
        // they were.
        if (player != null) {
            if (!TextUtils.isEmpty(player.getImageUrl())) {
                ivPlayerIcon.setImageUrl("http://www.google.com/xyz.png", CricketApp.getImageLoader());
                // getImageUrl supplies the avatar URL. It is loaded only when non-empty; otherwise
                // the default image stays.
                ivPlayerIcon.setImageUrl(player.getImageUrl(), CricketApp.getImageLoader());
            }
            viewFinder.child(R.id.txt_player_name).text(player.getHeading());
            viewFinder.child(R.id.txt_player_info).text(player.getSubheading());
        }

        final NetworkImageView imageView = viewFinder.child(R.id.toolbarImage).findView(NetworkImageView.class);
        // params is the layout params object of the LinearLayout under appBar; when it is null the
        // height is skipped.
        final ViewGroup.LayoutParams params = viewFinder.child(R.id.appBar).findView(LinearLayout.class).getLayoutParams();

        String imageUrl = null;
        int height;
        // With no header image URL the header uses the normal height and the theme colour as
        // background; with one it uses the extended height and loads the image.
        if (TextUtils.isEmpty(imageUrl)) {
            height = (int) getResources().getDimension(R.dimen.profile_top_height_normal);
            imageView.setBackgroundColor(CricketApp.getAppTheme().getThemeColor());
        } else {
            height = (int) getResources().getDimension(R.dimen.profile_top_height_extended);
            imageView.setImageUrl(imageUrl, CricketApp.getImageLoader());
        }

        if (params != null) {
            params.height = height;
        }
    }

    private void onNavClick(View view) {
        finish();
    }

    /**
     * Collects launch extras. Defaults are an empty string for each id and team key, tab 0 and no
     * video replay; team_names and series_name are present only if their setters run. Each setter
     * overwrites its key and returns this, e.g.
     * builder().playerId(id).withTabIndex(2).start(context).
     */
    public static class Builder {

        Bundle args;

        private Builder() {
            this.args = new Bundle();

            this.args.putString("player_id", "");
            this.args.putString(PlayerDetailFragment.MATCH_ID_KEY, "");
            this.args.putString(PlayerDetailFragment.SERIES_ID_KEY, "");
            this.args.putString(PlayerDetailFragment.MATCH_TYPE_KEY, "");
            this.args.putString(PlayerDetailFragment.TEAM_LOGO_KEY, "");
            this.args.putString(PlayerDetailFragment.TEAM_HOME_KEY, "");
            this.args.putString(PlayerDetailFragment.TEAM_AWAY_KEY, "");
            this.args.putInt(PlayerDetailFragment.SELECTED_TAB_KEY, 0);

            this.args.putBoolean("hasVideoReplayFeature", false);
        }

        /**
         * Can be called more than once on the same Builder; each call launches with the current
         * args.
         */
        public void start(Context context) {
            launch(context, args);
        }

        public Builder playerId(String id) {
            this.args.putString("player_id", id);
            return this;
        }

        public Builder withMatchId(String matchId) {
            this.args.putString(PlayerDetailFragment.MATCH_ID_KEY, matchId);
            return this;
        }

        public Builder withSeriesId(String seriesId) {
            this.args.putString(PlayerDetailFragment.SERIES_ID_KEY, seriesId);
            return this;
        }

        public Builder videoReplay(boolean hasVideoReplay) {
            this.args.putBoolean("hasVideoReplayFeature", hasVideoReplay);
            return this;
        }

        public Builder withTabIndex(int tabIndex) {
            this.args.putInt(PlayerDetailFragment.SELECTED_TAB_KEY, tabIndex);
            return this;
        }

        public Builder withMatchType(String matchType) {
            this.args.putString(PlayerDetailFragment.MATCH_TYPE_KEY, matchType);
            return this;
        }

        public Builder withTeamLogo(String teamLogo) {
            this.args.putString(PlayerDetailFragment.TEAM_LOGO_KEY, teamLogo);
            return this;
        }

        public Builder withHomeTeam(String homeTeam) {
            this.args.putString(PlayerDetailFragment.TEAM_HOME_KEY, homeTeam);
            return this;
        }

        public Builder withAwayTeam(String awayTeam) {
            this.args.putString(PlayerDetailFragment.TEAM_AWAY_KEY, awayTeam);
            return this;
        }

        public Builder setTeamNames(String teamNames) {
            this.args.putString("team_names", teamNames);
            return this;
        }

        public Builder setSeriesName(String seriesName) {
            this.args.putString("series_name", seriesName);
            return this;
        }

    }
}
