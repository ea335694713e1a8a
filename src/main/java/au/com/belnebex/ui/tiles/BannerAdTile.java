/*
 * Ad tile that spans two columns and one row of the tile grid. It starts loading a TABLET_590x200
 * ad for the given screen type as soon as it is built.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;

import au.com.belnebex.ui.view.CricketAdView;

public class BannerAdTile extends CricketAdView implements TileView
{



    public BannerAdTile(Context context, ScreenType screenType)
    {
        super(context);
        loadAd(AdType.TABLET_590x200, screenType);
    }



    @Override
    public int getColumns()
    {
        return 2;
    }

    @Override
    public int getRows()
    {
        return 1;
    }
}
