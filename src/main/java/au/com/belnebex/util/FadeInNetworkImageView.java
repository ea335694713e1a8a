/*
 * Fades freshly downloaded images in over 250 ms. setImageUrl stamps the request time before
 * delegating, and setImageBitmap compares the delivery time with that stamp. The parent's onLayout
 * also goes through this overridden setImageUrl, so every layout pass restarts the timer.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

public class FadeInNetworkImageView extends DynamicNetworkImageView {


    /**
     * Wall-clock time of the latest setImageUrl call, in milliseconds.
     */
    private long lastLoadTime;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // only fade in image when not loaded from the cache in imageLoader
        final long loadTimeFromLastRequest = System.currentTimeMillis() - lastLoadTime;
        // A bitmap that arrives within 50 ms is shown at once. One that arrives, say, 400 ms after
        // the request cross-fades from transparent over 250 ms.
        if (loadTimeFromLastRequest > 50) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(getResources().getColor(android.R.color.transparent)),
                    new BitmapDrawable(getResources(), bm)
            });
            setImageDrawable(td);
            td.startTransition(250);
        } else {
            setImageDrawable(new BitmapDrawable(getResources(), bm));
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        lastLoadTime = System.currentTimeMillis();
        super.setImageUrl(url, imageLoader);
    }
}
