/*
 * Shows a list of match series to filter by, with an "All" header checkbox. It first narrows the
 * shared MatchRepository by gender, team and format, then gives each series a state: 0 selected, 1
 * not selected, 2 not available. Item clicks and the All checkbox update both those states and
 * selectedIds. Releasing the back key or tapping the outer area applies the filter: selectedIds
 * and the All flag are written back to the repository filter, then the listener is told with the
 * key "fg_series".
 */
package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.filter.ItemClickListener;
import au.com.belnebex.filter.ListItem;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.SeriesItem;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.ui.adapter.SelectableBinderAdapter;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.binder.ContentBinder;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.FilterCheckBoxView;
import au.com.belnebex.ui.view.FilterListItemView;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Instrumented
public class SeriesFilterDialog extends DialogFragment implements android.view.View.OnClickListener,
        ItemClickListener, TraceFieldInterface {
    private ViewBuilder holder;
    private ListView listView;
    private SelectableBinderAdapter adapter;
    private StringCallback listener;
    private List<ItemBinder> items;
    /**
     * After populateList this refers to the same list object as the repository filter's seriesIds,
     * so edits here change that list directly.
     */
    private List<Integer> selectedIds;
    /**
     * Set by any user toggle; applyFilter checks for an empty selection only when this is true.
     */
    private boolean changed;
    /**
     * Counts series found in neither id list; when it equals the list size, the All checkbox is
     * disabled.
     */
    private int disabledCount = 0;
    private FilterCheckBoxView allCheckBox;

    public static SeriesFilterDialog newInstance() {

        return new SeriesFilterDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FilterSliderTheme_SubFilter);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_series, null);
        holder = new ViewBuilder(view);

        setupViews();

        dialog.setContentView(view);
        // The dialog is not cancelable and ignores outside touches, so closing goes through onKey
        // or the click_outer view, and both of those apply the filter.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onKey(dialogInterface, keyCode, event));

        return dialog;
    }

    /**
     * Returns true for every key, so the dialog consumes all key events itself, including back.
     */
    private boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the release is handled, so one back press applies the filter once rather than on
        // both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            applyFilter();
        }
        return true;
    }

    private void setupViews() {
        selectedIds = new ArrayList<Integer>();
        listView = holder.child(R.id.list_data).findView(ListView.class);
        holder.child(R.id.click_outer).onClick(this);
        holder.child(R.id.txt_header).getView().setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        holder.child(R.id.txt_header).textResource(R.string.txt_filter_by_series);
        allCheckBox = new FilterCheckBoxView(getActivity());
        allCheckBox.bind(true, getResources().getString(R.string.txt_cb_series_all), this);

        // The other filters run before the series list is read, so the series and ids reflect the
        // gender, team and format choices.
        MatchRepository.getInstance().refresh();
        MatchRepository.getInstance().filterByGender();
        MatchRepository.getInstance().filterByTeam();
        MatchRepository.getInstance().filterByFormat();

        populateList();
    }

    private void populateList() {
        adapter = new SelectableBinderAdapter(getActivity(), new ArrayList<ItemBinder>());

        selectedIds = MatchRepository.getInstance().getFilter().seriesIds;
        items = new ArrayList<ItemBinder>();
        listView.addHeaderView(allCheckBox);
        listView.setAdapter(adapter);
        List<Series> seriesList = sortSeries(MatchRepository.getInstance().getSeries());

        // Ids from before the series filter is applied; comparing them with filterIds separates
        // series that are merely unselected from ones with no matching matches.
        List<Integer> currentIds = MatchRepository.getInstance().getSeriesIds();
        MatchRepository.getInstance().filterBySeries();
        List<Integer> filterIds = MatchRepository.getInstance().getSeriesIds();
        boolean isFilterAll = MatchRepository.getInstance().getFilter().seriesFilter;

        // When All is set, the selection is replaced by every id that survives the series filter,
        // so each such item keeps state 0 below.
        if (isFilterAll) {
            copySelection(filterIds, selectedIds);
        }

        allCheckBox.setChecked(isFilterAll);

        if (seriesList != null) {
            for (Series series : seriesList) {
                SeriesItem item = new SeriesItem(series);

                // 0 = selected, 1 = not selected, 2 = not available
                if (isFilterAll) {
                    // This is a default that the checks below can override. With All on and
                    // filterIds [3,5], id 5 stays 0; id 9, which is in currentIds but not
                    // filterIds, becomes 1; an id in neither list becomes 2.
                    item.setPosition(0);
                }

                if (!filterIds.contains(item.getId())) {
                    if (!currentIds.contains(item.getId())) {
                        item.setPosition(2);
                        disabledCount++;
                    } else {
                        item.setPosition(1);
                    }
                } else {
                    if (!selectedIds.contains(item.getId())) {
                        item.setPosition(1);
                    }
                }
                item.setClickListener(this);
                ContentBinder binder = new ContentBinder(item);
                items.add(binder);
            }
        }

        adapter.setItems(items);
        // "All" is disabled when there is no list or every listed series is unavailable.
        allCheckBox.setDisabled(seriesList == null || disabledCount == seriesList.size());
        // Set again after the items are bound, so the header ends with the stored All flag.
        allCheckBox.setChecked(isFilterAll);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_outer) {
            applyFilter();
        } else if (v.getId() == allCheckBox.getId()) {
            // The checkbox is flipped by hand here, and toggleAllSeries then reads the new state.
            boolean isChecked = allCheckBox.isChecked();
            changed = true;
            allCheckBox.setChecked(!isChecked);
            toggleAllSeries();
        }
    }

    private void applyFilter() {
        OmLogger.debug("----", "Series List OK");
        if (changed) {
            // With All unchecked and no item in state 0, a warning is shown and the method returns
            // without writing the filter or calling the listener.
            if (!allCheckBox.isChecked()) {
                boolean isEmpty = true;

                for (ItemBinder binder : items) {
                    ListItem item = ((ContentBinder) binder).getItem();
                    if (item.getPosition() == 0) {
                        isEmpty = false;
                        break;
                    }
                }

                if (isEmpty) {
                    showEmptyWarning();
                    return;
                }

            } else {
                // With All checked, the id list is emptied; the seriesFilter flag alone stands for
                // "every series".
                selectedIds.clear();
            }
        }

        MatchRepository.getInstance().getFilter().seriesIds = selectedIds;
        MatchRepository.getInstance().getFilter().seriesFilter = allCheckBox.isChecked();

        if (listener != null) {
            listener.onResult("fg_series");
        }
    }

    @Override
    @SuppressLint("UseValueOf")
    public void onItemClick(View view, ListItem item) {
        OmLogger.debug("----", "Series Item Click: " + item.getShortName() + " ,  " + item.getName());
        FilterListItemView itemView = (FilterListItemView) view;

        // If All is on, the full id list is copied in first, so deselecting one leaves the rest
        // selected. With ids [3,5,8], clicking 5 leaves [3,8], sets 5 to state 1 and unchecks All.
        if (allCheckBox.isChecked()) {
            copySelection(MatchRepository.getInstance().getSeriesIds(), selectedIds);
        }

        if (item.getPosition() == 0) {
            // Boxing the id selects remove(Object), so the value is removed instead of the element
            // at that index.
            selectedIds.remove(new Integer(item.getId()));
            item.setPosition(1);
            itemView.setup(item);
            changed = true;
            allCheckBox.setChecked(false);
        } else if (item.getPosition() == 1 && !selectedIds.contains(item.getId())) {
            selectedIds.add(item.getId());
            changed = true;
            item.setPosition(0);
            itemView.setup(item);
        }
    }

    /**
     * Sorts the given list in place and returns it; a null or empty list comes back unchanged.
     */
    private List<Series> sortSeries(List<Series> series) {
        if (series != null && series.size() > 0) {
            Collections.sort(series, new SeriesComparator());
        }

        return series;
    }

    private class SeriesComparator implements Comparator {

        public int compare(Object first, Object second) {
            return compareSeries((Series) first, (Series) second);

        }

        /**
         * Orders series by name, ignoring case, and always returns -1, 0 or 1.
         */
        public int compareSeries(Series series, Series anotherseries) {

            if (series.name.compareToIgnoreCase(anotherseries.name) > 0)
                return 1;

            else if (series.name.compareToIgnoreCase(anotherseries.name) < 0)
                return -1;

            else
                return 0;
        }
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    private void showEmptyWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setMessage(R.string.dl_sel_filter_optn);
        builder.setPositiveButton(R.string.alert_btn_label_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Sets every available item to match the All checkbox, wrapping each one in a new binder and
     * leaving state-2 items as they are. The id list is then filled or cleared to match, and the
     * adapter is told to redraw.
     */
    private void toggleAllSeries() {
        int count = items.size();
        boolean isChecked = allCheckBox.isChecked();

        for (int i = 0; i < count; i++) {
            ContentBinder binder = (ContentBinder) items.get(i);
            ListItem item = binder.getItem();

            if (item.getPosition() != 2) {
                item.setPosition(isChecked ? 0 : 1);
                binder = new ContentBinder(item);
                items.set(i, binder);
            }
        }

        if (isChecked) {
            copySelection(MatchRepository.getInstance().getSeriesIds(), selectedIds);
        } else {
            selectedIds.clear();
        }

        adapter.notifyDataSetChanged();
    }

    private void copySelection(List<Integer> source, List<Integer> destination) {
        // Replaces the whole contents of destination with copies of the source values.
        destination.clear();

        for (Integer i : source) {
            destination.add(Integer.valueOf(i.intValue()));
        }
    }

    /**
     * Start and stop are reported to ApplicationStateMonitor as activity start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
