package au.com.belnebex.api.model;

/**
 * A match-day schedule entry; startDateTime is UTC "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
public class Event {
    public String title;
    public String description;
    public String startDateTime;
    public String latitude;
    public String longitude;
}
