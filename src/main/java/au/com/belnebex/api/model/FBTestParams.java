package au.com.belnebex.api.model;

/**
 * At-match test parameters from the general config; the app reads no field of it.
 */
public class FBTestParams {
}
