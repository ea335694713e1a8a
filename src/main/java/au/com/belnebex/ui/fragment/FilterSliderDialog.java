/*
 * Shows the match filter as a side panel whose controls edit the shared filter held by the
 * MatchRepository singleton. The series, team and format rows each open a child dialog that
 * reports back through onResult with a tag. This dialog then dismisses that child and redraws its
 * labels and gender checkboxes from the repository filter. The male and female checkboxes are
 * written straight into the filter, guarded by validateGender, which checks which genders still
 * have matches under the other restrictions. Tapping outside the panel or releasing Back runs
 * applyAndClose, which applies all four filters, saves the settings and dismisses the panel.
 * onDestroy then reconciles the saved and live settings and notifies both listeners.
 */
package au.com.belnebex.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.filter.FilterSettings;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.FilterCheckBoxView;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

/**
 * Acts as the click listener for every row, checkbox and the outer area, and as the StringCallback
 * that child filter dialogs report their tag to.
 */
@Instrumented
public class FilterSliderDialog extends DialogFragment implements android.view.View.OnClickListener, StringCallback,
        TraceFieldInterface {
    /**
     * Gender display states chosen in applyGenderState, where 0 means leave the checkboxes as they
     * are. They are final and set from constants, which makes them constant expressions that the
     * switch case labels can use.
     */
    private final int stateAll = 1;
    private final int stateMaleOnly = 2;
    private final int stateFemaleOnly = 3;

    /**
     * Wraps the inflated panel layout. It is created in onCreateDialog before setupClickListeners,
     * and every method that looks up a child view depends on it being set.
     */
    private ViewBuilder holder;
    /**
     * Optional. When set, it receives "SLIDER_CLOSED" from onDestroy.
     */
    private StringCallback listener;

    public static FilterSliderDialog newInstance() {
        return new FilterSliderDialog();
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FilterSliderTheme);
        // Android requires features to be requested before content is added, so this comes before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filter_slider, null);
        // Built before setupClickListeners, which reads child views through it.
        holder = new ViewBuilder(view);

        setupClickListeners();

        dialog.setContentView(view);
        // Not cancelable, so neither Back nor an outside touch dismisses the dialog directly. Back
        // goes to onKey and outside taps reach the click_outer view, and both paths apply the
        // filter before closing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onKey(dialogInterface, keyCode, event));
        return dialog;
    }

    /**
     * Returns true for every key, so all key events are consumed. Only the release of Back acts,
     * so one press applies and closes once rather than on both the down and up events.
     */
    private boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            refreshAll();
            applyAndClose();
        }

        return true;
    }

    @Override
    public void onStart() {

        // Paired with activityStopped in onStop so the state monitor sees this dialog's start and
        // stop.
        ApplicationStateMonitor.getInstance().activityStarted();

        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        // Full height, content width, pinned to the end edge, so the dialog shows as a side panel.
        // The transparent colour lets the window background show through.
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroy() {
        // If the saved settings mark a restriction as active, they replace the repository filter;
        // otherwise the repository filter is saved. Both listeners are told only after this, once
        // the two copies agree.
        FilterSettings tempFilter = AppPreferences.getInstance(getActivity()).getFilterSettings();

        if (tempFilter.globalFilter) {
            MatchRepository.getInstance().setFilter(tempFilter);
        } else {
            AppPreferences.getInstance(getActivity()).setFilterSettings(MatchRepository.getInstance().getFilter());
        }

        if (listener != null) {
            listener.onResult("SLIDER_CLOSED");
        }

        if (MatchRepository.getInstance().getRefreshListener() != null) {
            MatchRepository.getInstance().getRefreshListener().onFilterChanged();
        }

        super.onDestroy();
    }

    private void setupClickListeners() {
        // Wires every control to this dialog, then ends with refreshAll so labels and checkboxes
        // start from the current repository filter.
        holder.child(R.id.txt_clear).getView().setOnClickListener(this);
        holder.child(R.id.rl_series).getView().setOnClickListener(this);
        holder.child(R.id.rl_format).getView().setOnClickListener(this);
        holder.child(R.id.rl_team).getView().setOnClickListener(this);
        holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).bind(false, "Male", this);
        holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).bind(false, "Female", this);
        holder.child(R.id.click_outer).onClick(this);
        holder.child(R.id.view_header).getView().setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        refreshAll();
    }

    @Override
    public void onClick(View v) {

        // Both checkbox states are read before the switch, so the gender cases toggle from what is
        // currently shown.
        boolean isMale = holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).isChecked();
        boolean isFemale = holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).isChecked();
        switch (v.getId()) {
            case R.id.click_outer:
                refreshAll();
                applyAndClose();
                break;
            case R.id.txt_clear:
                // Clears the saved settings and gives the repository a fresh FilterSettings, then
                // redraws. The panel stays open.
                AppPreferences.getInstance(getActivity()).setFilterSettings(null);
                MatchRepository.getInstance().setFilter(new FilterSettings());
                refreshAll();
                break;
            case R.id.rl_series:
                showSeriesFilter();
                break;
            case R.id.rl_team:
                showTeamFilter();
                break;
            case R.id.rl_format:
                showFormatFilter();
                break;
            case R.id.txt_female:
                if (validateGender()) {
                    // Example: male checked, female unchecked, tap female. isFemale becomes true,
                    // both are now set, so allFilter becomes true and both boxes end checked. With
                    // only female checked, a tap on female would leave neither, so male is
                    // switched on instead.
                    isFemale = !isFemale;
                    if (isFemale && isMale) {
                        MatchRepository.getInstance().getFilter().allFilter = true;
                    } else if (!isMale && !isFemale) {
                        // at least one gender stays selected
                        isMale = true;
                    } else {
                        MatchRepository.getInstance().getFilter().allFilter = false;
                    }
                    MatchRepository.getInstance().getFilter().womenFilter = isFemale;
                    MatchRepository.getInstance().getFilter().menFilter = isMale;
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(isFemale);
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(isMale);

                } else {
                    // validateGender refused the change, so the filter and checkboxes stay as they
                    // were.
                    showGenderWarning();
                }
                break;
            case R.id.txt_male:
                if (validateGender()) {
                    // Mirrors the female case. With only male checked, a tap on male switches
                    // female on rather than leaving no gender.
                    isMale = !isMale;
                    if (isMale && isFemale) {
                        MatchRepository.getInstance().getFilter().allFilter = true;
                    } else if (!isMale && !isFemale) {
                        // at least one gender stays selected
                        isFemale = true;
                    } else {
                        MatchRepository.getInstance().getFilter().allFilter = false;
                    }
                    MatchRepository.getInstance().getFilter().menFilter = isMale;
                    MatchRepository.getInstance().getFilter().womenFilter = isFemale;

                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(isFemale);
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(isMale);
                } else {
                    showGenderWarning();
                }
                break;
            default:
                break;
        }
    }

    private void applyAndClose() {
        // globalFilter is true when any of the four flags is false, meaning at least one
        // restriction is active. For example, picking a series sets seriesFilter false and so
        // globalFilter true. onDestroy reads this flag back from the saved settings.
        MatchRepository.getInstance().getFilter().globalFilter = ((!MatchRepository.getInstance().getFilter().allFilter
                || !MatchRepository.getInstance().getFilter().seriesFilter
                || !MatchRepository.getInstance().getFilter().formatFilter || !MatchRepository
                .getInstance().getFilter().teamFilter));
        // The filters run against the repository before the settings are saved, and refreshing is
        // flagged afterwards.
        MatchRepository.getInstance().filterByGender();
        MatchRepository.getInstance().filterBySeries();
        MatchRepository.getInstance().filterByTeam();
        MatchRepository.getInstance().filterByFormat();
        AppPreferences.getInstance(getActivity()).setFilterSettings(MatchRepository.getInstance().getFilter());
        MatchRepository.getInstance().setRefreshing(true);

        // Only a fragment registered under fg_slider is dismissed; if this panel was shown under
        // another tag, nothing closes.
        dismissFragment("fg_slider");
    }

    private void refreshAll() {
        refreshSeriesLabel();
        refreshTeamLabel();
        refreshFormatLabel();
        // Passing false makes applyGenderState ask validateGender first, which may itself set the
        // checkboxes.
        applyGenderState(false);
    }

    private void syncGenderFlag() {

        boolean allUnrestricted = MatchRepository.getInstance().getFilter().seriesFilter
                && MatchRepository.getInstance().getFilter().formatFilter
                && MatchRepository.getInstance().getFilter().teamFilter;

        if (allUnrestricted) {
            boolean allFilter = MatchRepository.getInstance().getFilter().allFilter;
        }
    }

    public void refreshSeriesLabel() {
        // A true seriesFilter means no series restriction, so the label is hidden in that case.
        boolean restricted = !MatchRepository.getInstance().getFilter().seriesFilter;
        holder.child(R.id.txt_series_on).gone(!restricted);
        String name = "";
        // With several ids the label shows the multiple string. With one id it shows the matching
        // series name, or an empty string when no loaded series has that id. With no ids the label
        // is visible but its text is not updated.
        if (restricted && MatchRepository.getInstance().getFilter().seriesIds.size() > 0) {
            if (MatchRepository.getInstance().getFilter().seriesIds.size() > 1) {
                name = getString(R.string.txt_filter_multiple);
            } else {
                int currentId = MatchRepository.getInstance().getFilter().seriesIds.get(0);
                List<Series> series = MatchRepository.getInstance().getSeries();
                for (Series s : series) {
                    if (s.id == currentId) {
                        name = s.name;
                        break;
                    }
                }
            }
            holder.child(R.id.txt_series_on).text(name);
        }
    }

    public void refreshFormatLabel() {
        // Same rule as the series label, with "Multiple" as a literal.
        boolean restricted = !MatchRepository.getInstance().getFilter().formatFilter;
        holder.child(R.id.txt_format_on).gone(!restricted);
        String name = "";
        if (restricted && MatchRepository.getInstance().getFilter().formatTypes.size() > 0) {
            if (MatchRepository.getInstance().getFilter().formatTypes.size() > 1) {
                name = "Multiple";
            } else {
                // Format ids are hashCodes of the CMS match type strings, so each type name is
                // hashed and compared with the one selected id.
                int currentId = MatchRepository.getInstance().getFilter().formatTypes.get(0);
                List<String> cmsMatchTypes = MatchRepository.getInstance().getCmsMatchTypes();
                for (String type : cmsMatchTypes) {
                    if (type.hashCode() == currentId) {
                        name = type;
                        break;
                    }
                }
            }
            holder.child(R.id.txt_format_on).text(name);
        }
    }

    public void refreshTeamLabel() {
        // Same rule as the series label, looked up against the repository's team list.
        boolean restricted = !MatchRepository.getInstance().getFilter().teamFilter;
        holder.child(R.id.txt_team_on).gone(!restricted);
        String name = "";
        if (restricted && MatchRepository.getInstance().getFilter().teamIds.size() > 0) {
            if (MatchRepository.getInstance().getFilter().teamIds.size() > 1) {
                name = "Multiple";
            } else {
                int currentId = MatchRepository.getInstance().getFilter().teamIds.get(0);
                List<Team> teams = MatchRepository.getInstance().getTeams();
                for (Team team : teams) {
                    if (team.id == currentId) {
                        name = team.name;
                        break;
                    }
                }
            }
            holder.child(R.id.txt_team_on).text(name);
        }
    }

    public void applyGenderState(boolean refreshGender) {
        // When refreshGender is false, validateGender runs first. On false, the filter's gender
        // fields and the checkboxes are left as validateGender set them.
        if (refreshGender || validateGender()) {
            int state = 0;

            // Men take precedence: with both genders set, the male-only state is chosen. The
            // female box then follows womenFilter, so both end checked, and allFilter is set as
            // well.
            if (MatchRepository.getInstance().getFilter().menFilter) {

                state = stateMaleOnly;

                if (MatchRepository.getInstance().getFilter().womenFilter && MatchRepository.getInstance().getFilter().menFilter) {
                    MatchRepository.getInstance().getFilter().allFilter = true;
                }
            } else if (MatchRepository.getInstance().getFilter().womenFilter) {
                state = stateFemaleOnly;

                if (MatchRepository.getInstance().getFilter().womenFilter && MatchRepository.getInstance().getFilter().menFilter) {
                    MatchRepository.getInstance().getFilter().allFilter = true;
                }

            } else if (MatchRepository.getInstance().getFilter().allFilter) {
                // Neither gender is set but allFilter is on, so both genders are switched on to
                // match it.
                MatchRepository.getInstance().getFilter().womenFilter = true;
                MatchRepository.getInstance().getFilter().menFilter = true;
                MatchRepository.getInstance().getFilter().allFilter = true;
                state = stateAll;
            } else {
                // No gender and no allFilter means no checkbox is changed.
                state = 0;
            }
            switch (state) {
                case stateAll:
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(true);
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(true);
                    break;
                case stateMaleOnly:
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(true);
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(
                            MatchRepository.getInstance().getFilter().womenFilter);
                    break;
                case stateFemaleOnly:
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(
                            MatchRepository.getInstance().getFilter().menFilter);
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(true);
                    break;
                default:
                    break;
            }
            syncGenderFlag();
        } else {
            syncGenderFlag();
        }
    }

    private void dismissFragment(String tag) {
        // A missing tag is a no-op. The cast expects the tagged fragment to be a DialogFragment.
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            DialogFragment dialog = (DialogFragment) frag;
            dialog.dismiss();
        }
    }

    /**
     * The tag "fg_series" is what SeriesFilterDialog passes back to onResult, so the dismiss in
     * onResult finds it.
     */
    public void showSeriesFilter() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        SeriesFilterDialog seriesDialog = SeriesFilterDialog.newInstance();
        seriesDialog.setListener(this);
        // onResult dismisses whatever tag it receives, so the same tag must be used here.
        seriesDialog.show(ft, "fg_series");
    }

    public void showTeamFilter() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FilterTeamDialog teamDialog = FilterTeamDialog.newInstance();
        teamDialog.setListener(this);
        // The tag is closed only if the team dialog hands fg_team back to onResult.
        teamDialog.show(ft, "fg_team");
    }

    public void showFormatFilter() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FormatFilterDialog formatDialog = FormatFilterDialog.newInstance();
        formatDialog.setCallback(this);
        // The tag is closed only if the format dialog hands fg_format back to onResult.
        formatDialog.show(ft, "fg_format");
    }

    @Override
    public void onResult(String fragmentTag) {
        // The child is dismissed first, then labels and checkboxes are redrawn from the repository
        // filter as it stands at that point.
        dismissFragment(fragmentTag);
        refreshAll();

    }

    private boolean validateGender() {
        // With no series, format or team restriction, any gender choice is allowed and no checkbox
        // is touched.
        if (MatchRepository.getInstance().getFilter().seriesFilter
                && MatchRepository.getInstance().getFilter().formatFilter
                && MatchRepository.getInstance().getFilter().teamFilter) {
            return true;
        } else {
            // Otherwise the match list is rebuilt and all four filters are reapplied, so the
            // gender flags cover only the matches left under the current restrictions.
            MatchRepository.getInstance().refresh();

            MatchRepository.getInstance().filterBySeries();
            MatchRepository.getInstance().filterByTeam();
            MatchRepository.getInstance().filterByFormat();
            MatchRepository.getInstance().filterByGender();
        }

        // bit 1: men's matches available, bit 2: women's matches available
        int genderFlags = MatchRepository.getInstance().getGenderFlags();

        // No matches of either gender remain, so the change is rejected.
        if (genderFlags == 0) {
            return false;
        } else if (genderFlags == 3) {
            holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(true);
            holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(true);
        } else {

            // Only one gender has matches while allFilter is set. That gender alone is checked and
            // false is returned, so the caller shows the warning or skips its redraw. Example:
            // flags 2 with allFilter true unchecks male, checks female and returns false. When
            // allFilter is false, true is returned and the boxes are left alone.
            if (MatchRepository.getInstance().getFilter().allFilter) {
                if ((genderFlags & 1) == 1) {
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(true);
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(false);
                    return false;
                } else if ((genderFlags & 2) == 2) {
                    holder.child(R.id.txt_male).findView(FilterCheckBoxView.class).setChecked(false);
                    holder.child(R.id.txt_female).findView(FilterCheckBoxView.class).setChecked(true);
                    return false;
                }
            }
        }

        return true;
    }

    private void showGenderWarning() {
        // An alert with only an OK button; closing it changes nothing in the filter.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setMessage(R.string.dl_usel_filter_optn);
        builder.setPositiveButton(R.string.alert_btn_label_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reported after the fragment's own stop, mirroring the activityStarted call in onStart.
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
