/*
 * Shows the controller's promo cards as image cards in a RecyclerView, and tapping a card opens
 * its link in an external viewer. The item list is read once in the constructor, and the adapter
 * keeps that reference for counting and binding.
 */
package au.com.belnebex.components.matchday.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

import java.util.List;

public class MatchDayCardAdapter extends RecyclerView.Adapter<MatchDayCardAdapter.CardViewHolder> {
    private List<LiveMatchResponse.MatchDayItem> items;
    private Context context;

    public MatchDayCardAdapter(Context context) {
        this.context = context;
        // Must be non-null, because getItemCount calls size on it without a check.
        items = MatchDayController.getInstance().getPromoCards();
    }

    @Override
    public MatchDayCardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_pp_card, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {

        LiveMatchResponse.MatchDayItem item = items.get(position);
        // The URL is stored on the holder, so the click handler uses whichever item was last bound
        // to this recycled view.
        holder.url = item.url;
        holder.image.setImageUrl(item.imageUrl, CricketApp.getImageLoader());
        holder.image.setOnClickListener(view -> openUrl(holder, view));
    }

    /**
     * A null or empty URL does nothing; otherwise an ACTION_VIEW intent is started from the
     * adapter's context.
     */
    private void openUrl(@NonNull CardViewHolder holder, View view) {
        System.out.println("URL = " + holder.url);
        if (holder.url != null && holder.url.length() != 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url));
            context.startActivity(browserIntent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public FadeInNetworkImageView image;
        /**
         * Overwritten on every bind; read only by openUrl.
         */
        String url;


        public CardViewHolder(View itemView) {
            super(itemView);
            image = (FadeInNetworkImageView) itemView.findViewById(R.id.md_pp_image);

        }
    }

}
