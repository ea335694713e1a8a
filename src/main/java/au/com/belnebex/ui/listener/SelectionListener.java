/*
 * Reports a selected position together with its section name string.
 */
package au.com.belnebex.ui.listener;

public interface SelectionListener {
    void onItemSelected(int position, String section);
}
