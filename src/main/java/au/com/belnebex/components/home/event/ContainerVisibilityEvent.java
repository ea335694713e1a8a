package au.com.belnebex.components.home.event;

/**
 * Pairs a home container's view id with whether it is gone; the id is not checked.
 */
public class ContainerVisibilityEvent {
    public int index;
    public boolean gone;

    public ContainerVisibilityEvent(int index, boolean gone) {
        this.index = index;
        this.gone = gone;
    }
}
