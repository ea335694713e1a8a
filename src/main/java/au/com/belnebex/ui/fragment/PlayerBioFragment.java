/*
 * Fills the player biography screen from a PlayerStatsController with an age row, a height row and
 * an HTML biography text. setPlayerProfile must be called before the view is created, because
 * bindBio runs once inside createContentView and does nothing while the profile is null. A row is
 * bound only when its source value is present, and the divider is hidden on whichever bound row
 * comes last.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.PlayerStatsController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.BioRowView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.Calendar;
import java.util.Date;

public class PlayerBioFragment extends ContentFragment {


    private ViewBuilder viewFinder;
    /**
     * Supplied by setPlayerProfile; nothing is rebound if it changes after the view is created.
     */
    private PlayerStatsController playerProfile;

    public PlayerBioFragment() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player_bio, null);
        viewFinder = new ViewBuilder(view);
        bindBio();
        return view;
    }

    public void setPlayerProfile(PlayerStatsController profile) {
        playerProfile = profile;
    }

    private void bindBio() {
        if (playerProfile != null) {
            // Holds the view id of the last row that was bound; 0 means no row was bound, so no
            // divider is touched.
            int lastChildBioRow = 0;
            if (!TextUtils.isEmpty(playerProfile.getDateOfBirth())) {
                lastChildBioRow = R.id.item_age;
                viewFinder.child(R.id.item_age)
                        .findView(BioRowView.class)
                        .bind(getString(R.string.player_detail_bio_age),
                                calculateAge(playerProfile.getDateOfBirth()),
                                null, true, null);
            }
            // The second check skips a height made only of whitespace, which would leave the
            // trimmed string empty for the charAt below.
            if (!TextUtils.isEmpty(playerProfile.getHeight())
                    && !TextUtils.isEmpty(playerProfile.getHeight().trim())) {
                lastChildBioRow = R.id.item_height;
                BioRowView rowView = viewFinder.child(R.id.item_height)
                        .findView(BioRowView.class);
                String heightText = playerProfile.getHeight().trim();
                // A bare number gets a unit: "180" becomes "180cm", while a value that already
                // ends in a letter, such as "180cm", is left unchanged.
                char last = heightText.charAt(heightText.length() - 1);
                if (last >= '0' && last <= '9') {
                    heightText += "cm";
                }
                rowView.bind(getString(R.string.player_detail_bio_height),
                        heightText,
                        null, true, null);
            }
            // Height is checked after age, so when both are shown the height row is the one that
            // loses its divider.
            if (lastChildBioRow != 0) {
                viewFinder.child(lastChildBioRow)
                        .findView(BioRowView.class)
                        .setDividerVisible(false);
            }
            // The bio text is set even when no rows were bound, and it is rendered from HTML.
            viewFinder.child(R.id.txt_player_bio)
                    .findView(TextView.class)
                    .setText(Html.fromHtml(playerProfile.getBio()));
        }
    }

    /**
     * Returns an empty string for an empty birthday or for an age that is not above zero.
     */
    private String calculateAge(String birthday) {

        String ageText = "";
        if (!TextUtils.isEmpty(birthday)) {
            // The UTC value is converted to a local date before its calendar fields are compared
            // with today's local date.
            Date dob = CommonUtils.utcToLocalDate(birthday);
            Calendar today = Calendar.getInstance();
            Calendar birth = Calendar.getInstance();
            birth.setTime(dob);
            // Counts calendar years, less one when this year's birthday has not yet been reached.
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Example: born 20 June 1990, today 10 June 2024, gives 2024 - 1990 = 34; the month
            // matches but 10 < 20, so the age is 33.
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
                age--;
            if(age>0)
                ageText = age + "";
        }
        return ageText;
    }

    @Override
    public void onContextReady(Context context) {
    }
}
