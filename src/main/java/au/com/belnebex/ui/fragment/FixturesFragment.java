/*
 * Shows a list of cricket matches filtered by a MatchOption (live, today, completed or upcoming)
 * chosen from a spinner in the action bar. onContextReady creates one FixturesController per view
 * and attaches it; the controller calls back onControllerResult, which filters its matches and
 * fills the ListView through a MatchGridAdapter, or shows an empty message. Picking another option
 * in the spinner resets the content and rebuilds the list from the same controller. The selected
 * option's ordinal is saved in the instance state and restored when the view is rebuilt, and each
 * change of option is reported once to analytics.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.TitledSpinner;
import au.com.belnebex.ui.adapter.MatchGridAdapter;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.CricketAdView;

import com.cricketnetwork.R;

import java.util.Locale;

public class FixturesFragment extends ContentFragment
        implements AdapterView.OnItemSelectedListener, ControllerResultListener, MatchCardClickListener
{
    private ListView listView;

    /**
     * Current filter. Its ordinal doubles as the spinner position and the saved-state value, so it
     * must stay in step with MatchOption's declaration order.
     */
    private MatchOption option = MatchOption.TODAY;
    /**
     * Option last reported to analytics; null means nothing has been reported for the current view
     * yet.
     */
    private MatchOption lastOption = null;

    private MatchGridAdapter adapter;
    private FixturesController controller;


    @Override
    public void onStart()
    {
        super.onStart();
        // The custom action bar view (the option spinner) is shown only while this fragment is
        // started; onStop hides it again.
        setAutoRefresh(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onContextReady(Context context)
    {
        // The controller is created once per view and only then is loading shown; onDestroyView
        // clears it so a rebuilt view gets a fresh one.
        if (controller == null)
        {
            setLoading(true);
            // The fragment serves as every listener the controller takes, so results and match
            // card clicks come back to this class.
            controller = new FixturesController(context, this, this, this);
        }

        //noinspection ConstantConditions
        attachController(controller);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_list, null);

        listView = root.findViewById(R.id.list_data);

        // The ad is added as a footer before any adapter is set, which older ListView versions
        // require for header and footer views.
        CricketAdView adView = new CricketAdView(getActivity());
        adView.loadAd(CricketAdView.AdType.MOBILE_360x48, CricketAdView.ScreenType.SCORES);
        listView.addFooterView(adView);

        if (savedInstanceState != null)
        {
            // Reads the ordinal written by onSaveInstanceState under the same key; a bundle
            // without the key yields 0, which is LIVE.
            int selection = savedInstanceState.getInt("saved option");
            option = MatchOption.values()[selection];
        }

        // Cleared so the first list shown in a new view is reported to analytics again, even if
        // the option did not change.
        lastOption = null;

        setReceiverRegistered(true);

        return root;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stores the scroll position so restorePosition can reapply it when updateList builds a
        // new adapter.
        savePosition(listView);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // With the controller null, any late result is ignored by onControllerResult, and
        // onContextReady builds a new controller for the next view.
        controller = null;
        adapter = null;
    }

    /**
     * The section's title and its MatchOption spinner, built as VideoListFragment builds its
     * category spinner; positions follow the enum order that onItemSelected reads.
     */
    @Override
    protected void setupTitle()
    {
        getToolbar().setTitle(R.string.title_matches);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        String[] options = new String[MatchOption.values().length];
        for (int i = 0; i < options.length; i++)
        {
            options[i] = MatchOption.values()[i].getOption();
        }
        Spinner spinner = new TitledSpinner(getActivity(), options, R.string.fixtures_title);
        spinner.setSelection(option.ordinal());
        spinner.setOnItemSelectedListener(this);
        actionBar.setCustomView(spinner);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The spinner belongs to this section only.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onControllerResult()
    {
        // Results that arrive after the view was destroyed are dropped here.
        if (controller == null)
        {
            return;
        }

        listView.setVisibility(View.VISIBLE);

        // The today filter with no match today gets its own handling: on the first result (no
        // adapter yet) the empty state is hidden, and on later results the "no matches today"
        // message is shown.
        if (option == MatchOption.TODAY && !controller.hasTodayMatch())
        {
            if (adapter == null)
            {
                hideEmptyState();
            }
            else
            {
                showEmptyState(getEmptyMessage(option), "");
            }
        }
        else
        {
            // The first result builds the adapter; later results only hand the controller to the
            // existing adapter.
            updateList(adapter == null);
        }

        setLoading(false);
    }

    @Override
    public void onMatchCardClick(View view, MatchController matchController)
    {
        if (view.getId() == R.id.view_foreground)
        {
            MatchDetailActivity.start(getActivity(),
                    matchController.getSeriesIdString(),
                    matchController.getMatchIdString(),
                    matchController.getMatchTitle(),
                    matchController.hasSeriesTheme());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Spinner positions map straight to enum ordinals because setupTitle builds the entries in
        // values() order.
        MatchOption filter = MatchOption.values()[position];
        // Choosing the option that is already active, as when the spinner first reports its
        // initial selection, leaves the list untouched.
        if (option == filter)
        {
            return;
        }

        // The saved scroll position is cleared before updateList so that the new list opens at the
        // top rather than at the old option's position.
        resetContent();
        option = filter;
        clearPosition();

        // Assumes onContextReady has already created the controller.
        updateList(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Do nothing
    }

    private String getEmptyMessage(MatchOption option)
    {
        if (option == MatchOption.TODAY)
        {
            return getString(R.string.fixtures_no_data_today);
        }
        else
        {
            // Other options put their lower-cased enum name into the message, so COMPLETED gives
            // "completed".
            return this.getString(R.string.fixtures_no_data, option.name().toLowerCase(Locale.US));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the ordinal is saved; createContentView maps it back through MatchOption.values().
        outState.putInt("saved option", option.ordinal());
    }

    @SuppressWarnings("ConstantConditions")
    private void updateList(boolean needNewAdapter)
    {
        // The controller is filtered first because the empty check and the adapter both read its
        // filtered matches.
        controller.filterByOption(option);
        trackOption(option);

        if (controller.getFilteredMatches().isEmpty())
        {
            showEmptyState(getEmptyMessage(option), "");
        }
        else
        {
            hideEmptyState();
        }

        // A new adapter is set and the saved scroll position restored; otherwise the existing
        // adapter is only given the controller again.
        if (needNewAdapter)
        {
            adapter = new MatchGridAdapter(getActivity(), controller);
            listView.setAdapter(adapter);
            restorePosition(listView);
        }
        else
        {
            adapter.setMatchSource(controller);
        }
    }

    private void trackOption(MatchOption nextOption)
    {
        // Repeated refreshes on the same option send one screen event: TODAY then TODAY reports
        // once, and TODAY then LIVE reports twice.
        if (lastOption == nextOption)
        {
            return;
        }

        lastOption = nextOption;
        switch (nextOption)
        {
            case TODAY:
                AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/today");
                break;
            case LIVE:
                AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/live");
                break;
            case UPCOMING:
                AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/upcoming");
                break;
            case COMPLETED:
                AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/completed");
                break;
        }
    }

    /**
     * Declaration order fixes spinner positions and saved ordinals, so reordering the constants
     * changes which option a position or saved value selects.
     */
    public enum MatchOption
    {
        LIVE(R.string.fixtures_option_live),
        TODAY(R.string.fixtures_option_today),
        COMPLETED(R.string.fixtures_option_completed),
        UPCOMING(R.string.fixtures_option_upcoming);

        private String mOptionValue;

        MatchOption(int resId)
        {
            // Labels are resolved once, when the enum class is first loaded, from the
            // application's resources; they do not follow a later change of locale.
            mOptionValue = CricketApp.getInstance().getResources().getString(resId);
        }

        public String getOption()
        {
            return mOptionValue;
        }
    }
}
