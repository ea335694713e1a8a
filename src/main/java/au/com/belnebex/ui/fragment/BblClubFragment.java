/*
 * Runs the club-choice settings screen, where the user picks one team from a list or clears the
 * choice. createContentView builds a merged list with a header, one row per team and a footer
 * holding a remove button. A tap on a row reaches onItemClick, which stores the team, records
 * analytics and recolours the remove button through updateRemoveClubButton. That method needs
 * footerHolder, which buildClubList creates during onCreateView, before onResume first calls it.
 * On small screens the options menu offers sign in or sign out, and sign-out clears preferences
 * once the logout callback reports success.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.match.TeamItem;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.social.GigyaLoginManager;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MyAccountActivity;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.binder.MatchViewBinder;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.ItemClickListener;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.ViewUtils;

import com.commonsware.cwac.merge.MergeAdapter;
import com.cricketnetwork.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevik.common.util.OmLogger;

import java.util.List;
import java.util.Locale;

public class BblClubFragment extends ContentFragment implements View.OnClickListener, ItemClickListener {

    private static final String TAG = "ba";

    /**
     * Wraps the list footer with the remove button; it stays null until buildClubList runs, and
     * updateRemoveClubButton dereferences it without a check.
     */
    private ViewBuilder footerHolder;
    private ViewBuilder listHolder;
    private MergeAdapter mergeAdapter;
    /**
     * Holds one binder per team, rebuilt in buildClubList and redrawn after each selection.
     */
    private BinderListAdapter clubAdapter;
    private BinderListAdapter teamAdapter;
    private ListView clubList;

    /**
     * Obtained in createContentView and used in onItemClick to store the chosen team as a user
     * property.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent because ContentFragment.onCreateView adds this view itself
        // with its own layout params.
        View view = inflater.inflate(R.layout.fragment_bbl_club, null);
        analytics = FirebaseAnalytics.getInstance(getContext());

        listHolder = new ViewBuilder(view);

        // set the toolbar title on small screens only
        if(!CommonUtils.isAtLeastMediumScreen(getContext())) {
            getToolbar().setTitle(R.string.settings_bbl_club);
            }
        ((MainActivity) getActivity()).setBottomToolbarVisible(false);
        // A null sponsor hides the sponsor bar, so the content fills the full height.
        setSponsor(null);
        // With this false, ContentFragment neither registers nor unregisters its alert receiver,
        // so no alert banners appear on this screen.
        setReceiverRegistered(false);

        // Must follow the creation of listHolder, because buildClubList looks up the club list
        // inside it.
        loadClubs();
        return view;
    }

    @Override
    public void onContextReady(Context context) {

    }

    private void loadClubs() {

        clubAdapter = new BinderListAdapter(getContext());
        teamAdapter = new BinderListAdapter(getContext());

        buildClubList();
    }

    @Override
    public void onClick(View v) {
        // The remove button is the only view this fragment registers as a click target, in
        // buildClubList.
        if(v.getId() == R.id.action_remove_club) {
            // remove team selection from list
            CricketApp.getDataManager().clearSelectedTeam();
            // update the remove button
            updateRemoveClubButton();
            // refresh the list
            mergeAdapter.notifyDataSetChanged();
            // Resets the shared tab state in the same way a new selection does in onItemClick.
            TabHandler.getInstance().setTabState(TabHandler.TabState.NONE);
            return;
        }
        OmLogger.error(TAG, "unknown button pressed");
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Drops any items already in the menu, so on medium and larger screens this method adds
        // nothing before super runs.
        menu.clear();
        /* Not displayed on tablets */
        if(!CommonUtils.isAtLeastMediumScreen(getContext())) {
            inflater.inflate(R.menu.menu_settings, menu);
            final MenuItem item = menu.findItem(R.id.ic_sign);
            // The title is fixed when the menu is built; onSignOutComplete calls
            // invalidateOptionsMenu so it is rebuilt with the new state.
            if (CricketApp.getAppState().isLoggedIn()) {
                item.setTitle(R.string.settings_ic_sign_out);
            } else {
                item.setTitle(R.string.settings_ic_sign_in);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolours the button on every return to the screen, so it matches the stored team.
        updateRemoveClubButton();
    }

    private void updateRemoveClubButton() {
        // colour the remove button with the selected team's colour
        Team defaultTeam = CricketApp.getDataManager().getTeam();
        int teamColor = CricketApp.getDataManager().getTeamColor(defaultTeam);

        int color;


        // A team colour of 0 is taken to mean there is nothing to remove, so the button is made
        // unclickable and grey; any other value enables it and uses that colour.
        if (teamColor == 0) {
            footerHolder.child(R.id.action_remove_club).getView().setClickable(false);
            color = ViewUtils.getColor(getContext(), R.color.tab_pid_text_grey);
        } else {
            footerHolder.child(R.id.action_remove_club).getView().setClickable(true);
            color = teamColor;
        }

        footerHolder.child(R.id.action_remove_club).textColor(color);
        ((BaseActivity) getActivity()).refreshTheme();



        // On medium and larger screens, a local in-process broadcast with bblSelection set to true
        // tells receivers of that action that the club choice changed.
        if(CommonUtils.isAtLeastMediumScreen(getContext())) {
            Intent refresh = new Intent("au.com.belnebex.ui.settingsBroadcast");
            refresh.putExtra("bblSelection", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refresh);
        }

        CricketApp.getDataManager().refreshTheme();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The method returns false even after handling the sign item, so normal menu processing
        // continues.
        if(item.getItemId() == R.id.ic_sign) {
            if (CricketApp.getAppState().isLoggedIn()) {
                signOut();
            } else {
                MyAccountActivity.startMyAccount(getActivity(), 0, false);
                AnalyticsTracker.newInstance().trackScreen("nap/settings/my-account");
            }
        }
        return false;
    }


    private void signOut() {
        // Shows the progress overlay; both logout callbacks hide it again.
        setLoading(true);
        CricketApp.getAppState().logout(this::onSignOutComplete, this::onSignOutError);
    }

    private void onSignOutComplete() {
        final GigyaLoginManager socialManager = CricketApp.getSocialManager();
        if (socialManager != null) {
            socialManager.logout();
        }

        // clear all user preferences
        AppPreferences.getInstance(getActivity()).clearAll();
        CricketApp.getMediaManager().resetFloatingVideo();

        /* Reconfigure options menu to take into account signed in status */
        getActivity().invalidateOptionsMenu();
        setLoading(false);
    }

    /**
     * On failure the overlay is hidden and nothing else changes, so the user stays signed in and
     * the menu keeps its title.
     */
    private void onSignOutError(ControllerError error) {
        setLoading(false);
    }

    private void buildClubList() {
        // Each call builds a new adapter and footer, so footerHolder always refers to the footer
        // currently in the list.
        mergeAdapter = new MergeAdapter();

        // remove club button is added to footer
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_extras_club_list_footer, null);
        footerHolder = new ViewBuilder(footerView);
        footerHolder.child(R.id.action_remove_club).onClick(this);


        clubList = listHolder.child(R.id.club_list).findView(ListView.class);


        clubAdapter.clear();

        // A null list leaves the club section empty, so the list shows only the header and the
        // footer.
        List<Team> teams = CricketApp.getInstance().getTeams(true);
        if (teams != null) {
            int index = 0;
            for (Team team : teams) {
                // Passing this fragment as listener routes row taps to onItemClick.
                TeamItem item = new TeamItem(team, BblClubFragment.this, null);
                // Positions count teams only, from 0 in list order, and ignore the header view
                // above them.
                item.setPosition(index);
                MatchViewBinder binder = new MatchViewBinder(item, 1);
                clubAdapter.add(binder);
                index++;
            }
        }

        SettingsHeaderView tempView = new SettingsHeaderView(getContext());
        // Upper-casing with Locale.US keeps the header the same whatever the device locale.
        tempView.setData(getResources().getString(R.string.settings_bbl_club).toUpperCase(Locale.US));
        mergeAdapter.addView(tempView);

        mergeAdapter.addAdapter(clubAdapter);

        // Added after the club adapter, so the remove button sits below the last team.
        mergeAdapter.addView(footerView);
        clubList.setAdapter(mergeAdapter);
    }



    @Override
    public void onItemClick(View v, TeamItem item) {

        AnalyticsTracker tracker = AnalyticsTracker.newInstance();
        tracker.trackEvent("BBL Team", "Event Action", item.getTeamPath());

        // save the selected team
        CricketApp.getDataManager().selectTeam(item.getId());

        // Whitespace is stripped from the property value, so a name such as "North Side" is stored
        // as "NorthSide".
        analytics.setUserProperty("bbl_team", item.getName().replaceAll("\\s+",""));


        // refresh the list
        clubAdapter.notifyDataSetChanged();

        // update the remove club button
        updateRemoveClubButton();

        // refresh the main tab view state
        TabHandler.getInstance().setTabState(TabHandler.TabState.NONE);
    }
}
