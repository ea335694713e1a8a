package au.com.belnebex.ui.tiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.ScoreBoardView;

import com.cricketnetwork.R;

/**
 * One-cell score tile of a panel: a header in the match-status colour and the scoreboard. A tap
 * goes to the match's card listener. Subclasses change the layout and the parts they bind.
 */
public class ScoreTile extends RelativeLayout implements TileView, View.OnClickListener {

    private MatchController controller;

    public ScoreTile(Context context) {
        super(context);
        initView();
    }

    public ScoreTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScoreTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_card_view_one_by_one, this, true);
        setBackgroundResource(R.color.white);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setup(MatchController controller) {
        this.controller = controller;
        ViewBuilder b = new ViewBuilder(this);
        // The foreground over the tile is the view that the card listeners open the match for.
        b.child(R.id.view_foreground).onClick(this);
        bindHeader(controller, b);
        bindScoreBoard(controller, b);
        bindVideos(controller, b);
    }

    protected void bindHeader(MatchController controller, ViewBuilder b) {
        b.child(R.id.view_header).backgroundResource(controller.getMatchStatus().getHeaderBgId());
        b.child(R.id.view_header).gone(false);
    }

    protected void bindScoreBoard(MatchController controller, ViewBuilder b) {
        b.child(R.id.layout_match_score_board).findView(ScoreBoardView.class).setup(controller);
    }

    /**
     * A plain score tile has no video part.
     */
    protected void bindVideos(MatchController controller, ViewBuilder b) {
        b.child(R.id.layout_match_videos).gone(true);
    }

    @Override
    public void onClick(View v) {
        if (controller != null && controller.getListener() != null) {
            controller.getListener().onMatchCardClick(v, controller);
        }
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getRows() {
        return 1;
    }
}
