/*
 * Lets the user pick a bay from a NumberPicker filled by an AzureVenueBayController. On the find
 * button it stores a PlayerBay in AppPreferences and routes to the Your Bay, Pending or Invalid
 * fragment. The controller is created in onContextReady. When it reports, onControllerResult
 * registers it as the API data source, fills the picker and enables the button, so a click always
 * finds that source registered. onClick then checks the registration close time, whether player
 * bays are enabled, and whether the chosen bay maps to a player with a non-zero id. The warning
 * text reads its close time from the Firebase data source instead.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import au.com.belnebex.CricketApp;
import au.com.belnebex.WisdkManager;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.components.matchday.controller.AzureVenueBayController;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.controller.PlayerBayData;
import au.com.belnebex.components.matchday.controller.PlayerBayDataControllerFactory;
import au.com.belnebex.components.matchday.controller.PlayerInfo;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment to enter the bay details. If a valid bay then it will navigate to the Your Bay page, otherwise invalid.
 */

public class PlayerBayFindBayFragment extends MatchDayFragment
    implements View.OnClickListener, NumberPicker.OnValueChangeListener, ControllerResultListener
{
    private static final String LOG_TAG = LeftMediaFragment.class.getName();
    private ViewBuilder viewBinder;
    private NumberPicker bayPicker;
    /**
     * Bay name used on click; it is "0" until the controller reports, and after that the name
     * currently shown by the picker.
     */
    private String selectedBay;
    private AzureVenueBayController bayController;

    @Override
    public void onContextReady(Context context)
    {
        // The nearest match id used here is the same one saved as bay.name on click.
        bayController =
            new AzureVenueBayController(getContext(), this, this, MatchDayController.getInstance().getNearestMatchId());
        attachController(bayController);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    // Load the layout
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.playerbayfindbayfragment, null);
        viewBinder = new ViewBuilder(view);

        setupViews();

        return view;
    }

    // load the layout and assign the onclick methods to the buttons
    private void setupViews()
    {
        // The button stays disabled until onControllerResult has bay names, so onClick never runs
        // before the API data source is registered.
        viewBinder.child(R.id.btn_pb_findbay)
            .onClick(this)
            .enabled(false);
        hideSponsorBar();
        setActionBarTitle("  ");

        // setup bay picker
        bayPicker = viewBinder.child(R.id.bay_input)
            .findView(NumberPicker.class);
        bayPicker.setOnValueChangedListener(this);
        selectedBay = "0";

        updateWarningText();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // newVal is always a valid index, because onControllerResult sets the picker range to
        // 0..length-1 of this same array; for example, three bays give indices 0 to 2.
        selectedBay = bayController.getBayNames()[newVal];
    }

    /**
     * Listeners
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_pb_findbay:
            AppPreferences.PlayerBay bay = new AppPreferences.PlayerBay();
            bay.name = MatchDayController.getInstance().getNearestMatchId();
            bay.title = selectedBay;

            // save this bay in the preference. If the team coverage is still not live, then this information will be
            // used on the Pending page.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // The click time is stored in imageUrl, formatted with a numeric zone offset such as
            // +1000.
            bay.imageUrl = format.format(new Date());

            // Returns the controller that onControllerResult registered as the API source.
            PlayerBayData data = onRefreshTick();
            long registrationCloseTime = CommonUtils.getDifferenceMillis(data.getRegistrationCloseTime());
            // A positive difference keeps registration open; zero or negative takes the closed
            // branch with state -2.
            if (registrationCloseTime > 0L) {

                if (data.isPlayerBaysEnabled()) {
                    // validate the player based on the bay data
                    PlayerInfo playerInfo = data.getPlayer(selectedBay);
                    // A missing player and a player with id 0 are both treated as an invalid bay.
                    int id = playerInfo != null ? playerInfo.getPlayerId() : 0;

                    if (playerInfo == null || id == 0) {
                        // invalid player
                        bay.title = "" + "-1";
                        // -1 is both stored as the title and passed as key_state, which
                        // PlayerBayInvalidFragment maps to the invalid-section message.
                        showInvalidBayFragment(bay, -1);
                    }
                    else {
                        // save the player information
                        bay.position = playerInfo.getPlayerId();
                        // The player id and image saved here let the Your Bay page load the player
                        // and show the picture before the API answers.
                        bay.subtitle = playerInfo.getPlayerImage();

                        showYourBayFragment(bay);
                    }
                } else {
                    // player bays are not enabled yet
                    showPendingBayFragment(bay);
                }

            } else {
                // registration is closed. Show the sorry page
                bay.title = "" + "-2";
                showInvalidBayFragment(bay, -2);
            }

            // setup the wisdk
            if (CricketApp.isWisdkEnabled()) {
                // Runs after the navigation call on every click, whichever branch was taken.
                WisdkManager.getInstance(getActivity())
                    .setupWisdk();
                WisdkManager.getInstance(getActivity())
                    .updateUserInfo();
            }

            break;
        }
    }

    /*--------------------------------------------------
    // ControllerResultListener
     -------------------------------------------------*/
    @Override
    public void onControllerResult()
    {
        // The controller is registered before the picker is filled, so onClick reads this
        // controller through onRefreshTick.
        PlayerBayDataControllerFactory.getInstance()
            .registerSource(PlayerBayDataControllerFactory.DataSource.API, bayController);

        String[] bayNames = bayController.getBayNames();
        // With null or empty bay names, the picker and button stay as setupViews left them, with
        // the button disabled.
        if (bayNames != null && bayNames.length > 0) {
            bayPicker.setMinValue(0);
            bayPicker.setMaxValue(bayNames.length - 1);
            // Matches the picker's initial value 0, since onValueChange only fires when the value
            // changes.
            selectedBay = bayNames[0];

            // enabled the button
            viewBinder.child(R.id.btn_pb_findbay)
                .enabled(true);

            viewBinder.child(R.id.btn_pb_findbay)
                .getView()
                .setAlpha(1.0f);

            // format display on number picker
            bayPicker.setFormatter(i -> formatBayName(bayNames, i));

            bayPicker.setDisplayedValues(bayNames);
            // Blocks the picker's editable text, so the value can only come from scrolling through
            // the names.
            bayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private static String formatBayName(String[] bayNames, int index)
    {
        return bayNames[index];
    }


    /**
     * Navigates to the invalid page
     */
    private void showInvalidBayFragment(AppPreferences.PlayerBay bay, int result)
    {
        // Each navigation helper saves the bay before showing the next fragment, so the target
        // page can read it from preferences.
        AppPreferences.getInstance(getActivity())
            .setPlayerBay(bay);

        Fragment fragment =
            PlayerBayInvalidFragment.instantiate(getContext(), PlayerBayInvalidFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_state", result);
        fragment.setArguments(bundle);
        ((MatchDayBaseActivity)getActivity()).showFragment(fragment);
    }

    /**
     *  Navigates to the pending page if the player bays are not enabled yet.
     */
    private void showPendingBayFragment(AppPreferences.PlayerBay bay)
    {
        AppPreferences.getInstance(getActivity())
            .setPlayerBay(bay);

        // The Pending and Your Bay pages get the activity's intent extras as arguments; the
        // invalid page gets only key_state.
        Fragment fragment =
            PlayerBayPendingFragment.instantiate(getContext(), PlayerBayPendingFragment.class.getName(),
                getActivity().getIntent()
                    .getExtras());

        ((MatchDayBaseActivity)getActivity()).showFragment(fragment);
    }

    /**
     * Navigates to the YourBay page
     */
    private void showYourBayFragment(AppPreferences.PlayerBay bay)
    {
        AppPreferences.getInstance(getActivity())
            .setPlayerBay(bay);

        Fragment fragment =
            PlayerBayYourBayFragment.instantiate(getContext(), PlayerBayYourBayFragment.class.getName(),
                getActivity().getIntent()
                    .getExtras());

        ((MatchDayBaseActivity)getActivity()).showFragment(fragment);
    }

    /**
     *  Returns the player bay data loaded from the API
     */
    private PlayerBayData onRefreshTick()
    {
        return PlayerBayDataControllerFactory.getInstance()
            .getSource(PlayerBayDataControllerFactory.DataSource.API);
    }

    private void updateWarningText()
    {
        // get the close timing from firebase
        PlayerBayData data =
            PlayerBayDataControllerFactory.getInstance().getSource(PlayerBayDataControllerFactory.DataSource.FIREBASE);
        String closeTime = data.getRegistrationCloseTime();
        if (TextUtils.isEmpty(closeTime)) {
            // Fallback used when the Firebase data has no close time.
            closeTime = "2019-01-12T04:30:00Z";
        }

        // Converts the UTC time to local time in h:mma form, for example 4:30PM, for the warning
        // message.
        String date =  CommonUtils.getUtcToLocalFormatted(closeTime, "h:mma");
        String msg = getString(R.string.txt_pb_warning_msg, date);
        viewBinder.child(R.id.text_pb_findbay_warning)
            .text(msg);
    }
}
