package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.api.controller.match.BallViewModel;
import au.com.belnebex.api.controller.match.OverItem;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class OverCommentaryView extends RelativeLayout {

    private static final String TAG = "i";

    private ViewBuilder viewHelper;
    private Context context;

    public OverCommentaryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_commentary_over, this, true);
        viewHelper = new ViewBuilder(this);
        viewHelper.child(R.id.ad_container).gone(true);
    }

    public void setup(OverItem over, int indexOverList) {
        if (over == null) {
            OmLogger.error(TAG, "commented over is null");
            return;
        }

        int overNumber = over.getOverNumber();

        // Example: overs 2 and 4 show the ad, while overs 0, 1 and 3 hide it. The first list item
        // can hide it again below.
        boolean isEvenOver = overNumber > 0 && overNumber % 2 == 0;
        viewHelper.child(R.id.ad_container)
                  .gone(!isEvenOver);

        viewHelper.child(R.id.layout_comments)
                  .removeAllChildren();

        // reuse the previous batsman/bowler while the ids stay the same
        LiveMatchResponse.Batsman batsman = null;
        LiveMatchResponse.Bowler bowler = null;
        for (BallViewModel item : over.getBallItems()) {
            if( batsman == null || batsman.id != item.getBatsmanId() )
                batsman = item.getBatsman();
            if( bowler == null || bowler.id != item.getBowlerId() )
                bowler = item.getBowler();
            CommentaryLiveBallView ballView = new CommentaryLiveBallView(getContext());
            // Example: over 5, ball 3 is shown as "(4.3)".
            ballView.setup(item, batsman, bowler, overNumber - 1);
            viewHelper.child(R.id.layout_comments)
                      .addChild(ballView);
        }

        // After the loop, bowler holds the bowler of the last ball item, or null when there are
        // none.
        viewHelper.child(R.id.commentary_header)
                  .findView(CommentaryOverHeader.class)
                  .bind(over, bowler);

        // get(0) needs at least one ball item. The header and the ad are hidden only on the first
        // over in the list when its first item is not ball 6.
        if (indexOverList == 0 && over.getBallItems()
                .get(0)
                .getBallNumber() != 6) {
            viewHelper.child(R.id.commentary_header)
                      .gone(true);
            viewHelper.child(R.id.ad_container)
                      .gone(true);
        } else {
            viewHelper.child(R.id.commentary_header)
                      .gone(false);
        }
    }
}
