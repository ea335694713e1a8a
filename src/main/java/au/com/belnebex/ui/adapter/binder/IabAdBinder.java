/*
 * Builds IabCricketAdView ad rows from an AdUnitBuilder. createView starts the ad load with that
 * builder when the view is made and applies a shared full-width, wrap-content LayoutParams object.
 * bindView only attaches the click and load listeners. Both listeners must be set through their
 * setters before binding, since bindView skips the view when either one is null.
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
import au.com.belnebex.ui.view.IabCricketAdView;
import au.com.belnebex.util.AdUnitBuilder;

public class IabAdBinder implements ItemBinder {

    private AdUnitBuilder adUnitBuilder;

    private CricketAdView.AdClickListener adClickListener;
    private CricketAdView.AdLoadListener adLoadListener;
    private ViewGroup.LayoutParams layoutParams;

    public IabAdBinder(AdUnitBuilder adUnitBuilder) {
        this.adUnitBuilder = adUnitBuilder;
        // One LayoutParams instance is handed to every view this binder creates, and its size is
        // never changed here.
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAdClickListener(CricketAdView.AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setAdLoadListener(CricketAdView.AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {

        IabCricketAdView iabCricketAdView = new IabCricketAdView(inflater.getContext());
        // The ad loads once per created view; binding a recycled view does not reload it.
        iabCricketAdView.loadAd(adUnitBuilder);

        iabCricketAdView.setLayoutParams(layoutParams);

        return iabCricketAdView;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        if(adClickListener != null && adLoadListener != null && view instanceof IabCricketAdView) {
            IabCricketAdView adView = (IabCricketAdView) view;
            // The row position is passed along with the click listener.
            adView.setAdClickListener(position, adClickListener);
            adView.setAdLoadListener(adLoadListener);
        }
    }
}
