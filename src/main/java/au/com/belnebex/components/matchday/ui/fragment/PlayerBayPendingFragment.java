package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.RemoteConfigManager;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.components.matchday.controller.AzureVenueBayController;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.controller.PlayerBayData;
import au.com.belnebex.components.matchday.controller.PlayerBayDataControllerFactory;
import au.com.belnebex.components.matchday.controller.PlayerInfo;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.BackPressListener;

import com.cricketnetwork.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Pending page.This is the welcome page that will navigate the user based on the player id.
 */

public class PlayerBayPendingFragment extends MatchDayFragment
    implements View.OnClickListener, ControllerResultListener, BackPressListener
{
    private static final String LOG_TAG = LeftMediaFragment.class.getName();
    private ViewBuilder viewBinder;
    private AzureVenueBayController bayController;
    private String bayId;

    @Override
    public void onContextReady(Context context) {
        // Starts the Firebase data fetch separately from the API controller created next.
        fetchPlayerBaysConfig();

        bayController =
            new AzureVenueBayController(getContext(), this, this, MatchDayController.getInstance().getNearestMatchId());
        attachController(bayController);

    }

    @Override
    // Load the layout
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.playersbay_yourbay_pending, null);
        viewBinder = new ViewBuilder(view);

        setupViews();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Auto refresh every 60000 ms, one minute, while the page is started.
        setRefreshInterval(60000);
        setAutoRefresh(true);
    }


    // load the layout and assign the onclick methods to the buttons
    private void setupViews()
    {
        // bayId is the bay name saved by the find bay page; navigateByBayStatus looks the player
        // up by it.
        bayId = AppPreferences.getInstance(getContext()).getPlayerBay().title;

        viewBinder.child(R.id.text_registered_bay)
            .text(getString(R.string.txt_registered_bay_info, bayId));
        viewBinder.child(R.id.btn_goto_schedule)
            .onClick(this);

        setActionBarTitle(getString(R.string.txt_title_your_bay));
        showSponsorBar();
        getSponsorBar().setBackgroundResource(R.drawable.sponsor_footer_grad);

    }

    /**
     * Listeners
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_goto_schedule:
                Intent intent = new Intent(getActivity(), MatchDayScheduleActivity.class);
                startActivity(intent);
                // Finishing drops this page, so back from the schedule does not return here.
                getActivity().finish();
                break;
        }
    }

    /*--------------------------------------------------
    // BackPressListener
     -------------------------------------------------*/
    @Override
    public boolean onBackPressed()
    {
        getActivity().finish();
        return true;
    }

    @Override
    public void onControllerResult()
    {
        // Registers this controller as the API source, the same source the find bay page reads.
        PlayerBayDataControllerFactory.getInstance()
            .registerSource(PlayerBayDataControllerFactory.DataSource.API, bayController);

        navigateByBayStatus(bayController);
    }


    /**
     * Navigation to the next page based on the response received from the API
     * @param bayData  Data received from the API server
     */
    private void navigateByBayStatus(PlayerBayData bayData)
    {
        // Null data is ignored. While player bays are not enabled no branch runs and the page
        // stays as it is.
        if (bayData == null) return;

        // stay on this page until the player bays are enabled
        if (bayData.isPlayerBaysEnabled()) {

            // the player bays are enabled, so store the player id in the preference. the controller used in
            // the next page will do the API call using this player id
            AppPreferences prefs = AppPreferences.getInstance(getContext());
            AppPreferences.PlayerBay bay = prefs.getPlayerBay();

                // validate the player based on the bay data
                PlayerInfo playerInfo = bayData.getPlayer(bayId);

                if (playerInfo != null) {

                    // The stored player id is what PlayerBayYourBayFragment reads to create its
                    // player controller.
                    bay.position = playerInfo.getPlayerId();
                    bay.subtitle = playerInfo.getPlayerImage();
                    // update the pref with this valid the bay and the playerId
                    AppPreferences.getInstance(getActivity())
                        .setPlayerBay(bay);

                    Fragment fragment =
                        PlayerBayYourBayFragment.instantiate(getContext(), PlayerBayYourBayFragment.class.getName());
                    ((MatchDayBaseActivity)getActivity()).showFragment(fragment);

                }
                else {
                    // Marks the bay as rejected and opens the invalid page in state -1, the
                    // invalid bay message.
                    bay.title = "" + "-1";
                    AppPreferences.getInstance(getActivity())
                        .setPlayerBay(bay);

                    Fragment fragment =
                        PlayerBayInvalidFragment.instantiate(getContext(), PlayerBayInvalidFragment.class.getName());

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_state", -1);
                    fragment.setArguments(bundle);

                    ((MatchDayBaseActivity)getActivity()).showFragment(fragment);
                }

        }
    }


    /**
     * Fetches the player bays data model from the firebase remote config
     */
    private void fetchPlayerBaysConfig()
    {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // A cache expiry of 0 seconds makes every call fetch from the server instead of using
        // cached values.
        Task<Void> fetch = config.fetch(0L);

        fetch.addOnCompleteListener(task -> onRemoteConfigFetched(task));
    }
    /**
     * Static, so the completion lambda holds no fragment reference and can complete after the page
     * is gone.
     */
    private static void onRemoteConfigFetched(Task task)
    {
        if (task.isSuccessful()) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

            // after config data is successfully fetched, it must be activated before newly fetched
            // values are returned.
            config.activateFetched();

            String value = config.getString("playerBaysDataModel");
            if (!TextUtils.isEmpty(value)) {
                RemoteConfigManager.parsePlayerBaysData(value);
            }

        }
    }


}
