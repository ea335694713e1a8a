/*
 * Shows a full-screen dialog with a player's photo, a header row (name, playing style, Twitter
 * handle) and a scrolling list of fun facts. Builder packs the player's fields into the fragment's
 * argument Bundle, and setupViews reads them back through a PlayerInfo view of that Bundle.
 * bindPlayer sends the data to FunFactsAdapter, which turns it into one header item followed by
 * one item per fact. While the dialog is resumed, a Handler timer runs loadPlayer every two
 * minutes, and an AzurePlayerController result can replace playerInfo and rebind the views.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.components.matchday.controller.AzurePlayerController;
import au.com.belnebex.components.matchday.controller.PlayerInfo;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FunFactsDialog extends DialogFragment implements View.OnClickListener, TraceFieldInterface {

    /**
     * The same tag is used to show the dialog and to find it again in dismissByTag, so the two
     * must stay equal.
     */
    private static final String tag = CongratulationsDialog.class.getSimpleName();

    /**
     * Wraps the inflated content view. It is set in onCreateDialog before setupViews and
     * bindPlayer use it.
     */
    private ViewBuilder viewFinder;

    private Handler handler = new Handler();

    /**
     * Its Bundle is replaced by the fragment's own arguments when setupViews calls toPlayerInfo.
     */
    private Builder args = Builder.create();

    /**
     * Reloads the player. loadPlayer always reschedules it, so it repeats until onPause removes
     * it.
     */
    private Runnable reloadRunnable = this::loadPlayer;

    /**
     * Starts as the Bundle-backed PlayerInfo. It becomes the controller itself once onPlayerLoaded
     * sees players, which works because AzurePlayerController is assignable to PlayerInfo.
     */
    private PlayerInfo playerInfo;

    private RecyclerView funFactList;
    private FunFactsAdapter adapter;

    private AzurePlayerController playerController;

    /**
     * Static, so it is shared by every instance and overwritten each time a dialog sets up its
     * views.
     */
    private static Point screenSize;

    /**
     * A controller is built only for a non-zero player id. The Bundle-backed PlayerInfo always
     * reports 0, so while playerInfo comes from the arguments, this call only reschedules itself.
     */
    private void loadPlayer() {

        if (playerInfo != null) {
            if (playerInfo.getPlayerId() != 0) {
                playerController = new AzurePlayerController(getContext(), this::onPlayerLoaded, FunFactsDialog::ignoreError,
                        playerInfo.getPlayerId());
                playerController.setListener(this);
            }
        }
        // Rescheduling runs whether or not a controller was created, so the two-minute loop keeps
        // going.
        scheduleReload();
    }

    private void onPlayerLoaded() {
        // Results with no players are ignored, and the previous playerInfo stays on screen.
        if (playerController.hasPlayers()) {
            playerInfo = playerController;
            bindPlayer();
        }
    }

    private void scheduleReload() {
        // reload the player every 2 mins
        handler.postDelayed(reloadRunnable, 120000);
    }

    /**
     * Stores the shorter display side in x and the longer side in y, so the value does not depend
     * on orientation. For example, a 1920x1080 landscape reading gives x=1080 and y=1920.
     */
    private static void measureScreen(Activity activity) {
        screenSize = new Point();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        screenSize.x = Math.min(displaySize.x, displaySize.y);
        screenSize.y = Math.max(displaySize.x, displaySize.y);
    }

    /**
     * Does nothing when activity is null. The Builder's Bundle becomes the dialog's arguments.
     */
    public static void showFunFacts(FragmentActivity activity, Builder args) {
        if (activity != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            FunFactsDialog dialog = new FunFactsDialog();
            dialog.setArguments(args.getArguments());
            dialog.show(ft, tag);
        }
    }

    @Override
    /**
     * Make sure the dialog fills the screen
     */
    public void onStart() {
        // Called to match activityStopped in onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set after super.onStart, which shows the dialog, so the MATCH_PARENT size applies to
            // the visible window. The transparent background leaves the layout's own backdrop
            // visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.PlayerBayCongratulationTheme);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.playersbay_funfacts, null);
        // Has to exist before setupViews, which looks up child views through it.
        viewFinder = new ViewBuilder(contentView);
        this.setupViews();
        dialog.setContentView(contentView);
        return dialog;
    }

    private void setupViews() {
        measureScreen(getActivity());

        // The local args shadows the Builder field. When the fragment has no arguments, playerInfo
        // stays null and the header and list remain empty.
        Bundle args = getArguments();
        if (args != null) {
            // get the player
            playerInfo = this.args.toPlayerInfo(args);
        }

        // set the adapter so we can draw the fun facts
        adapter = new FunFactsAdapter();

        // draw the list of fun facts
        funFactList = viewFinder.child(R.id.funfact_list).findView(RecyclerView.class);
        funFactList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        funFactList.setAdapter(adapter);

        // draw the header
        this.bindPlayer();
    }

    /**
     * Called once during setup and again on each controller result that has players.
     * adapter.setPlayer rebuilds the whole list every time.
     */
    private void bindPlayer() {
        if (playerInfo != null) {
            // header - draw player head image
            if (!TextUtils.isEmpty(playerInfo.getPlayerImage())) {
                viewFinder.child(R.id.img_funfacts_head).findView(NetworkImageView.class)
                        .setImageUrl(playerInfo.getPlayerImage(), CricketApp.getImageLoader());
            }

            // draw player bio data and fun facts
            adapter.setPlayer(playerInfo);
        }
    }

    private void dismissByTag(String tag) {
        // Finds the first fragment registered under the tag, normally this dialog. The cast fails
        // if some other kind of fragment holds that tag.
        Fragment dialogFragment = getFragmentManager().findFragmentByTag(tag);
        if (dialogFragment != null) {
            ((DialogFragment) dialogFragment).dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_inner:
                // do not intercept event to keep dialog
                break;
            case R.id.container_parent:
                // close dialog
                this.dismissByTag(tag);
                break;
        }
    }

    /**
     * Controller errors are dropped. The two-minute reload is still scheduled, so a later attempt
     * can succeed.
     */
    private static void ignoreError(ControllerError controllerError) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending post of the runnable, including any that were added by repeated
        // resumes.
        handler.removeCallbacks(reloadRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first reload happens two minutes after resuming. Posts are not removed here first,
        // so onPause is what keeps duplicates from piling up.
        this.scheduleReload();

        // intercept the back key so we can dismiss the dialog
        this.getDialog().setOnKeyListener(this::onDialogKey);
    }

    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key so the dialog's default handling does not run.
        // Other keys return false and keep their normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismissByTag(tag);
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    public static class Builder {

        private Bundle arguments = new Bundle();

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public void show(FragmentActivity activity) {
            showFunFacts(activity, this);
        }

        /**
         * A null player leaves the Bundle unchanged. The player id is not stored, so it is lost on
         * this round trip. getFunFacts must return an actual ArrayList, or the cast throws.
         */
        public Builder setPlayer(PlayerInfo player) {

            if (player != null) {
                // store the player data in arguments so we can use it to draw the dialog
                arguments.putString("key_player_image", player.getPlayerImage());
                arguments.putString("key_player_name", player.getPlayerName());
                arguments.putString("key_player_style", player.getPlayingStyle());
                arguments.putString("key_player_twitter", player.getTwitterHandle());
                arguments.putStringArrayList("key_fun_facts", (ArrayList<String>) player.getFunFacts());
            }
            return this;
        }

        public Bundle getArguments() {
            return arguments;
        }

        /**
         * Replaces this Builder's Bundle with args. Each getter reads the Builder's current Bundle
         * at call time, so strings fall back to "" and fun facts to null when a key is missing.
         */
        public PlayerInfo toPlayerInfo(Bundle args) {
            this.arguments = args;
            return new PlayerInfo() {
                @Override
                public String getPlayerName() {
                    return arguments.getString("key_player_name", "");
                }

                @Override
                public List<String> getFunFacts() {
                    return arguments.getStringArrayList("key_fun_facts");
                }

                @Override
                public String getPlayerImage() {
                    return arguments.getString("key_player_image", "");
                }

                @Override
                public String getTwitterHandle() {
                    return arguments.getString("key_player_twitter", "");
                }

                @Override
                public String getPlayingStyle() {
                    return arguments.getString("key_player_style", "");
                }

                @Override
                public int getPlayerId() {
                    // Always 0, which loadPlayer treats as "no id" and so builds no controller.
                    return 0;
                }
            };
        }


    }

    /**
     * type 0 marks the single header item and type 1 marks a fact, matching getItemViewType.
     */
    private final static class FunFact2 {

        public int type;
        public String text;

        FunFact2(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    private static class FunFactViewHolder extends BaseViewHolder {

        private TextView textView;

        public FunFactViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.fun_fact_item_text);
        }

        @Override
        public void bind(FunFact2 funFact) {
            textView.setText(funFact.text);
        }
    }

    private static class PlayerHeaderViewHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView twitterView;
        public TextView typeView;

        public PlayerHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_player_name);
            twitterView = itemView.findViewById(R.id.txt_player_twitter);
            typeView = itemView.findViewById(R.id.txt_player_type);
        }

        @Override
        public void bind(FunFact2 funFact) {

            // The text comes from FunFactsAdapter.setPlayer as three parts joined by "~~". Empty
            // parts are filled with a space so that split keeps all three tokens. For example,
            // name "Sam" with empty style and handle gives "Sam~~ ~~ ", which splits to ["Sam","
            // "," "] and hides the Twitter view.
            String[] tokens = funFact.text.split("~~");

            nameView.setText(tokens[0]);
            typeView.setText(tokens[1]);

            // A value that contains "~~" itself would shift the tokens.
            if (tokens[2].trim().length() == 0) {
                twitterView.setVisibility(View.GONE);
            } else {
                twitterView.setVisibility(View.VISIBLE);
                twitterView.setText(tokens[2]);
            }
        }
    }

    private static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(FunFact2 funFact);
    }

    private static class FunFactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FunFact2> items;

        private String playerName;
        private String playingStyle;
        private String twitterHandle;

        public FunFactsAdapter() {
            items = new ArrayList<>();
        }

        /**
         * A null player changes nothing. Facts that are null leave the list empty with no header.
         * Otherwise the list becomes the header plus one item per fact, so three facts give four
         * rows.
         */
        public void setPlayer(PlayerInfo player) {

            if (player == null) {
                return;
            }

            this.playerName = player.getPlayerName();
            this.playingStyle = player.getPlayingStyle();
            this.twitterHandle = player.getTwitterHandle();

            items.clear();
            if (player.getFunFacts() != null) {

                StringBuilder headerBuilder = new StringBuilder();
                if (TextUtils.isEmpty(playerName)) {
                    headerBuilder.append(" ");
                } else {
                    headerBuilder.append(playerName);
                }
                headerBuilder.append("~~");

                if (TextUtils.isEmpty(playingStyle)) {
                    headerBuilder.append(" ");
                } else {
                    headerBuilder.append(playingStyle);
                }
                headerBuilder.append("~~");

                if (TextUtils.isEmpty(twitterHandle)) {
                    headerBuilder.append(" ");
                } else {
                    headerBuilder.append(twitterHandle);
                }

                items.add(new FunFact2(0, headerBuilder.toString()));

                for (String fact : player.getFunFacts()) {
                    items.add(new FunFact2(1, fact));
                }
            }
            // Redraws every row, because the list was rebuilt from scratch.
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Stays null for any view type other than 0 or 1, which getItemViewType never returns.
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case 0:
                    // create header view
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_funfcats_header, null, false);

                    holder = new PlayerHeaderViewHolder(headerView);
                    break;
                case 1:
                    // create text view
                    View factView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_funfcats_text, null, false);

                    holder = new FunFactViewHolder(factView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because both view holders created above extend BaseViewHolder.
            FunFact2 item = items.get(position);
            ((BaseViewHolder) holder).bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header. setPlayer guarantees this whenever the list is
            // non-empty.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
