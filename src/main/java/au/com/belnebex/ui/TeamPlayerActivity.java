/*
 * Opens a team's player list. start packs the team and series into extras, and onCreate passes
 * those extras unchanged to PlayerListFragment as its arguments.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.ui.fragment.PlayerListFragment;

/**
 * A team's squad: hosts PlayerListFragment with the team and series of the tapped team.
 */
public class TeamPlayerActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only when none is shown yet, so a recreated activity doesn't stack
        // a second copy.
        if (getCurrentFragment() == null) {
            PlayerListFragment fragment = new PlayerListFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }

        setLoadingVisible(false);
    }

    public static void start(Context context, TeamItem team, String seriesId) {
        // team_id is stored as a String, so an id of 42 becomes "42"; the other values go in as
        // given.
        Intent intent = new Intent(context, TeamPlayerActivity.class);
        // The keys PlayerListFragment reads.
        intent.putExtra("team_id", "" + team.getId());
        intent.putExtra("team_name", team.getName());
        intent.putExtra("team_logo_url", team.getLogoUrl());
        intent.putExtra("series_id", seriesId);
        context.startActivity(intent);
    }
}
