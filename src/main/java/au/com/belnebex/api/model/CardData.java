package au.com.belnebex.api.model;

/**
 * A card of the match centre: its section id and title.
 */
public class CardData {
    public int mId;
    public String mTitle;
}
