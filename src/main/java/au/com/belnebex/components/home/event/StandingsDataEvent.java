/*
 * Event that carries a single enabled flag for standings.
 */
package au.com.belnebex.components.home.event;

public class StandingsDataEvent {
    public boolean enabled;
    public StandingsDataEvent(boolean enabled){
        this.enabled = enabled;
    }
}
