package au.com.belnebex.util;

/**
 * A screen that handles the back key itself answers true from onBackPressed.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
