/*
 * A horizontal, white-backed RecyclerView of series cards. bindSeries stores a selection listener
 * and attaches an adapter. The adapter inflates one card per Series, and each card's holder sets
 * the name and logo and routes taps back to the listener held by this outer view. Holders read
 * that outer listener at tap time, so a later bindSeries call also changes where taps from cards
 * already on screen go.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.android.volley.toolbox.NetworkImageView;
import com.brightcove.ima.R;

import java.util.List;

public class SeriesListPickerView extends RecyclerView {
    private static final String TAG = SeriesListPickerView.class.getSimpleName();

    private SeriesItemSelectedListener listener;
    private SeriesAdapter adapter;

    public SeriesListPickerView(@NonNull Context context) {
        super(context);
        initView();

    }

    public SeriesListPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeriesListPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        setBackgroundResource(R.color.white);
        // A horizontal, non-reversed LinearLayoutManager. setHasFixedSize tells RecyclerView that
        // item changes do not alter the list's own size.
        setHasFixedSize(true);
        this.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void bindSeries(SeriesItemSelectedListener selectedListener, List<Series> seriesItemList ) {
        this.listener = selectedListener;
        // Only the first call creates the adapter, so lists passed in later calls are not used.
        // Later calls replace the listener and reattach the same adapter.
        if (adapter == null) {
            adapter = new SeriesAdapter(seriesItemList);
        }
        setAdapter(adapter);

    }


    /**
     * A raw Adapter whose onCreateViewHolder and onBindViewHolder delegate to createItem and
     * bindItem, which work with the typed SeriesViewHolder.
     */
    private class SeriesAdapter extends RecyclerView.Adapter {
        private List<Series> series;

        public SeriesAdapter(List<Series> series) {
            this.series = series;
        }

        @NonNull
        public SeriesViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The card is inflated with the parent for its layout params but not attached;
            // RecyclerView attaches it itself.
            CardView view = (CardView) inflater.inflate(com.cricketnetwork.R.layout.series_card_item, parent, false);

            ViewBuilder viewBuilder = new ViewBuilder(view);
            return new SeriesViewHolder(viewBuilder);
        }

        public void bindItem(@NonNull SeriesViewHolder holder, int position) {
            holder.bind(series.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the recycler shows nothing.
            if (series == null) {
                return 0;
            }
            return series.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindItem((SeriesViewHolder) holder, position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }
    }


    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        public ViewBuilder binder;

        public SeriesViewHolder(ViewBuilder viewBuilder) {
            super(viewBuilder.getView());
            binder = viewBuilder;
        }

        public void bind(Series series) {
            binder.child(com.cricketnetwork.R.id.series_name).text(series.name);
            // A null or empty logo URL shows the placeholder resource. Otherwise the image loads
            // through the shared app image loader.
            if (!TextUtils.isEmpty(series.shieldImageUrl)) {
                binder.child(com.cricketnetwork.R.id.series_logo).findView(NetworkImageView.class).setImageUrl(series.shieldImageUrl, CricketApp.getImageLoader());
            } else {
                binder.child(com.cricketnetwork.R.id.series_logo).findView(NetworkImageView.class).setImageResource(com.cricketnetwork.R.drawable.img_profile_place_holder);
            }

            // The click handler on the card root is replaced on each bind, so a recycled card
            // reports the series it was last bound to.
            binder.onClick((view) -> onItemClicked(series, view));

        }

        private void onItemClicked(Series series, View view) {
            listener.onSeriesItemSelected(series);
        }
    }

    public interface SeriesItemSelectedListener {
        void onSeriesItemSelected(Series series);
    }
}
