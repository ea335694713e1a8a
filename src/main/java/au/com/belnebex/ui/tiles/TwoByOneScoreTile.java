/*
 * Two-column, one-row match score card. It inflates match_card_view_two_by_one and overrides the
 * header and scoreboard binding steps of the base score tile. LiveVideoScoreTile extends it
 * further by overriding bindVideos.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.TwoByOneScoreBoardViewSummary;

import com.cricketnetwork.R;

public class TwoByOneScoreTile extends ScoreTile implements TileView
{


    public TwoByOneScoreTile(Context context) {
        super(context);
    }

    public TwoByOneScoreTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoByOneScoreTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_card_view_two_by_one, this, true);
        setBackgroundResource(R.color.white);
        // Blocking descendant focus means the card takes focus as one unit instead of letting its
        // inner views receive it.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void bindHeader(MatchController controller, ViewBuilder b) {
        // Only an unsuppressed match gets the full base header binding. Otherwise view_header only
        // receives gone(false) and none of its content is bound here.
        if(controller.isUnsuppressed()){
            super.bindHeader(controller,b);
        }else{
            b.child(R.id.view_header).gone(false);
        }
    }

    @Override
    protected void bindScoreBoard(MatchController controller, ViewBuilder b) {
        // The scoreboard slot must hold a TwoByOneScoreBoardViewSummary for this lookup.
        TwoByOneScoreBoardViewSummary scoreBoard = b.child(R.id.layout_match_score_board).findView(TwoByOneScoreBoardViewSummary.class);
        // The whole controller is handed to the summary view, which does its own scoreboard
        // binding.
        scoreBoard.setup(controller);
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 1;
    }
}
