/*
 * Match-day timeline event: time, type, display detail, text, sponsor address and located flavour
 * entries with coordinates.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.api.controller.match.EventDataController;

import java.util.List;

public class MatchDayEvent {

    public int id;
    public String eventTime;
    /**
     * Starts as NONE, so an event whose type is never set holds NONE instead of null; the detail
     * display below does the same.
     */
    public EventDataController.EventType eventType = EventDataController.EventType.NONE;
    public EventDataController.EventDetail eventDetailDisplay = EventDataController.EventDetail.NONE;
    public String eventDetails;
    public String sponsorUrl;
    public List<FiledFlavourInfo> filedFlavourInfoList;

    public static class FiledFlavourInfo {
        public String filedFlavourDesc;
        public double lat;
        public double lon;
    }
}
