/*
 * Hosts a Google AdView built by AdUnitBuilder and forwards its events to the clickListener and
 * loadListener inherited from CricketAdView. Both outcomes are reported through onAdLoaded: a
 * failure passes the SDK error code, and success passes -1. Medium rectangle ads also get an ad
 * text layout added after the ad.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.util.AdUnitBuilder;

import com.cricketnetwork.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * CricketAdView subclass for Google Ads.
 */

public class IabCricketAdView extends CricketAdView {

    public IabCricketAdView(Context context) {
        super(context);
    }

    public IabCricketAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IabCricketAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call creates a new AdView and adds it as a child of this view.
     */
    public void loadAd(AdUnitBuilder builder) {
        AdView adView = builder.createAdView(getContext());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if(clickListener != null) {
                    clickListener.onAdClicked(adId, IabCricketAdView.this);
                }
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                if(loadListener != null) {
                    // A failure goes through the same callback as success, carrying the SDK error
                    // code instead of -1.
                    loadListener.onAdLoaded(errorCode, IabCricketAdView.this);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(loadListener != null) {
                    loadListener.onAdLoaded(-1, IabCricketAdView.this);
                }
            }

        });
        addView(adView);

        if (builder.getCategoryType() == AdUnitBuilder.AdCategoryType.MEDIUM_RECTANGLE) {
            //Inject our Ad text
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_text, null);
            addView(view);
        }

        //This is to prevent the child layout affect the focus but it make us lose the interaction of the
        //child.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
