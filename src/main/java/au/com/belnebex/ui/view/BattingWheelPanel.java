/*
 * Hosts a batting wheel with six filter toggles, a player spinner, an innings spinner and match
 * header text. The constructor inflates one of two layouts, wires the toggles and spinners to this
 * panel and applies a starting toggle bitmask. bind then stores the callback and
 * BattingController, fills both adapters, restores selections with listeners detached, writes the
 * header text, and either shows the no-data message or calls refresh. Toggle button i, bit i of
 * the flags and wheel filter key i + 1 all describe the same filter. Picking a player reloads the
 * wheel here, while picking an innings only resets the player index and reports to the callback.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import au.com.belnebex.api.controller.match.BattingController;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.ui.adapter.InningsSpinnerAdapter;
import au.com.belnebex.ui.adapter.PlayerSpinnerAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class BattingWheelPanel extends RelativeLayout implements BattingWheelToggle.OnToggleListener {

    /**
     * Receives selection changes and, through View.OnClickListener, clicks on the expand image.
     */
    public interface SelectionCallback extends View.OnClickListener {
        void onInningsSelected(int idx);

        void onPlayerSelected(String name, int innings);
    }

    /**
     * Order matters: position i maps to bit i of the toggle flags and to getRunCount(i + 1) in
     * refresh.
     */
    private static final int[] FILTER_BUTTON_IDS = {
            R.id.btn_filter1, R.id.btn_filter2,
            R.id.btn_filter3, R.id.btn_filter4,
            R.id.btn_filter5, R.id.btn_filter6
    };

    private BattingWheel wheel;
    private ViewBuilder finder;
    private SelectionCallback callback;

    private PlayerSelectListener playerSelectListener;
    private PlayerSpinnerAdapter playerAdapter;
    private InningsSelectListener inningsSelectListener;
    private InningsSpinnerAdapter inningsAdapter;

    /**
     * Set by bind and read by refresh, so refresh must not run before the first bind.
     */
    private BattingController matchData;
    /**
     * Player label passed to the wheel. It stays null until the player spinner reports a
     * selection.
     */
    private String selectedPlayer;
    /**
     * Stays true until the first bind that finds an innings spinner; that bind moves the spinner
     * to its last entry.
     */
    private boolean initialSelection;
    private boolean expanded = false;
    /**
     * Zero-based innings spinner position. It is -1 until bind or the spinner sets it.
     */
    private int selectedInnings = -1;
    /**
     * Player spinner position. It is kept across binds and clamped to the size of the new adapter.
     */
    private int selectedPlayerIndex = 0;


    public BattingWheelPanel(Context context, int toggleFlags, boolean expand) {
        super(context);
        // The layout comes from expand. toggleFlags reaches initView as the initial toggle bitmask.
        initView(expand ? R.layout.view_battingwheel_expanded : R.layout.view_battingwheel, toggleFlags);
        expanded = expand;
    }

    @Override
    public void onToggle(String id, boolean on) {
        // Passes the toggle's key and state to the wheel's filter.
        wheel.setKeyFiltered(id, on);
    }

    public void setupError(int textId) {
        errorFinder(true).textResource(textId);
    }

    private ViewBuilder errorFinder(boolean show) {
        // Builds a fresh builder on the error text, shows it when show is true and hides it
        // otherwise, then returns the builder for further calls.
        return new ViewBuilder(this).child(R.id.txt_error).gone(!show);
    }

    public void bind(SelectionCallback callback, BattingController matchData, GraphController graphData, MatchDetailController matchDetailData) {
        this.callback = callback;
        this.matchData = matchData;
        // Only layouts that contain the expand image get the grey-tinted icon, and clicks on that
        // icon go to the callback.
        if ((ImageView) finder.child(R.id.img_expand).getView() != null) {
            Bitmap bm = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.btn_worm_expand);
            BitmapDrawable d = new BitmapDrawable(getResources(), bm);
            d.setColorFilter(getResources().getColor(R.color.worm_gray), PorterDuff.Mode.MULTIPLY);
            ((ImageView) finder.child(R.id.img_expand).getView()).setImageDrawable(d);
            finder.child(R.id.img_expand).onClick(this.callback);
        }
        playerAdapter.setSource(matchData);
        inningsAdapter.populateInnings(graphData);
        // Keeps the saved index inside the new player list. For example, index 7 with five players
        // becomes 4.
        selectedPlayerIndex = CommonUtils.clamp(selectedPlayerIndex, 0, playerAdapter.getCount()-1);
        ViewBuilder playerSpinFinder = finder.child(R.id.spin_player);
        // The listener is removed while the selection is set and restored afterwards, so this
        // programmatic change does not go through PlayerSelectListener and refresh.
        playerSpinFinder.onItemSelected(null);
        playerSpinFinder.selection(selectedPlayerIndex);
        playerSpinFinder.onItemSelected(playerSelectListener);

        Spinner inningsSpin = finder.child(R.id.spin_innings).findView(Spinner.class);
        // With no innings chosen yet, the last innings is used. For example, 4 innings gives index
        // 3.
        if (selectedInnings == -1) {
            selectedInnings = graphData.getInningsCount() - 1;
        }

        if (initialSelection && inningsSpin != null) {
            initialSelection = false;
            inningsSpin.setOnItemSelectedListener(null);
            // Jumps without animation to the last innings while the listener is detached, so the
            // jump is not reported through onInningsSelected.
            inningsSpin.setSelection(inningsAdapter.getCount() - 1, false);
            inningsSpin.setOnItemSelectedListener(inningsSelectListener);
        }
        // The title is built after initialSelection may have been cleared above. Its first-bind
        // branch therefore applies only when the layout has no innings spinner.
        finder.child(R.id.txt_title).text(buildTitle(graphData));
        finder.child(R.id.txt_allbatsman).text(playerAdapter.getItem(selectedPlayerIndex));
        finder.child(R.id.txt_totalscore).text(matchData.getScoreSummary());
        // The total score and the subtitle show the same summary text.
        finder.child(R.id.txt_subtitle).text(matchData.getScoreSummary());

        MatchController controller = matchDetailData.getMatchController();
        // Header rows are filled only when a match controller is present; otherwise they keep
        // their earlier text.
        if (controller != null) {
            finder.child(R.id.txt_series).text(matchDetailData.getResponse().meta.series.name);
            finder.child(R.id.txt_match).text(controller.getMatchTitle() + " at " + controller.getVenueName());
            finder.child(R.id.txt_matchdesc).text(controller.getStatusSummary());
            finder.child(R.id.txt_teamhome).text(controller.getHomeShortName());
            finder.child(R.id.txt_teamhome_score).text(controller.getHomeScore());
            finder.child(R.id.txt_teamaway).text(controller.getAwayShortName());
            finder.child(R.id.txt_teamaway_score).text(controller.getAwayScore());
        }
        // Without data, the error text is shown instead of loading the wheel. refresh hides that
        // text again.
        if (!graphData.isDataAvailable()) {
            setupError(R.string.wheel_nodata);
        } else {
            refresh();
        }

    }

    public void setToggleFlags(int flags) {
        // Bit i of flags switches button i. For example, flags 5 (binary 101) turns on the first
        // and third buttons and turns off the rest.
        for (int i = 0; i < FILTER_BUTTON_IDS.length; i++) {
            BattingWheelToggle battingWheelToggle = findToggle(FILTER_BUTTON_IDS[i]);
            boolean on = (((1 << i) & flags) != 0);
            battingWheelToggle.setOn(on);
        }
    }

    private void initView(int layoutId, int filters) {
        finder = new ViewBuilder(this);
        playerAdapter = new PlayerSpinnerAdapter(getContext());
        inningsAdapter = new InningsSpinnerAdapter(getContext());
        playerSelectListener = new PlayerSelectListener();
        inningsSelectListener = new InningsSelectListener();
        selectedPlayer = null;
        initialSelection = true;

        inflate(getContext(), layoutId, this);
        for (int id : FILTER_BUTTON_IDS) {
            findToggle(id).setOnToggleListener(this);
        }
        finder.child(R.id.spin_player)
                .adapter(playerAdapter)
                .onItemSelected(playerSelectListener);

        finder.child(R.id.spin_innings)
                .adapter(inningsAdapter)
                .onItemSelected(inningsSelectListener);

        // The wheel is looked up before setToggleFlags runs, so any onToggle call that setOn
        // triggers can reach it.
        wheel = (BattingWheel) findViewById(R.id.view_wheel);

        setToggleFlags(filters);
    }

    public void refresh() {
        errorFinder(false);
        // Loads the wheel for the chosen player, then labels each toggle with
        // matchData.getRunCount(i + 1), so the first button shows the value for key 1.
        wheel.loadBallsByKey(matchData, selectedPlayer);

        for (int i=0; i<FILTER_BUTTON_IDS.length; i++) {
            findToggle(FILTER_BUTTON_IDS[i]).setValue("" + matchData.getRunCount(i + 1));
        }
    }

    public int getToggleFlags() {
        int result = 0;
        // Rebuilds the bitmask from the wheel's filtered keys, which must parse as integers. Keys
        // "1" and "4" give 1 | 8 = 9, and a non-numeric key throws NumberFormatException.
        for (String item : wheel.getFilteredSet()) {
            int idx = Integer.parseInt(item) - 1;
            result |= (1 << idx);
        }
        return result;
    }

    private String buildTitle(GraphController graphData) {
        int inningsIndex;
        // On the first bind the innings number comes from the controller's initial index.
        // Otherwise it is the spinner position plus one, so position 2 gives 3 and the
        // second-innings text.
        if (initialSelection) {
            inningsIndex = graphData.getInitialIndex();
        } else if (selectedInnings == -1) {
            inningsIndex = graphData.getInningsCount() - 1;
        } else {
            inningsIndex = selectedInnings + 1;
        }
        String shortName = graphData.getInningsLabel(inningsIndex);
        String longName = "";
        // Numbers 1 and 2 format the first-innings string, 3 and 4 the second-innings string, and
        // -1 and 0 give the plain wheel title. Any other number leaves the title empty before the
        // suffix.
        switch (inningsIndex) {
            case 1:
            case 2:
                longName = String.format(getContext().getString(R.string.wheel_firstinnings), shortName);
                break;
            case 3:
            case 4:
                longName = String.format(getContext().getString(R.string.wheel_secondinnings), shortName);
                break;
            case -1:
            case 0:
                longName = getContext().getString(R.string.wheel_title);
                break;
        }
        // On small screens in the collapsed layout, the all-batsmen label is appended after a
        // separator.
        if (!CommonUtils.isLargeScreen(getContext()) && !expanded) {
            longName = longName + " | " + getContext().getString(R.string.wheel_allbatsman);
        }
        return longName;
    }

    private BattingWheelToggle findToggle(int id) {
        return ((BattingWheelToggle) findViewById(id));
    }

    private class PlayerSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The callback gets the adapter's label and the current innings before selectedPlayer
            // changes and the wheel reloads.
            selectedPlayerIndex = position;
            callback.onPlayerSelected(playerAdapter.getPlayerLabel(position), selectedInnings);
            // Adapter items must be Strings, or this assignment throws.
            selectedPlayer = playerAdapter.getItem(position);
            refresh();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class InningsSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Resets the player to the first entry for the new innings. The wheel is not reloaded
            // here, only by a later bind or refresh.
            selectedInnings = position;
            selectedPlayerIndex = 0;
            callback.onInningsSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
