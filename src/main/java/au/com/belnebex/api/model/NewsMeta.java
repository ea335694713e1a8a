package au.com.belnebex.api.model;

/**
 * Meta of a news list; the app reads no field of it.
 */
public class NewsMeta {
}
