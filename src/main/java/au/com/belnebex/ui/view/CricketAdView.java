/*
 * Hosts a Google Mobile Ads PublisherAdView whose ad unit path is built from an ad type and a
 * screen type. loadAd works out the path and size, starts the request, then adds the ad view sized
 * and centred inside this FrameLayout. Listener callbacks pass click and load results to the
 * listeners set beforehand. On a failed load the view collapses and hides itself, and on success
 * it restores the full size and shows itself. The AdType and ScreenType enums supply the path
 * segments and the dp dimensions.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import au.com.belnebex.util.CommonUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class CricketAdView extends FrameLayout {

    protected Context context;
    protected AdClickListener clickListener;
    protected AdLoadListener loadListener;
    /**
     * Stays -1 until setAdClickListener supplies an id, and is passed back with each click
     * callback.
     */
    protected int adId = -1;

    public CricketAdView(Context context) {
        super(context);
        this.context = context;
    }

    public CricketAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CricketAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setAdClickListener(int adId, AdClickListener listener) {
        this.clickListener = listener;
        this.adId = adId;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * The enum's width and height are in dp. They are converted to pixels for the layout params,
     * but passed to AdSize as dp. Each call adds a new PublisherAdView child.
     */
    public void loadAd(AdType adType, ScreenType screenType) {
        final int width = CommonUtils.dpToPx(getContext(), adType.width);
        final int height = CommonUtils.dpToPx(getContext(), adType.height);
        AdSize adSize = new AdSize(adType.width, adType.height);

        StringBuilder sb = new StringBuilder();
        // The path is "/", unitId, "/", deviceType, "/", then an optional screen segment, then the
        // size. For example, MOBILE_360x48 with SCORES gives "/" + unitId +
        // "/Mobile/Scores/360x48", while MOBILE_375x280 gives "/" + unitId + "/Mobile/375x280".
        sb.append('/').append(adType.unitId).append('/').append(adType.deviceType).append('/');
        if (adType == AdType.TABLET_480x60 || adType == AdType.TABLET_225x125 || adType == AdType.TABLET_1024x90) {
            // these ad types always use the fixed TABOPTUS screen type
            sb.append(ScreenType.TABOPTUS.screenType).append('/');
        } else if (adType == AdType.MOBILE_375x280) {
            //Don't append screen type
        } else
            sb.append(screenType.screenType).append('/');

        sb.append(adType.width).append('x').append(adType.height);
        String adUnitId = sb.toString();


        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSize);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        // The listener is attached after loadAd has been called on the same thread, and its
        // callbacks read clickListener, loadListener and adId when they fire.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (clickListener != null)
                    clickListener.onAdClicked(adId, CricketAdView.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (loadListener != null) {
                    // A failure passes the error code through onAdLoaded, gives the ad zero height
                    // and hides this container. All of this happens only when a load listener is
                    // set.
                    loadListener.onAdLoaded(errorCode, CricketAdView.this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, 0);
                    params.gravity = Gravity.CENTER;
                    adView.setLayoutParams(params);
                    CricketAdView.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (loadListener != null) {
                    // A load code of -1 means success. The ad is restored to its full pixel size
                    // and the container is made visible, but only when a load listener is set.
                    loadListener.onAdLoaded(-1, CricketAdView.this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = Gravity.CENTER;
                    adView.setLayoutParams(params);
                    CricketAdView.this.setVisibility(VISIBLE);
                }
            }
        });
        addView(adView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // These two types are centred horizontally only, so they sit at the top. Every other type
        // is centred both ways.
        if (adType == AdType.TABLET_290x200 || adType == AdType.TABLET_225x125)
            params.gravity = Gravity.CENTER_HORIZONTAL;
        else
            params.gravity = Gravity.CENTER;

        adView.setLayoutParams(params);
        // Stops the ad's child views from taking focus.
        adView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    } //loadAd

    public interface AdClickListener {
        void onAdClicked(int id, CricketAdView adView);
    }

    public interface AdLoadListener {
        void onAdLoaded(int loadCode, CricketAdView adView);
    }

    /**
     * Each constant gives the device segment of the path and the ad's width and height in dp. The
     * device segment does not always match the constant's prefix.
     */
    public enum AdType {
        MOBILE_360x48("Mobile", 360, 48),
        MOBILE_640x48("Mobile", 640, 48),
        MOBILE_375x280("Mobile", 375, 280),
        TABLET_290x200("Tablet", 290, 200),
        TABLET_570x50("Tablet", 570, 50),
        TABLET_590x200("Tablet", 590, 200),
        TABLET_590x410("Tablet", 590, 410),
        TABLET_620x64("Tablet", 620, 64),
        TABLET_640x64("Tablet", 640, 64),
        TABLET_480x60("Mobile", 480, 60),
        TABLET_1024x90("Mobile", 1024, 90),
        TABLET_225x125("Mobile", 225, 125);


        /**
         * The same value is used for every constant and becomes the first path segment.
         */
        public String unitId = "YOUR_AD_NETWORK_CODE";


        public String deviceType;
        public int width;
        public int height;

        AdType(String deviceType, int width, int height) {
            this.deviceType = deviceType;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each constant's string is used as the screen segment of the ad unit path.
     */
    public enum ScreenType {
        GENERAL("General"), HOME("Home"),
        NEWS("News"), PLAYERS("Players"),
        SCORES("Scores"), SERIES("Series"), VIDEO("Video"), TABOPTUS("m.site027.opus");

        public String screenType;

        ScreenType(String screenType) {
            this.screenType = screenType;
        }
    }
}
