/*
 * Shows the event schedule as a vertical list: the inflated content view is wrapped in a
 * ViewBuilder to find the RecyclerView, and a ScheduleAdapter built from the context and the host
 * activity supplies the rows.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.components.matchday.ui.listener.ScheduleAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class EventScheduleFragment extends ContentFragment {
    private static final String tag = "au.com.belnebex.components.matchday.ui.b.f";
    private ViewBuilder views;
    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_event_info,null);
        views = new ViewBuilder(contentView);
        setupRecyclerView();
        return contentView;
    }

    private void setupRecyclerView(){
        recyclerView = views.child(R.id.md_sch_recycler_view).findView(RecyclerView.class);
        adapter = new ScheduleAdapter(getContext(),getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // False lets the RecyclerView re-measure itself whenever the adapter's contents change,
        // rather than assuming a constant size.
        recyclerView.setHasFixedSize(false);
    }

    /**
     * Nothing waits on the context here; the list is fully set up in createContentView.
     */
    @Override
    public void onContextReady(Context context) {
    }

}
