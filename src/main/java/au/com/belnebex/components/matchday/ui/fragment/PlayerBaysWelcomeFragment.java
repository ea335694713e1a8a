/*
 * Shows the player bays welcome screen with no sponsor bar and a blank title; its single button
 * hands over to PlayerBayFindBayFragment, and Back closes the whole activity instead of stepping
 * back.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.BackPressListener;

import com.cricketnetwork.R;

public class PlayerBaysWelcomeFragment extends MatchDayFragment implements View.OnClickListener,BackPressListener {
    private static final String tag = "au.com.belnebex.components.matchday.ui.b.i";

    private ViewBuilder views;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.playerbase_onboarding_welcome, null);
        views = new ViewBuilder(contentView);
        setupViews();

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setupViews() {
        views.child(R.id.btn_pb_welcome).onClick(this);

        hideSponsorBar();
        // A string of spaces rather than a real title leaves no readable action bar text.
        setActionBarTitle("  ");


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_pb_welcome:

                // The activity's intent extras are forwarded as the next fragment's arguments, so
                // whatever launched this screen also configures the find-bay step.
                Fragment fragment = PlayerBayFindBayFragment.instantiate(getContext(), PlayerBayFindBayFragment.class.getName(),getActivity().getIntent().getExtras());

                // The cast requires the host to be a MatchDayBaseActivity; any other host throws
                // ClassCastException here.
                MatchDayBaseActivity baseActivity = (MatchDayBaseActivity) getActivity();
                baseActivity.showFragment(fragment);

                break;
            default:

                break;

        }
    }

    @Override
    public boolean onBackPressed(){

        // Returning true marks the press as handled once the activity is finishing.
        getActivity().finish();

        return true;
    }

    @Override
    public void onContextReady(Context context) {
    }

}
