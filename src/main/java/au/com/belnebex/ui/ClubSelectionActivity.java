/*
 * Hosts a BblClubFragment in a toolbar activity, started with a plain intent that carries no
 * extras.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.ui.fragment.BblClubFragment;

public class ClubSelectionActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ClubSelectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new BblClubFragment());
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of deferring to super, so one Back press closes the screen.
        this.finish();
    }

}
