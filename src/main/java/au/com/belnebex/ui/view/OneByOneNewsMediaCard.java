/*
 * Variant of NewsMediaView that inflates the one_by_one_view_news_media layout and gives
 * updateFeatured and updateAuthor empty bodies, so on this card those two updates do nothing.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.cricketnetwork.R;

public class OneByOneNewsMediaCard extends NewsMediaView {


    public OneByOneNewsMediaCard(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.one_by_one_view_news_media, this, true);
    }

    @Override
    public void updateFeatured() {
        // do nothing
    }

    @Override
    public void updateAuthor() {
        // do nothing
    }
}
