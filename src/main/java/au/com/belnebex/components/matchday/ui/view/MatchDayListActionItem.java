/*
 * A MatchDayActionItem variant that shows a LiveMatchResponse.MatchDayItem. Its image is loaded
 * from a URL into a NetworkImageView using the app's shared image loader. A click goes to the
 * ItemClickListener with the bound item, and falls back to the parent's plain click listener when
 * none was given.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.components.matchday.ui.listener.ItemClickListener;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;

public class MatchDayListActionItem extends MatchDayActionItem implements View.OnClickListener {

    private ItemClickListener listener;
    private LiveMatchResponse.MatchDayItem item;

    public MatchDayListActionItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_md_list_action_item, this);
        viewFinder = new ViewBuilder(this);
        setOrientation(VERTICAL);
    }

    /**
     * model must be non-null, since its imageUrl and title are read directly.
     */
    public void bindItem(LiveMatchResponse.MatchDayItem model, ItemClickListener onItemClickListener) {
        listener = onItemClickListener;
        item = model;
        viewFinder.onClick(this);
        viewFinder.child(R.id.action_img).findView(NetworkImageView.class).setImageUrl(item.imageUrl, CricketApp.getImageLoader());
        viewFinder.child(R.id.action_text).text(item.title);
    }

    @Override
    public void onClick(View view) {
        // With no item listener, the parent onClick forwards the tile to any listener given
        // through setAction.
        if (listener != null) listener.onItemClick(item);
        else super.onClick(view);
    }
}
