/*
 * Callback that hands back one string result.
 */
package au.com.belnebex.filter;

public interface StringCallback {
    void onResult(String text);
}
