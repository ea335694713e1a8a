/*
 * Adds a setLogo call to DynamicNetworkImageView that loads a URL through the app's shared image
 * loader; the three constructors only pass their arguments to the parent.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.DynamicNetworkImageView;

/**
 * A team, series or broadcaster logo loaded from its URL.
 */
public class MatchShieldLogoView extends DynamicNetworkImageView {

    public MatchShieldLogoView(Context context) {
        super(context);
    }

    public MatchShieldLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchShieldLogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLogo(String url) {
        // Every logo view shares the one loader from CricketApp rather than creating its own.
        setImageUrl(url, CricketApp.getImageLoader());
    }
}
