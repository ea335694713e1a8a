/*
 * Volley image view that asks the server for an image sized to the view. setImageUrl remembers the
 * URL and loader but forwards a request only after layout has given a positive height. onLayout
 * records the new size and replays the stored URL, so the request carries a "w" query parameter
 * and, optionally, "crop=1".
 */
package au.com.belnebex.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class DynamicNetworkImageView extends NetworkImageView {

    private int width;
    private int height;
    private String imageUrl;
    private ImageLoader imageLoader;
    /**
     * This flag and requestCrop take effect only on the next setImageUrl call, which comes at the
     * latest on the next layout.
     */
    private boolean proportionWidth;
    private boolean requestCrop;

    public DynamicNetworkImageView(Context context) {
        super(context);
    }

    public DynamicNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        // Replays the last URL; if none was set, null passes through to the parent.
        setImageUrl(imageUrl, imageLoader);
    }


    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;

        if (!TextUtils.isEmpty(url)) {
            final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            // While the height is still 0 nothing is forwarded, and the request waits for the
            // replay from onLayout. For example, a 300x100 view requests w=300, or w=160 with
            // proportional width, since 100 * 16 / 10 = 160.
            if (height > 0) {
                // request the view's width, or 16:10 of its height when proportional width is set
                uriBuilder.appendQueryParameter("w", Integer.toString(proportionWidth ? height * 16 / 10 : width));
                if (requestCrop) {
                    uriBuilder.appendQueryParameter("crop", "1");
                }
                // Only URLs that begin with "http" are loaded; any other value clears the image
                // through a null URL.
                if (imageUrl.startsWith("http")) {
                    super.setImageUrl(uriBuilder.toString(), imageLoader);
                } else {
                    super.setImageUrl(null, imageLoader);
                }
            }
        } else {
            super.setImageUrl(null, imageLoader);
        }
    }



    public void setRequestCrop(boolean requestCrop) {
        this.requestCrop = requestCrop;
    }

    public void setProportionWidth(boolean proportionWidth) {
        this.proportionWidth = proportionWidth;
    }
}
