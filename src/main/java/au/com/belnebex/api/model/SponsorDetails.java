package au.com.belnebex.api.model;

/**
 * Sponsorship details from the general config; the app reads no field of it.
 */
public class SponsorDetails {
}
