package au.com.belnebex.components.matchday.ui.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.components.matchday.controller.AzurePlayerController;
import au.com.belnebex.components.matchday.controller.PlayerInfo;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.BackPressListener;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Your bay page showing the player of the registered bay.
 */

public class PlayerBayYourBayFragment extends MatchDayFragment
    implements View.OnClickListener, ControllerResultListener, BackPressListener
{
    private static final String LOG_TAG = PlayerBayYourBayFragment.class.getName();
    private ViewBuilder viewBinder;
    private AzurePlayerController bayController;
    private boolean controllerReady;

    /**
     * Player details are loaded using AzurePlayerController from the API server.
     * @param context   Calling activity
     */
    @Override
    public void onContextReady(Context context)
    {
        controllerReady = false;

        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        AppPreferences.PlayerBay bay = prefs.getPlayerBay();

        // the stored player id is only used when the bay has a title
        int playerId = 0;
        if (bay != null) {
            if (!TextUtils.isEmpty(bay.title)) {
                playerId = bay.position;
            }
        }

        // With no player id no controller is attached. bayController stays null and
        // controllerReady false, and getActivePlayer checks that flag first.
        if (playerId != 0) {
            bayController = new AzurePlayerController(getContext(), this, this, playerId);
            attachController(bayController);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // should have the notification depending on if the notification is enabled
        if (isNotificationEnabled()) {
            viewBinder.child(R.id.text_pb_partof_notification_msg)
                .gone(true);
            viewBinder.child(R.id.text_pb_notification_enabled)
                .textResource(R.string.txt_md_notification_enabled);
        }
        else {
            viewBinder.child(R.id.text_pb_partof_notification_msg)
                .gone(false);
            viewBinder.child(R.id.text_pb_notification_enabled)
                .textResource(R.string.txt_md_notification_disabled);
        }

        // toggles the View Reward button depending on the stored reward details
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        AppPreferences.PlayerBay playerBay = prefs.getPlayerBay();
        // An empty or missing link hides the View Reward button. A stored link shows it and hides
        // both notification texts, overriding the branch above.
        if (playerBay == null || TextUtils.isEmpty(playerBay.link)) {
            viewBinder.child(R.id.text_pb_view_reward).gone(true);
        }
        else {
            viewBinder.child(R.id.text_pb_view_reward).gone(false);
            viewBinder.child(R.id.text_pb_notification_enabled).gone(true);
            viewBinder.child(R.id.text_pb_partof_notification_msg).gone(true);

        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    // Load the layout
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.playersbay_yourbay, null);
        viewBinder = new ViewBuilder(view);

        setupViews();

        return view;
    }

    // load the layout and assign the onclick methods to the buttons
    private void setupViews()
    {

        viewBinder.child(R.id.text_pb_partof_notification_msg)
            .onClick(this);

        viewBinder.child(R.id.btn_pb_about_player)
            .onClick(this)
            .gone(true);

        viewBinder.child(R.id.btn_pb_yourbay_ar)
            .onClick(this)
            .gone(true);

        viewBinder.child(R.id.text_pb_view_reward)
            .onClick(this)
            .gone(true);

        // Placeholder until the API name arrives; setPlayerText turns the empty name into
        // "Player".
        setPlayerText("");

        setActionBarTitle(getString(R.string.txt_title_your_bay));

        showSponsorBar();
        getSponsorBar().setBackgroundResource(R.drawable.sponsor_footer_grad);

        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        AppPreferences.PlayerBay bay = prefs.getPlayerBay();

        // show the player picture stored in the user pref
        if (!TextUtils.isEmpty(bay.subtitle)) {
            viewBinder.child(R.id.player_bay_img)
                .findView(NetworkImageView.class)
                .setImageUrl(bay.subtitle, CricketApp.getImageLoader());
        }
    }

    // sets the player name in the texts
    private void setPlayerText(String name)
    {
        // get the first name
        String first = extractFirstName(name);
        // An empty name falls back to "Player" for both the full and the first name.
        if (TextUtils.isEmpty(name)) {
            name = "Player";
            first = "Player";
        }
        viewBinder.child(R.id.btn_pb_yourbay_ar)
            .text(getString(R.string.txt_pb_ar_view, first));

        viewBinder.child(R.id.text_pb_partof_big_msg)
            .text(getString(R.string.txt_md_bay_title_info, name));

        viewBinder.child(R.id.text_pb_partof_outstanding_msg)
            .text(getString(R.string.txt_md_outstanding, first));
    }


    /**
     * Listeners
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        // show the fun fact dialog for the player
        case R.id.btn_pb_about_player:
            showFunFacts();
            break;

        // shows the dialog with the reward details
        case R.id.text_pb_view_reward:
            showRewardDialog();
            break;

        // shows the notification info dialog
        case R.id.text_pb_partof_notification_msg:
            showNotificationDialog(R.string.dlg_title_md_notification, R.string.dlg_info_md_notification);
            break;
        }
    }

    /**
     * Shows the fun fact details of the player
     */
    private void showFunFacts()
    {
        // Null until the controller has returned players; the tap then does nothing.
        PlayerInfo info = getActivePlayer();
        if (info != null) {
            FunFactsDialog.Builder dlg =
                FunFactsDialog.Builder.create().setPlayer(info);
            dlg.show(getActivity());
        }
    }

    /**
     * Show the reward details. The reward image and the details are read from the prefs
     */
    private void showRewardDialog()
    {
        FirebaseAnalyticsTracker tracker= new FirebaseAnalyticsTracker(getActivity());
        // get the reward details from the prefs
        String imageUrl = "";
        String info = "";

        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        AppPreferences.PlayerBay playerBay = prefs.getPlayerBay();
        if (playerBay != null) {
            // reward image
            if (!TextUtils.isEmpty(playerBay.description)) {
                // description holds the reward image URL and link the reward details text.
                imageUrl = playerBay.description;
            }

            // details
            if (!TextUtils.isEmpty(playerBay.link)) {
                info = playerBay.link;
            }
        }

        CongratulationsDialog.Builder dlg = CongratulationsDialog.Builder.create()
            .withPrizeImage(imageUrl)
            .withTitle(getString(R.string.txt_pb_congratulation))
            .withInfo(info);
        dlg.show(getActivity());

        // track the thank you screen
        tracker.trackScreen(getActivity(), "/matchday/thankyou",
                "/matchday/thankyou");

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

    /**
     * Checks if the notification feature in the app is turned on
     * @return     true if notification is enabled
     */
    private boolean isNotificationEnabled()
    {
        boolean result = false;
        // API level 19 is the first with AppOpsManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager)getContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            String pkg = getContext().getApplicationContext()
                .getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. Any
                // reflective failure is swallowed and the result stays false.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method notifyMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field field = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int)field.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; ignored, errored and default modes give
                // false.
                result = ((int)notifyMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            }
            catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
            }
        }
        return result;
    }

    // Info dialog about the notifications
    private void showNotificationDialog(int titleResId, int descResId)
    {
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).setTitle(titleResId)
            .setMessage(descResId)
            .setPositiveButton(R.string.alert_btn_label_ok, null)
            .show();
    }

    @Override
    // When the info of the player is loaded from the API
    public void onControllerResult()
    {
        // Set before the controller is read, so getActivePlayer can return it from now on.
        controllerReady = true;

        // Both players and a non-empty name are needed before the placeholder text is replaced.
        if (bayController.hasPlayers() && !TextUtils.isEmpty(bayController.getPlayerName())) {
            setPlayerText(bayController.getPlayerName());

            // load player image
            if (TextUtils.isEmpty(AppPreferences.getInstance(getActivity())
                .getPlayerBay().subtitle)) {

                // if the preference doesnt have the player picture, then set the playerURL from the controller
                if (bayController != null && !TextUtils.isEmpty(bayController.getPlayerImage())) {
                    viewBinder.child(R.id.player_bay_img)
                        .findView(NetworkImageView.class)
                        .setImageUrl(bayController.getPlayerImage(),
                            CricketApp.getImageLoader());
                }
            }
        }

    }

    private PlayerInfo getActivePlayer() {
        PlayerInfo player = null;
        // controllerReady is checked first, so bayController is never read before a result has
        // arrived.
        if (controllerReady && bayController.hasPlayers()) {
            player = bayController;
        }

        return player;
    }

    private String extractFirstName(String player) {
        String first = "";
        if (!TextUtils.isEmpty(player)) {
            // Splits on single spaces and keeps the first part only when there are two or more:
            // "Ab Cd" gives "Ab", while a one-word name gives "".
            String[] split = player.split(" ");
            if (split != null && split.length > 1) {

                first = split[0];
            }
        }
        return first;
    }

}
