/*
 * Shows the partner promotion cards in a vertical RecyclerView fed by a MatchDayCardAdapter, wired
 * up once when the content view is created.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.components.matchday.ui.listener.MatchDayCardAdapter;

import com.cricketnetwork.R;

public class MatchDayPromoFragment extends MatchDayFragment {

    private static final String tag = MatchDayHomeFragment.class.getName();
    private RecyclerView recyclerView;
    private MatchDayCardAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_md_promo , null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View v) {

        recyclerView = (RecyclerView) v.findViewById(R.id.md_pp_recycler_view);
        adapter = new MatchDayCardAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // True tells the RecyclerView that adapter changes never alter its own size, so it can
        // skip re-measuring itself on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
