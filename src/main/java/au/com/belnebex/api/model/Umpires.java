/*
 * Groups the match officials and reports, for each one, whether there is nothing to show.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

/**
 * Data model to handle umpires.
 *
 */
public class Umpires {
    public Umpire thirdUmpire;
    public Umpire secondUmpire;
    public Umpire firstUmpire;
    public Referee referee;

    public boolean checkIfFirstUmpireEmpty() {
        // True when the official is absent or its name is null or empty; the other three checks
        // follow the same rule.
        return firstUmpire == null || TextUtils.isEmpty(firstUmpire.name);
    }

    public boolean checkIfThirdUmpireEmpty() {
        return thirdUmpire == null || TextUtils.isEmpty(thirdUmpire.name);
    }

    public boolean checkIfSecondUmpireEmpty() {
        return secondUmpire == null || TextUtils.isEmpty(secondUmpire.name);
    }

    public boolean checkIfRefereeEmpty() {
        return referee == null || TextUtils.isEmpty(referee.name);
    }
}
