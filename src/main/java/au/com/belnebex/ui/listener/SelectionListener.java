package au.com.belnebex.ui.listener;

public interface SelectionListener {
    /**
     * Receives the selected position and the section string as plain values.
     */
    void onItemSelected2(int position, String section);
}
