/*
 * Holds two enums: event categories, each paired with an Android drawable resource id for its
 * icon, and kinds of event detail.
 */
package au.com.belnebex.api.controller.match;

import com.cricketnetwork.R;

public class EventDataController {
    public enum EventType {
        /**
         * NONE stores 0 instead of a drawable resource id, so it has no icon.
         */
        NONE(0),
        EVENTS(R.drawable.icon_event),
        FOODS(R.drawable.icon_food),
        KIDS(R.drawable.icon_kids);

        public int eventDrawable;

        EventType(int eventDrawable) {
            this.eventDrawable = eventDrawable;
        }
    }

    public enum EventDetail {
        NONE,
        SPONSOR,
        VENUE_MAP
    }
}
