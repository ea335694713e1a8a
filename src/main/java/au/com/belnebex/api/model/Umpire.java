package au.com.belnebex.api.model;

/**
 * Data model to handle umpire.
 *
 */
public class Umpire {
    /**
     * Only the umpire's name is held; it may be null.
     */
    public String name;
}
