/*
 * Shows a full-screen dialog with a stream error message. The static show method turns a "KO" code
 * string into readable text, puts the message in the fragment's arguments and shows the dialog in
 * a support fragment transaction. onCreateDialog inflates the layout, narrows it on larger screens
 * and binds the message, and a click closes the dialog. onStart and onStop report the dialog's
 * start and stop to the application state monitor.
 */
package au.com.belnebex.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class ConcurrencyDialogFragment extends DialogFragment implements TraceFieldInterface {

	private static final String TAG = ConcurrencyDialogFragment.class.getSimpleName();
	private ViewBuilder dialogViews;

	public static ConcurrencyDialogFragment newInstance() {
		return new ConcurrencyDialogFragment();
	}

	public static void show(Context context, String msgType, String msg) {
		// Only the "KO" type maps a code to text; any other type shows msg as given. msgType must
		// not be null.
		if (msgType.equalsIgnoreCase("KO")) {
			msg = getErrorMessage(msg);
		}
		showDialog(context, msg);
	}

	private static void showDialog(Context context, String message) {

		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		ConcurrencyDialogFragment concurrencyDialogFragment = ConcurrencyDialogFragment.newInstance();

		Bundle b = new Bundle();
		b.putString("error_msg", message);

		concurrencyDialogFragment.setArguments(b);

		concurrencyDialogFragment.show(transaction, ConcurrencyDialogFragment.class.getSimpleName());
	}

	private static String getErrorMessage(String errorCode) {
		/*
		error codes
		3000 - User Not logged in/No profile Available in the session request
		3021 - Generic failure during the API process
		4103 - User does not have any active channels
		4104 - Concurrency failed
		*/

		String errorMessage = "Stream is currently unavailable. Please try again later";

		// The first code found in the string wins, checked in the order 4104, 4103, 3021, 3000.
		// For example, "error 4104" gives the concurrency string resource, and null or an unknown
		// code keeps the default text.
		if (errorCode != null) {
			if (errorCode.contains("4104")) {
				errorMessage = CricketApp.getInstance().getString(R.string.msg_concurrency_failed);
			} else if (errorCode.contains("4103")) {
				errorMessage = "User does not have any active channels";
			} else if (errorCode.contains("3021")) {
				errorMessage = "Generic failure during the API process";
			} else if (errorCode.contains("3000")) {
				errorMessage = "User Not logged in/No profile Available in the session request";
			}
		}

		return errorMessage;
	}

	@Override
	public void onStart() {
		// The monitor is told of the start before super.onStart, and of the stop after
		// super.onStop.
		ApplicationStateMonitor.getInstance().activityStarted();
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Makes the dialog window fill the screen, align to the end edge and have a
			// transparent background, so only the inflated container shows.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setGravity(Gravity.END);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.OptusDialogTheme);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.concurrency_dialog, null);

		dialogViews = new ViewBuilder(view);

		// On medium or larger screens the container is narrowed to 320 dp.
		if (CommonUtils.isAtLeastMediumScreen(getContext())) {
			RelativeLayout container = dialogViews.child(R.id.concurrency_dialog_container).findView(RelativeLayout.class);
			ViewGroup.LayoutParams params = container.getLayoutParams();
			if (params != null) {
				params.width = CommonUtils.dpToPx(getContext(), 320);
				container.setLayoutParams(params);
			}
		}
		bindViews();

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	private void bindViews() {
		String errorMessage = getArguments().getString("error_msg");
		dialogViews.child(R.id.concurrency_dialog_msg).text(errorMessage);
		// The close listener is set through the ViewBuilder that wraps the whole inflated layout,
		// not through a child.
		dialogViews.onClick(v -> {
            ConcurrencyDialogFragment.this.onCloseClicked(v);
        });
	}

	private void onCloseClicked(View v) {
		dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

	public Trace _nr_trace;

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}
}
