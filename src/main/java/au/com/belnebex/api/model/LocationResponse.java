/*
 * Two string fields, COUNTRY and LOC, for a location response.
 */
package au.com.belnebex.api.model;

public class LocationResponse {
    public String COUNTRY;
    public String LOC;
}
