package au.com.belnebex.components.home.event;

/**
 * Carries a single public, mutable enabled flag.
 */
public class FlagHolder {
    public boolean enabled;
    public FlagHolder(boolean enabled){
        this.enabled = enabled;
    }
}
