/*
 * Lets the user choose which match formats to filter by, in a full-window list with an "all"
 * checkbox header. Setup refreshes the match repository and reapplies the gender, series and team
 * filters. It then reads the format ids before and after the format filter to mark each format as
 * selected, unselected or disabled. Item clicks and the all checkbox edit selectedIds and each
 * item's position. Tapping outside or releasing back writes the selection and the all flag into
 * the repository filter and notifies the callback with "fg_format".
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
import au.com.belnebex.filter.ItemClickListener;
import au.com.belnebex.filter.ListItem;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.filter.StringItem;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.SelectableBinderAdapter;
import au.com.belnebex.ui.adapter.binder.ContentBinder;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.FilterCheckBoxView;
import au.com.belnebex.ui.view.FilterListItemView;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Instrumented
public class FormatFilterDialog extends DialogFragment implements View.OnClickListener, ItemClickListener, TraceFieldInterface {

	private ViewBuilder viewFinder;
	private ListView listView;
	private SelectableBinderAdapter adapter;
	private List<ItemBinder> filterItems;
	/**
	 * After populateList this refers to the list held in the filter's formatTypes field, so edits
	 * here change that list object in place.
	 */
	private List<Integer> selectedIds;
	private StringCallback callback;
	/**
	 * Set by any selection change; when false, applyFilters skips the none-selected check.
	 */
	private boolean hasChanges;
	private FilterCheckBoxView allCheckBox;
	/**
	 * Counts formats absent both before and after the format filter; if it equals the number of
	 * formats, the all checkbox is disabled.
	 */
	private int disabledCount = 0;
	
	 public Trace _nr_trace;

	public static FormatFilterDialog newInstance() {

		return new FormatFilterDialog();
	}

	// New Relic trace hook
	@Override
	public void _nr_setTrace(Trace trace) {
		this._nr_trace = trace;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), R.style.FilterSliderTheme_SubFilter);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_series, null);
		viewFinder = new ViewBuilder(contentView);
		setupViews();

		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(this::onDialogKey);

		return dialog;
	}

	/**
	 * Every key is consumed, so back never dismisses the dialog by itself; releasing back applies
	 * the filters, while the press itself is ignored.
	 */
	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			applyFilters();
		}
		return true;
	}

	private void setupViews() {

		selectedIds = new ArrayList();
		listView = viewFinder.child(R.id.list_data).findView(ListView.class);
		viewFinder.child(R.id.click_outer).onClick(this);

		viewFinder.child(R.id.txt_header).getView()
				.setBackgroundColor(CricketApp.getDataManager().getThemeColor());

		viewFinder.child(R.id.txt_header).textResource(R.string.txt_filter_by_formats);

		allCheckBox = new FilterCheckBoxView(getActivity());
		allCheckBox.bind(false, getResources().getString(R.string.txt_cb_format_all), this);

		
		// The repository is refreshed and the other three filters reapplied before listing, so the
		// before-format id list reflects only those filters.
		MatchRepository.getInstance().refresh();
	    MatchRepository.getInstance().filterByGender();		
	    MatchRepository.getInstance().filterBySeries();
	    MatchRepository.getInstance().filterByTeam();
				  
		populateList();
	}

	private void populateList() {

		adapter = new SelectableBinderAdapter(getActivity(), new ArrayList<>());
		selectedIds = MatchRepository.getInstance().getFilter().formatTypes;
		final boolean allSelected = MatchRepository.getInstance().getFilter().formatFilter;
		allCheckBox.setChecked(allSelected);
		filterItems = new ArrayList<>();

		listView.addHeaderView(allCheckBox);
		listView.setAdapter(adapter);

		// Ids are read before and after filterByFormat, to tell formats removed by the format
		// filter from ones already missing after the other filters.
		final List<Integer> typeIdsBeforeFilter = MatchRepository.getInstance().getFormatTypeIds();
		List<String> types = sortList(MatchRepository.getInstance().getCmsMatchTypes()); 
		MatchRepository.getInstance().filterByFormat();
		final List<Integer> typeIdsAfterFilter = MatchRepository.getInstance().getFormatTypeIds();
		if (allSelected) {
			// With all selected, the selected list is replaced by every id still present after the
			// format filter.
			copyIds(typeIdsAfterFilter, selectedIds);
		}
				
		if (types != null) {
			for (String type : types) {

				StringItem item = new StringItem(type);

				// positions: 0 = selected, 1 = unselected, 2 = disabled
				if (allSelected) {
					item.setPosition(0);
				}

				item.setEnabled(false);

				// Note: always compare typeIdsAfterFilter with format(item).getId() before change pos,
				// 		 typeIdsBeforeFilter is only used when compare with format(item).getId() NOT exist in 
				//		 typeIdsAfterFilter
				if (!typeIdsAfterFilter.contains(item.getId())) {
					// Example: with ids {1,2,3} before and {1,2} after, and selectedIds {1},
					// format 3 becomes unselected (1). A format 4 in neither list becomes disabled
					// (2) and raises disabledCount. Format 2 becomes unselected, and format 1
					// keeps its earlier position.
					if (!typeIdsBeforeFilter.contains(item.getId())) {
						item.setPosition(2);
						disabledCount ++;
					} else {//formats removed by the other filters are unselected instead of disabled
						item.setPosition(1);
					}
				} else if (!selectedIds.contains(item.getId())) {
					item.setPosition(1);
				}

				item.setClickListener(this);

				ItemBinder binder = new ContentBinder(item);
				this.filterItems.add(binder);
			}
		}

		this.adapter.setItems(this.filterItems);
		// For example, three formats that are all disabled give a disabledCount of 3, equal to the
		// size, so the all checkbox is disabled; a null type list disables it too.
		this.allCheckBox.setDisabled((types == null || disabledCount == types.size()) ? true : false);
		this.allCheckBox.setChecked(allSelected);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.click_outer) {
			applyFilters();
		} else if (v.getId() == allCheckBox.getId()) {
			boolean isChecked = allCheckBox.isChecked();
			hasChanges = true;
			// The checkbox is toggled here by hand, and applyAllSelection reads the new state.
			allCheckBox.setChecked(!isChecked);
			applyAllSelection();
		}
	}

	private void applyFilters() {

		OmLogger.debug("----", "Format List OK");

		if (hasChanges) {
			// Without all checked, at least one item must be at position 0; otherwise an error
			// dialog is shown and nothing is stored.
			if (!allCheckBox.isChecked()) {
				boolean noneSelected = true;
				int size = filterItems.size();
				for (int i = 0; i < size; i++) {
					ContentBinder binder = (ContentBinder) filterItems.get(i);
					ListItem item = binder.getItem();
					if (item.getPosition() == 0) {
						noneSelected = false;
						break;
					}
				}
				if (noneSelected) {
					showSelectOptionError();
					return;
				}
			} else {
				// With all checked the id list is emptied, so the stored filter carries an empty
				// list together with formatFilter true.
				selectedIds.clear();
			}
		}
		// store the selected ids in the filter
		MatchRepository.getInstance().getFilter().formatTypes = selectedIds;
		MatchRepository.getInstance().getFilter().formatFilter = allCheckBox.isChecked();

		if (callback != null) {
			callback.onResult("fg_format");
		}

	}

	@Override
	@SuppressLint("UseValueOf")
	public void onItemClick(View view, ListItem item) {

		OmLogger.debug("----", "Format Item Click: " + item.getShortName() + " ,  " + item.getName());
		if (allCheckBox.isChecked()) {
			// While all is checked, the list is first refilled with every current format id, so
			// unchecking one item leaves the rest selected.
			copyIds(MatchRepository.getInstance().getFormatTypeIds(), selectedIds);
		}

		FilterListItemView checkView = (FilterListItemView) view;

		// Disabled items (position 2) fall through both branches and change nothing.
		if (item.getPosition() == 0) {
			this.selectedIds.remove(new Integer(item.getId()));
			item.setPosition(1);
			checkView.setup(item);
			this.hasChanges = true;
			allCheckBox.setChecked(false);
		} else if (item.getPosition() == 1) {
			// An unselected item whose id is already listed changes nothing, not even its
			// position.
			if (!this.selectedIds.contains(item.getId())) {
				this.selectedIds.add(item.getId());
				this.hasChanges = true;
				item.setPosition(0);
				checkView.setup(item);
			}
		}
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sorts the given list in place and returns the same list; null or empty input comes back
	 * unchanged.
	 */
	private List<String> sortList(List<String> formats) {
		//Formats needs to be in alphabetical order ignoring case
		if (formats != null && formats.size() > 0) {
			Collections.sort(formats, new CaseInsensitiveComparator());
		}
		return formats;
	}

	private void showSelectOptionError() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
		builder.setMessage(R.string.dl_sel_filter_optn);
		builder.setPositiveButton(R.string.alert_btn_label_ok, null);
		builder.create().show();
	}

	private void applyAllSelection() {
		int size = filterItems.size();
		boolean selected = allCheckBox.isChecked();
		for (int i = 0; i < size; i++) {
			ContentBinder binder = (ContentBinder) filterItems.get(i);
			ListItem item = binder.getItem();
			// Disabled items keep their state; every other item is set to 0 or 1 to match the
			// checkbox and rewrapped in a new binder.
			if (item.getPosition() == 2) {
				continue;
			}
			item.setPosition(selected ? 0 : 1);
			filterItems.set(i, new ContentBinder(item));
		}
		if (selected) {
			//add all to selected ids
			copyIds(MatchRepository.getInstance().getFormatTypeIds(), selectedIds);
		} else {
			selectedIds.clear();
		}
		adapter.notifyDataSetChanged();
	}

	private void copyIds(List<Integer> source, List<Integer> target) {
		// The target is cleared first, so it ends up as an element-by-element copy of the source.
		target.clear();
		for (Integer id : source) {
			target.add(Integer.valueOf(id.intValue()));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 // Reports the dialog's start and stop to the monitoring agent's application state
		 // tracking.
		 ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		 ApplicationStateMonitor.getInstance().activityStopped();
	}
	
	/*
	 * Comparator implementation for case insensitive comparisson sorting.
	 */
	private class CaseInsensitiveComparator implements Comparator {
	    @Override
	    public int compare(Object o1, Object o2) {
	        return compareIgnoreCase((String)o1,(String)o2);
	    }
	    
	    /***
	     * Method used for a case insensitive comparison 
	     * @param v1
	     * @param v2
	     * @return 1 if v1 is greater than v2, -1 if v1 is lower than v2, or 0 if they are equal
	     */
	    public int compareIgnoreCase(String v1, String v2) {
	        // Example: "odi" against "T20" gives a negative compareToIgnoreCase, so the result is
	        // -1 and odi sorts first; "Test" against "test" gives 0.
	        if (v1.compareToIgnoreCase(v2)>0)
	            return 1;
	        else if (v1.compareToIgnoreCase(v2)<0)
	            return -1;
	        else
	            return 0;
	    }
	}
}
