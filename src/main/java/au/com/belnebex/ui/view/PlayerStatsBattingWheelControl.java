/*
 * Wraps a batting wheel and six score toggles that filter it by run value. Toggle i matches bit i
 * of an int flag set, and filterIds fixes that order. Switching a toggle calls onToggle, which
 * passes the toggle's key on to the wheel's filter. bind loads the balls for one innings into the
 * wheel and writes the run count for each value onto its toggle. getToggleFlags packs the wheel's
 * filtered keys back into bits.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Set;

import au.com.belnebex.api.controller.match.BattingController;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class PlayerStatsBattingWheelControl extends RelativeLayout
        implements PlayerStatsScoreToggle.OnToggleListener {

    private ViewBuilder viewFinder;
    private BattingController matchStats;
    private BattingWheel battingWheel;
    private String innings;

    public PlayerStatsBattingWheelControl(Context context) {
        super(context);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, int toggleFlags) {
        super(context);
        init(R.layout.view_battingwheel_ctrl_player, toggleFlags);
    }

    /**
     * key is the tag of the toggle that changed, one of "1" to "6", and on is its new state.
     */
    @Override
    public void onToggle(String key, boolean on)
    {
        battingWheel.setKeyFiltered(key, on);
    }

    /**
     * Builds a new ViewBuilder on each call, then hides the error text when show is false and
     * shows it when show is true.
     */
    private ViewBuilder errorFinder(boolean show)
    {
        return new ViewBuilder(this).child(R.id.txt_error)
                .gone(!show);
    }

    /**
     * innings must be empty or a decimal integer; any other string makes Integer.parseInt throw in
     * refreshStats.
     */
    public void bind(BattingController stats, String innings) {
        matchStats = stats;
        this.innings = innings;
        refreshStats();
    }

    /**
     * The position in this array is the bit position used by setToggleFlags and getToggleFlags, so
     * btn_filter1 is bit 0 and btn_filter6 is bit 5.
     */
    private static final int[] filterIds = new int[] {
            R.id.btn_filter1,
            R.id.btn_filter2,
            R.id.btn_filter3,
            R.id.btn_filter4,
            R.id.btn_filter5,
            R.id.btn_filter6,
    };

    /**
     * Shift binds tighter than &, so the test is (1 << i) & flags. For example, flags 5 (binary
     * 101) turns on filters 1 and 3 and turns the rest off. Each setOn tells the listener, so the
     * wheel's filter follows too.
     */
    public void setToggleFlags(int flags)
    {
        for (int i = 0; i < filterIds.length; i++) {
            PlayerStatsScoreToggle toggle = getToggle(filterIds[i]);
            toggle.setOn((1 << i & flags) != 0);
        }
    }

    /**
     * The toggles exist only after inflation, and the listener is added after it. The setOn(false)
     * that each toggle runs in its own init therefore does not reach the wheel, which has not been
     * looked up yet at that point.
     */
    private void init(int layout, int toggleFlags) {
        viewFinder = new ViewBuilder(this);
        inflate(getContext(), layout, this);
        for(int id : filterIds) {
            getToggle(id).setOnToggleListener(this);
        }
        battingWheel = (BattingWheel)findViewById(R.id.view_wheel);

        // Runs after battingWheel is assigned, because every setOn here calls onToggle, and
        // onToggle uses the wheel.
        setToggleFlags(toggleFlags);
    }

    private void refreshStats() {
        // A null or empty innings leaves the wheel, the toggles and the error text as they were.
        if (!TextUtils.isEmpty(innings)) {
            int inningsVal = Integer.parseInt(innings);
            errorFinder(false);
            battingWheel.loadBalls(matchStats, inningsVal);
            for (int i = 0; i < filterIds.length; i++) {
                // Index i is the zero-based toggle, and i + 1 is its run value. For example, i = 3
                // writes getRunCount(4) onto btn_filter4.
                getToggle(filterIds[i]).setValue("" + matchStats.getRunCount(i+1));
            }
        }
    }

    public int getToggleFlags()
    {
        final Set<String> filteredSet = battingWheel.getFilteredSet();

        int result = 0;
        for (String key : filteredSet) {
            // Key "3" gives index 2 and bit value 4, so a set {"1","6"} gives 1 | 32 = 33. Each
            // key must parse as an integer.
            int index = Integer.parseInt(key) - 1;
            result |= (1 << index);
        }

        return result;
    }

    private PlayerStatsScoreToggle getToggle(int id) {
        return (PlayerStatsScoreToggle)findViewById(id);
    }
}
