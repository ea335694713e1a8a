/*
 * Builds one line of text from the controller's match type or name and its venue display name, and
 * sets it as this TextView's text.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.MatchController;

/**
 * The match card's description line: the match type or name, then the venue.
 */
public class MatchDescriptionLayoutView extends TextView {

    public MatchDescriptionLayoutView(Context context) {
        super(context);
    }

    public MatchDescriptionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchDescriptionLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(MatchController controller) {
        String description = controller.getMatchTypeOrName();
        String venue = controller.getVenueDisplayName();
        if (!TextUtils.isEmpty(venue)) {
            // Example: "Final" and "MCG" give "Final, MCG"; an empty name gives just "MCG"; an
            // empty venue leaves the name unchanged, even when it is empty.
            description = TextUtils.isEmpty(description) ? venue : description + ", " + venue;
        }
        setText(description);
    }
}
