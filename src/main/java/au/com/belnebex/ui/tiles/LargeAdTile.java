package au.com.belnebex.ui.tiles;

import android.content.Context;

import au.com.belnebex.ui.view.CricketAdView;

public class LargeAdTile extends CricketAdView implements TileView
{



    /**
     * Always requests the 590x410 tablet ad, filling a two-by-two block.
     */
    public LargeAdTile(Context context, ScreenType screenType)
    {
        super(context);
        loadAd(AdType.TABLET_590x410, screenType);
    }



    @Override
    public int getColumns()
    {
        return 2;
    }

    @Override
    public int getRows()
    {
        return 2;
    }
}
