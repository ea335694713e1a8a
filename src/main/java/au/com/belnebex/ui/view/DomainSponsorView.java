/*
 * A sponsor ad frame that is inflated hidden and stays hidden: setup passes through to showAd,
 * which hides the view. A tap anywhere on the frame opens the action URL of the app-wide domain ad
 * unit in a browser. The unit given to setup plays no part in this, because the tap reads the unit
 * from CricketApp at the moment of the click.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.DomainAdUnit;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class DomainSponsorView extends FrameLayout implements View.OnClickListener {

    private ViewBuilder viewHelper;
    private static final String TAG = "DomainSponsorView";

    public DomainSponsorView(Context context) {
        super(context);
        init();
    }

    public DomainSponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DomainSponsorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both arguments are ignored, and every call makes the same gone(true) call.
     */
    public void showAd(DomainAdUnit adUnit, boolean show) {
        viewHelper.gone(true);
    }

    public void setup(DomainAdUnit adUnit) {
        showAd(adUnit, true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_domain_ad, this);
        viewHelper = new ViewBuilder(this);

        viewHelper.gone(true);
        // The listener is on the root frame, so taps on any child without its own listener reach
        // onClick.
        viewHelper.onClick(this);
    }

    @Override
    public void onClick(View v) {
        CommonUtils.openInBrowser(getContext(), CricketApp.getInstance().getDomainAdUnit().actionUrl, false);
    }
}
