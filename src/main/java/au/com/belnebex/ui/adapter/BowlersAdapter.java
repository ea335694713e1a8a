/*
 * Turns a list of bowler records into ScorecardBowlersView rows through ItemListAdapter. Every row
 * gets the same team colour, highlighted bowler name and click listener.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.view.ScorecardBowlersView;

/**
 * The bowler rows of an innings scorecard.
 */
public class BowlersAdapter extends ItemListAdapter<Scorecards.Bowlers> {

    /**
     * These are final, so changing the colour or the highlighted bowler means building a new
     * adapter.
     */
    private final int teamColor;
    private final String playerName;
    private final PositionClickListener clickListener;

    /**
     * @param teamColor  the bowling side's colour (0 for none)
     * @param playerName the bowler whose name is tinted, or ""
     */
    public BowlersAdapter(Context context, List<Scorecards.Bowlers> bowlers, int teamColor, String playerName,
                          PositionClickListener clickListener) {
        super(context, bowlers);
        this.teamColor = teamColor;
        this.playerName = playerName;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Position is not used, so every row is a fresh ScorecardBowlersView of the same type.
        return new ScorecardBowlersView(getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        ((ScorecardBowlersView) view).bindBowler(getItem(position), teamColor, playerName, clickListener);
    }
}
