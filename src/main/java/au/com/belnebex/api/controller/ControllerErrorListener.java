/*
 * Marks an error listener for controllers; it adds nothing to ErrorListener.
 */
package au.com.belnebex.api.controller;

public interface ControllerErrorListener extends ErrorListener {
}
