/*
 * Marks a result listener for controllers; it adds nothing to SuccessListener.
 */
package au.com.belnebex.api.controller;

public interface ControllerResultListener extends SuccessListener {
}
