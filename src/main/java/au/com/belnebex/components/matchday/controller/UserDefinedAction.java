package au.com.belnebex.components.matchday.controller;

/**
 * Match-day list items that open a screen of the app instead of a url, known by their title.
 */
public enum UserDefinedAction {
    PLAYER_BAYS("Player Bays"),
    PARTNER_PROMOTIONS("Partner Promotions");

    private final String title;

    UserDefinedAction(String title) {
        this.title = title;
    }

    /**
     * The action whose title matches, ignoring case and surrounding spaces, or null.
     */
    public static UserDefinedAction getUserDefinedAction(String title) {
        if (title != null) {
            for (UserDefinedAction action : values()) {
                if (action.title.equalsIgnoreCase(title.trim())) {
                    return action;
                }
            }
        }
        return null;
    }
}
