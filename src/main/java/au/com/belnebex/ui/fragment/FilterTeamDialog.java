/*
 * Lets the user choose which teams' matches are shown, and writes that choice back to the shared
 * MatchRepository filter. While building its views it narrows the repository by gender, series and
 * format. It then makes one row per team and marks each row checked, unchecked or disabled, using
 * the team ids read before and after the team filter. Taps on rows and on the "all" box edit
 * selectedIds and the row positions. applyFilter runs on the back key or a tap on the outer area:
 * it checks the selection, stores it and notifies the listener.
 */
package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.filter.ItemClickListener;
import au.com.belnebex.filter.ListItem;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.filter.TeamItem;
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
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Instrumented
public class FilterTeamDialog extends DialogFragment implements
        View.OnClickListener,
        ItemClickListener, TraceFieldInterface {

    /**
     * Notified with the fragment tag once the team filter is applied
     */
    private StringCallback listener;
    private ViewBuilder viewFinder;
    private ListView listView;
    private SelectableBinderAdapter adapter;
    private List<ItemBinder> items;
    private FilterCheckBoxView allCheckBox;
    /**
     * Set by any user edit; applyFilter only checks that at least one team is chosen when this is
     * true.
     */
    private boolean changed;
    /**
     * Ids of the checked teams; after populateTeams it refers to the filter's own teamIds list, so
     * edits here change that list in place.
     */
    private List<Integer> selectedIds;
    /**
     * Counts rows put in position 2 (disabled); when it equals the team count, the "all" box is
     * disabled.
     */
    private int disabledCount = 0;

    public static FilterTeamDialog newInstance() {
        return new FilterTeamDialog();
    }

    /**
     * The dialog fragment's content view - see fragment for layout
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FilterSliderTheme_SubFilter);

        // requestFeature must run before setContentView below, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_series, null);
        viewFinder = new ViewBuilder(view);
        setupViews();
        dialog.setContentView(view);

        // With cancelling turned off, the dialog can only be left through the key listener and the
        // outer click view, and both of them call applyFilter.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {


            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                applyFilter();
            }
            // Returning true consumes every key, including the back key's ACTION_DOWN, so default
            // back handling never runs and applyFilter runs once per press.
            return true;
        });
        return dialog;
    }

    private void setupViews() {

        selectedIds = new ArrayList<>();
        listView = viewFinder.child(R.id.list_data).findView(ListView.class);
        viewFinder.child(R.id.click_outer).onClick(this);
        viewFinder.child(R.id.txt_header).getView().setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        viewFinder.child(R.id.txt_header).textResource(R.string.txt_filter_by_teams);

        allCheckBox = new FilterCheckBoxView(getActivity());
        // The fragment is the box's click listener; onClick tells the box apart from the outer
        // view by id.
        allCheckBox.bind(true, getResources().getString(R.string.txt_cb_team_all), this);

        // The repository is reset and narrowed by gender, series and format before populateTeams
        // reads team ids, so those three filters shape both id lists.
        MatchRepository.getInstance().refresh();
        MatchRepository.getInstance().filterByGender();
        MatchRepository.getInstance().filterBySeries();
        MatchRepository.getInstance().filterByFormat();

        populateTeams();
    }



    private void populateTeams() {

        adapter = new SelectableBinderAdapter(getActivity(), new ArrayList<>());
        selectedIds = MatchRepository.getInstance().getFilter().teamIds;
        boolean selectAll = MatchRepository.getInstance().getFilter().teamFilter;

        allCheckBox.setChecked(selectAll);

        items = new ArrayList<>();
        listView.addHeaderView(allCheckBox);
        listView.setAdapter(adapter);

        // sortTeams sorts the repository's list in place.
        List<Team> list = sortTeams(MatchRepository.getInstance().getTeams());
        List<Integer> allIds = MatchRepository.getInstance().getTeamIds();
        // filterByTeam runs between the two reads, so allIds is the id set before the team filter
        // and filteredIds the set after it.
        MatchRepository.getInstance().filterByTeam();
        List<Integer> filteredIds = MatchRepository.getInstance().getTeamIds();

        // With "all" on, every team that passes the team filter counts as selected.
        if(selectAll) {
            copyIds(filteredIds, selectedIds);
        }

        if (list != null) {
            for (Team team : list) {

                TeamItem item = new TeamItem(team);
                if (selectAll) {
                    item.setPosition(0);
                }
                item.setClickListener(this);


                // Positions are 0 checked, 1 unchecked, 2 disabled. Example with "all" on, allIds
                // {1,2,3} and filteredIds {1,2}: selectedIds becomes {1,2}, so teams 1 and 2 stay
                // at 0. Team 3 is outside the filter but in allIds and not selected, so it becomes
                // 1. A listed team 4 is missing from allIds, so it becomes 2.
                if (!filteredIds.contains(item.getId())) {
                    if (!allIds.contains(item.getId())) {
                        item.setPosition(2);
                        disabledCount++;
                    } else {
                        if (!selectedIds.contains(item.getId())) {

                            item.setPosition(1);
                        } else {
                            item.setPosition(0);
                        }
                    }
                } else {
                    if (!selectedIds.contains(item.getId())) {
                        item.setPosition(1);
                    }
                }
                 ContentBinder binder = new ContentBinder(item);
                 items.add(binder);
            }
            adapter.setItems(items);
        }

        // The "all" box is disabled when there is no list or every listed team is disabled.
        allCheckBox.setDisabled((list == null || disabledCount == list.size()));
        allCheckBox.setChecked(selectAll);
    }

    /**
     * Sort the teams by name, ignoring case
     * @param list List<Team>
     * @return the same list, sorted
     */
    private List<Team> sortTeams(List<Team> list) {
        // A null or empty list is returned unchanged.
        if (list != null && list.size() > 0) {
            Collections.sort(list, new TeamNameComparator());
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.click_outer) {
            applyFilter();
        }
        else if (view.getId() == allCheckBox.getId()) {
            // The box is flipped by hand here, so toggleAllTeams reads the new value.
            boolean selectAll = allCheckBox.isChecked();
            changed = true;
            allCheckBox.setChecked(!selectAll);
            toggleAllTeams();
        }
    }

    private void applyFilter() {

        OmLogger.debug("----", "Team List OK");
        // With no edits, the stored selection is written back as it is, without the check.
        if (changed) {
            if (!allCheckBox.isChecked()) {
                //If none of the options are selected
                int len = items.size();
                boolean optionFound = false;
                for (int i = 0; i < len; i++) {
                    ListItem item = ((ContentBinder) items.get(i)).getItem();
                    if (item.getPosition() == 0) {
                        optionFound = true;
                        break;
                    }
                }
                // With "all" off and no row at position 0, the alert is shown and the method
                // returns before touching the filter or the listener.
                if (!optionFound) {
                    showSelectionAlert();
                    return;
                }
            } else {
                // With "all" on, an empty id list is stored together with teamFilter set to true.
                selectedIds.clear();
            }
        }

        MatchRepository.getInstance().getFilter().teamIds = selectedIds;
        MatchRepository.getInstance().getFilter().teamFilter = allCheckBox.isChecked();

        if (listener != null) {
            listener.onResult("fg_team");


        }
    }

    @SuppressLint("UseValueOf")
    @Override
    public void onItemClick(View view, ListItem item) {

        OmLogger.debug("----", "Team Item Click: " + item.getShortName() + " ,  " + item.getName());
        //If all is checked
        if (allCheckBox.isChecked()) {
            // While "all" is on, selectedIds is first filled with every current repository team
            // id, so unchecking one row leaves all the others selected.
            copyIds(MatchRepository.getInstance().getTeamIds(), selectedIds);
        }
        FilterListItemView itemView = (FilterListItemView) view;
        if (item.getPosition() == 0) {          //Item Checked
            // The boxed Integer makes this List.remove(Object), which removes the id value; an int
            // argument would call remove(int) and remove by index.
            selectedIds.remove(new Integer(item.getId()));
            item.setPosition(1);
            itemView.setup(item);
            changed = true;
            // Unchecking any row turns "all" off; checking rows never turns it back on.
            allCheckBox.setChecked(false);

        } else if (item.getPosition() == 1) {       //Item Unchecked
            // Rows at position 2 match neither branch, so disabled rows ignore taps.
            if (!selectedIds.contains(item.getId())) {
                selectedIds.add(item.getId());
                changed = true;
                item.setPosition(0);
                itemView.setup(item);
            }
        }
    }

    private synchronized void copyIds(List<Integer> fromIds, List<Integer> toIds) {
        // Replaces the contents of toIds and keeps the same list object, which may be the filter's
        // list.
        toIds.clear();
        for (Integer id : fromIds) {
            toIds.add(Integer.valueOf(id.intValue()));
        }
    }

    /**
     * Sets the callback notified when the team filter is applied
     * @param listener {@link StringCallback}
     */
    public void setListener(final StringCallback listener) {
        this.listener = listener;
    }

    private void showSelectionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setMessage(R.string.dl_sel_filter_optn);
        builder.setPositiveButton(R.string.alert_btn_label_ok, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void toggleAllTeams() {
        int len = items.size();
        boolean selectAll = allCheckBox.isChecked();
        for (int i = 0; i < len; i++) {
            ListItem item = ((ContentBinder) items.get(i)).getItem();
            // Disabled rows keep position 2; the others follow the box, and notifyDataSetChanged
            // redraws them.
            if (item.getPosition() != 2) {
                item.setPosition(selectAll ? 0 : 1);
                ContentBinder binder = new ContentBinder(item);
                items.set(i, binder);
            }
        }
        if (selectAll) {
            // selectedIds is refilled or emptied to match the rows just set.
            copyIds(MatchRepository.getInstance().getTeamIds(), selectedIds);
        } else {
            selectedIds.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports start and stop to the agent's ApplicationStateMonitor.
        ApplicationStateMonitor.getInstance().activityStarted();

    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();

    }


    private class TeamNameComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareNames((Team) lhs, (Team) rhs);
        }

        public int compareNames(Team t1, Team t2) {
            // Orders by name ignoring case and returns only -1, 0 or 1; names equal ignoring case
            // give 0, and Collections.sort is stable, so such teams keep their incoming order.
            if (t1.name.compareToIgnoreCase(t2.name) > 0) {
                return 1;
            } else if (t1.name.compareToIgnoreCase(t2.name) < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
