/*
 * Shows the sorry page for a failed bay lookup. It picks its heading and detail text from the
 * key_state argument set by the calling fragment: -2 for closed registration and -1 for an invalid
 * bay. Any other value, or no arguments at all, leaves the layout's own texts in place. Back
 * finishes the whole activity instead of returning to the bay entry page.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.BackPressListener;

import com.cricketnetwork.R;

/**
 * Invalid bay page
 */

public class PlayerBayInvalidFragment extends MatchDayFragment implements BackPressListener
{
    private static final String LOG_TAG = LeftMediaFragment.class.getName();
    private ViewBuilder viewBinder;
    /**
     * Stays 0 when no arguments are given, which hits the default case and sets no text.
     */
    private int bayState;

    public PlayerBayInvalidFragment() {
        bayState = 0;
    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
    // Load the layout
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.playersbay_invalidbay, null);
        viewBinder = new ViewBuilder(view);

        setupViews();

        return view;
    }

    // read the bay state and fill in the layout
    private void setupViews()
    {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before showSorryMessage runs, because that method switches on it.
            bayState = bundle.getInt("key_state", 0);
        }
        setActionBarTitle(" ");

        showSorryMessage();
        hideSponsorBar();
    }

    /**
     *  Shows the sorry message matching the bay state
     */
    private void showSorryMessage()
    {
        switch (bayState) {
        case -2:
            viewBinder.child(R.id.text_pb_sorry)
                .textResource(R.string.txt_pb_registration_closed);
            viewBinder.child(R.id.text_pb_sorry_detail)
                .textResource(R.string.txt_pb_registration_closed_details);
            break;

        case -1:
            viewBinder.child(R.id.text_pb_sorry)
                .textResource(R.string.txt_pb_section_invalid);
            viewBinder.child(R.id.text_pb_sorry_detail)
                .textResource(R.string.txt_pb_section_invalid_details);
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning true tells the caller that the back press was handled, after the activity is
        // finished.
        getActivity().finish();
        return true;
    }

}
