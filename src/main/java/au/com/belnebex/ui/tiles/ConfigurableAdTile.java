/*
 * One-by-one ad tile that starts loading in its constructor. The two-argument form always requests
 * TABLET_225x125, while the three-argument form loads whatever AdType the caller passes for the
 * screen type.
 */
package au.com.belnebex.ui.tiles;

import android.content.Context;

import au.com.belnebex.ui.view.CricketAdView;

public class ConfigurableAdTile extends CricketAdView implements TileView
{



    public ConfigurableAdTile(Context context, ScreenType screenType)
    {
        super(context);
        loadAd(AdType.TABLET_225x125, screenType);
    }

    public ConfigurableAdTile(Context context, ScreenType screenType, AdType adType)
    {
        super(context);
        loadAd(adType, screenType);
    }

    @Override
    public int getColumns()
    {
        return 1;
    }

    @Override
    public int getRows()
    {
        return 1;
    }
}
