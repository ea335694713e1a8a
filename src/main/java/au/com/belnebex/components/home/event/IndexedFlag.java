package au.com.belnebex.components.home.event;

/**
 * Pairs an index with a selected flag; the index is not range-checked.
 */
public class IndexedFlag {
    public int index;
    public boolean selected;

    public IndexedFlag(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }
}
