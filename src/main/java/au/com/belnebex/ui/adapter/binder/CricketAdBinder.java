/*
 * Builds and sizes a CricketAdView ad row. createView picks an ad size from the screen class and
 * the optional screen type, starts the ad load, and sets the row height from that size. bindView
 * makes the same size choice, attaches the listeners, and collapses the row to zero height when
 * the ad view is GONE. A single LayoutParams object, made in the constructor, is reused by every
 * create and bind call. setScreenType only affects views created or bound after it is called.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

public class CricketAdBinder implements ItemBinder{

    /**
     * Null until setScreenType runs. In that case createView loads with VIDEO, but the size rule
     * matches no screen type.
     */
    private CricketAdView.ScreenType screenType;

    private CricketAdView.AdClickListener adClickListener;
    private CricketAdView.AdLoadListener adLoadListener;
    private ViewGroup.LayoutParams layoutParams;

    public CricketAdBinder() {
        // AbsListView params start at full width and content height; width and height are
        // overwritten on every use below.
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        Context context = inflater.getContext();

        CricketAdView cricketAdView = new CricketAdView(inflater.getContext());
        // Size rule: a large screen gets TABLET_480x60, a screen below medium with VIDEO, HOME or
        // NEWS gets MOBILE_375x280, and anything else keeps MOBILE_360x48. Example: a small phone
        // with screenType HOME gets MOBILE_375x280, but the same phone with screenType null keeps
        // MOBILE_360x48.
        CricketAdView.AdType adType = CricketAdView.AdType.MOBILE_360x48;
        if (CommonUtils.isLargeScreen(context)) {
            adType = CricketAdView.AdType.TABLET_480x60;
        } else if (!CommonUtils.isAtLeastMediumScreen(context) && (screenType == CricketAdView.ScreenType.VIDEO || screenType == CricketAdView.ScreenType.HOME || screenType == CricketAdView.ScreenType.NEWS)) {
            adType = CricketAdView.AdType.MOBILE_375x280;
        }
        cricketAdView.loadAd(adType, screenType != null ? screenType : CricketAdView.ScreenType.VIDEO);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Row height is the chosen ad type's height in dp converted to pixels, so the row has its
        // size before the ad finishes loading.
        layoutParams.height = CommonUtils.dpToPx(context, adType.height);
        cricketAdView.setLayoutParams(layoutParams);

        return cricketAdView;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // Does nothing unless both listeners are non-null and the view is a CricketAdView.
        if(adClickListener != null && adLoadListener != null && view instanceof CricketAdView) {
            CricketAdView adView = (CricketAdView) view;
            adView.setAdClickListener(position, adClickListener);
            adView.setAdLoadListener(adLoadListener);
            CricketAdView.AdType adType = CricketAdView.AdType.MOBILE_360x48;
            if (CommonUtils.isLargeScreen(context)) {
                adType = CricketAdView.AdType.TABLET_480x60;
            } else if (!CommonUtils.isAtLeastMediumScreen(context) && (screenType == CricketAdView.ScreenType.VIDEO || screenType == CricketAdView.ScreenType.HOME || screenType == CricketAdView.ScreenType.NEWS)) {
                adType = CricketAdView.AdType.MOBILE_375x280;
            }
            // A GONE ad gets height 0 so its row collapses; a visible one gets the height for its
            // ad type again, computed the same way as in createView.
            if (adView.getVisibility() == View.GONE) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 0;
                adView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = CommonUtils.dpToPx(context, adType.height);
                adView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Call before createView so the chosen type reaches both loadAd and the size rule.
     */
    public void setScreenType(CricketAdView.ScreenType screenType) {
        this.screenType = screenType;
    }
}
