/*
 * Shows the ladder for one series in a dialog whose window fills the screen on a transparent
 * background, aligned to the end edge. The series id travels in the arguments from newInstance.
 * setupViews puts a stats view for that series into the ladder container. A click on any view this
 * fragment listens to dismisses the dialog.
 */
package au.com.belnebex.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SeriesStatsView;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class LadderDialogFragment extends DialogFragment implements View.OnClickListener, TraceFieldInterface {

    private ViewBuilder viewBuilder;

    /**
     * Empty constructor for recreation by the fragment manager; the arguments come from
     * newInstance.
     */
    public LadderDialogFragment() {
    }

    public static LadderDialogFragment newInstance(int seriesId) {
        LadderDialogFragment fragment = new LadderDialogFragment();
        Bundle args = new Bundle();
        args.putInt("seriesId", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    // Required by TraceFieldInterface
    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();

        Dialog dlg = getDialog();
        if (dlg != null) {
            // The window layout is applied on each start, after super.onStart, and only when a
            // dialog exists.
            dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dlg.getWindow().setGravity(Gravity.END);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.OptusDialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.view_ladder_dialog, null);
        viewBuilder = new ViewBuilder(dialogView);
        setupViews();

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void setupViews() {
        viewBuilder.child(R.id.action_close).onClick(this);

        // A missing or zero seriesId adds no stats view and leaves the container with its inflated
        // content.
        int seriesId = getArguments().getInt("seriesId", 0);
        if (seriesId != 0) {
            SeriesStatsView statsView = new SeriesStatsView(getContext());
            // Existing children are removed first, so the container holds only the new stats view.
            viewBuilder.child(R.id.ladder_container).removeAllChildren();
            viewBuilder.child(R.id.ladder_container).addChild(statsView);
            statsView.setup(seriesId);
        }
        // onClick dismisses for every id, so whatever view this registers on closes the dialog.
        viewBuilder.onClick(this);
    }

    @Override
    public void onClick(View v) {
        // Every case, including default, dismisses; the close action case only has its own branch.
        switch (v.getId()) {
            case R.id.ladder_container:
            default:
                this.dismiss();
                return;
            case R.id.action_close:
                // close
                this.dismiss();
                return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
