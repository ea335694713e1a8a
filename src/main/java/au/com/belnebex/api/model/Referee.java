package au.com.belnebex.api.model;

/**
 * Data model to handle referee.
 *
 */

public class Referee {
    /**
     * Only the referee's name is held; it may be null.
     */
    public String name;
}
