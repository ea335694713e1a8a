/*
 * Shows the match cards of a HomeScreenController, asking it for the count and for each
 * MatchController when a card is drawn. The adapter keeps no list of its own.
 */
package au.com.belnebex.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.belnebex.api.controller.home.HomeScreenController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.view.MatchCardItemView;

/**
 * The home screen's match cards, read from its HomeScreenController.
 */
public class MatchCardAdapter extends BaseAdapter {

    /**
     * May be null, either from the constructor or from setController, and getCount is 0 while it
     * is.
     */
    private HomeScreenController controller;

    public MatchCardAdapter(HomeScreenController controller) {
        this.controller = controller;
    }

    public void setController(HomeScreenController controller) {
        this.controller = controller;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return controller == null ? 0 : controller.getMatchCount();
    }

    @Override
    public MatchController getItem(int position) {
        // Needs a non-null controller. The list asks only for positions below getCount, so a null
        // controller never gets here.
        return controller.getMatchController(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a MatchCardItemView; otherwise a new
        // card is built. setup refreshes the card in both cases.
        MatchCardItemView view = convertView instanceof MatchCardItemView
                ? (MatchCardItemView) convertView : new MatchCardItemView(parent.getContext());
        view.setup(getItem(position));
        return view;
    }
}
