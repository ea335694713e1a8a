/*
 * Match-day home screen. Its launchers serialise a Match to JSON under match_model. initFragment
 * passes the intent extras to MatchDayHomeFragment in the shared fragment container. Layout,
 * toolbar and sponsor setup come from MatchDayBaseActivity, which calls initFragment after the
 * toolbar is ready.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.api.model.Match;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.fragment.MatchDayHomeFragment;

import com.cricketnetwork.R;
import com.google.gson.Gson;

public class MatchDayActivity extends MatchDayBaseActivity {

    private static Context activityContext;

    /**
     * Takes the controller's current match-day match; when there is none, nothing is started.
     * CLEAR_TOP removes activities above an existing instance and brings that instance forward.
     */
    public static void launchWithCurrentMatch(Context context) {
        Match match = MatchDayController.getInstance().getGamedayMatch();
        Intent intent = new Intent(context, MatchDayActivity.class);
        if (match != null) {
            Gson gson = new Gson();
            intent.putExtra("match_model", gson.toJson(match));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as launchWithCurrentMatch but with a caller-supplied match; a null match starts
     * nothing.
     */
    public static void launch(Context context, Match match) {
        Intent intent = new Intent(context, MatchDayActivity.class);
        if (match != null) {
            Gson gson = new Gson();
            intent.putExtra("match_model", gson.toJson(match));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the most recently created instance in a static field.
        activityContext = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the field still points at this instance, so destroying an older
        // instance does not wipe a newer one's reference.
        if (activityContext == this) {
            activityContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void initFragment() {
        // Runs after the base class has set the default back icon, so this icon replaces it.
        toolbar.setNavigationIcon(R.drawable.back_to_ca_live);
        Fragment fragment = MatchDayHomeFragment.instantiate(this, MatchDayHomeFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
    }

    @Override
    public void applyTransitionAnimation() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_day;
    }
}
