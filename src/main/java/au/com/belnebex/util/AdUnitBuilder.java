/*
 * Creates a Google Mobile Ads banner view for one app screen. AdUnitConfigBuilder owns a single
 * AdUnitBuilder, writes its private fields directly and returns that same instance from build(),
 * so setters called after build() still change the returned object. createAdView reads the size,
 * category and screen to set up the view, its frame layout params and the first ad request.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cricketnetwork.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdUnitBuilder {

    private ScreenType screenType;
    private AdSize adSize;
    private AdCategoryType categoryType;

    private AdUnitBuilder() {

    }

    /**
     * Builds the id from three slash-separated segments, so a NEWS screen gives an id ending in
     * "/news". The string is rebuilt on every call and passed to CommonUtils.noOp before it is
     * returned.
     */
    public String getAdUnitId() {
        StringBuilder builder = new StringBuilder();
        builder.append("/").append("YOUR_NETWORK_CODE").append("/");
        builder.append("YOUR_AD_UNIT_NAME").append("/").append(screenType.mScreenName);
        CommonUtils.noOp("#####: AD-UNIT-ID " + builder.toString());
        return builder.toString();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdCategoryType getCategoryType() {
        return categoryType;
    }


    public AdView createAdView(Context context) {

        // Size and unit id are both assigned before the loadAd call below, because the ad view
        // needs both before it can make a request.
        AdView adView = new AdView(context);
        adView.setAdSize(getAdSize());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        adView.setAdUnitId(getAdUnitId());
        adView.setLayoutParams(params);
        adView.loadAd(new AdRequest.Builder().build());
        // The category, not the AdSize, decides placement. A medium rectangle is centred
        // horizontally with the ad_padding_vertical dimension above and below; any other category
        // is centred both ways with no margins.
        if (categoryType == AdCategoryType.MEDIUM_RECTANGLE) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_padding_vertical);
        } else {
            params.gravity = Gravity.CENTER;
        }

        return adView;

    }

    public static class AdUnitConfigBuilder {
        private AdUnitBuilder unitBuilder = new AdUnitBuilder();

        /**
         * Defaults give a 300x250 medium rectangle on the home screen, so build() with no setters
         * still returns a complete unit.
         */
        public AdUnitConfigBuilder() {
            this.unitBuilder.adSize = AdSize.MEDIUM_RECTANGLE;
            this.unitBuilder.categoryType = AdCategoryType.MEDIUM_RECTANGLE;
            this.unitBuilder.screenType = ScreenType.HOME;
        }

        public AdUnitConfigBuilder setAdSize(AdSize adSize) {

            this.unitBuilder.adSize = adSize;
            return this;
        }

        public AdUnitConfigBuilder setScreenType(ScreenType screenType) {
            this.unitBuilder.screenType = screenType;
            return this;
        }

        public AdUnitConfigBuilder setCategoryType(AdCategoryType categoryType) {
            this.unitBuilder.categoryType = categoryType;
            return this;
        }


        /**
         * Returns the shared instance rather than a copy, so each config builder should produce
         * only one unit.
         */
        public AdUnitBuilder build() {
            return unitBuilder;
        }
    }

    public enum AdCategoryType {

        /**
         * Each category carries its dimensions as text; the size actually requested comes from
         * adSize, which is set separately.
         */
        MEDIUM_RECTANGLE("300x250"), BANNER1("320x50"), BANNER2("300x50");

        String mAdCategory;

        AdCategoryType(String adCategory) {
            this.mAdCategory = adCategory;
        }
    }

    public enum ScreenType {

        HOME("home"), NEWS("news"), MATCHES("matches"), SUMMARY("match_summary"), SCORECARD("match_scorecard"), HIGHLIGHTS("match_highlights"), COMMENTARY("match_commentary"), MATCH_VIDEO("match_video"),
        VIDEOS("videos");

        String mScreenName;

        ScreenType(String screenName) {
            this.mScreenName = screenName;
        }


    }

}
