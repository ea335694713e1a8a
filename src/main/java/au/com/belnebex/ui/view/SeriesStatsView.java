/*
 * Shows a series points table. setup builds a standings controller for the series id and attaches
 * it to this view. Each data change the controller reports rebuilds the list adapter. The view is
 * inflated gone and only becomes visible at the first refresh, so nothing shows until setup is
 * called and data arrives.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.cricketnetwork.R;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.match.StandingsController;
import au.com.belnebex.ui.helpers.ViewBuilder;

public class SeriesStatsView extends LinearLayout {

	private ViewBuilder holder;
	private StandingsController controller;

	private ListView list;
	private TextView emptyText;
	private String seriesId;

	public SeriesStatsView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_seriesstats, this, true);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		holder = new ViewBuilder(this);

		holder.gone(true);
		list = holder.child(R.id.list_standings).findView(ListView.class);
		emptyText = holder.child(R.id.txt_points_table_empty).findView(TextView.class);

	}

	public void setup(int seriesId) {
		// The controller takes the series id as text, so 12 is passed as "12".
		this.seriesId = "" + seriesId;
		// Errors are ignored by this view.
		controller = new StandingsController(getContext(), () -> this.onDataChanged(), SeriesStatsView::onError, this.seriesId, false);
		controller.attachTo(this);
	}

	private void onDataChanged() {
		refresh();
	}

	private static void onError(ControllerError error) {

	}

	/**
	 * A null adapter means there is nothing to list, so the empty message takes the list's place;
	 * in both cases the whole view is then made visible.
	 */
	private void refresh() {
		final MergeAdapter adapter = controller.buildAdapter();
		if (adapter == null) {
			showEmpty(true);
		} else {
			showEmpty(false);
			list.setAdapter(adapter);
		}

		holder.gone(false);
	}

	private void showEmpty(boolean visible) {
		emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
		list.setVisibility(visible ? View.GONE : View.VISIBLE);
		// The empty message's colours are only applied when it is shown: dark charcoal text on a
		// white background.
		if (visible) {
			int darkColor = this.getResources().getColor(R.color.color_charcoal_black);
			int colorBg = this.getResources().getColor(com.brightcove.ima.R.color.white);
			emptyText.setBackgroundColor(colorBg);
			emptyText.setTextColor(darkColor);
		}
	}
}
