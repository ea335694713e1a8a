/*
 * Callback that receives the clicked View together with its ListItem.
 */
package au.com.belnebex.filter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, ListItem item);
}
