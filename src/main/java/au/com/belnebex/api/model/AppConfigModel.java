/*
 * Single-field model holding the configuration's minimumVersion as a string.
 */
package au.com.belnebex.api.model;

public class AppConfigModel {
    public String minimumVersion;
}
