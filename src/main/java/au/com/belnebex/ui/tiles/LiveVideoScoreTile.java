/*
 * Two-by-two score tile that reuses the two-by-one score card binding but replaces its video
 * section with a LiveVideoView. When the controller reports the scoreboard hidden, the video view
 * is set up from the controller. Otherwise it shows a "Live stream not available" placeholder with
 * the foreground overlay.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.LiveVideoView;

import com.cricketnetwork.R;

public class LiveVideoScoreTile extends TwoByOneScoreTile implements TileView
{

    public LiveVideoScoreTile(Context context)
    {
        super(context);
    }

    @Override
    protected void bindVideos(MatchController controller, ViewBuilder b)
    {
        // The video container is shown here. The overlay below is shown only in the placeholder
        // case.
        b.child(R.id.layout_match_videos).gone(false);
        // findView looks for the LiveVideoView inside the video container, so the layout must
        // place one there for the setup calls below.
        LiveVideoView videoView = b.child(R.id.layout_match_videos).findView(LiveVideoView.class);

        if(controller.isScoreboardHidden())
            videoView.setup(controller);
        else{
            videoView.setupEmpty("Live stream not available");
            b.child(R.id.layout_match_videos).child(R.id.view_foreground_overlay).gone(false);
        }
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public int getRows() {
        return 2;
    }
}
