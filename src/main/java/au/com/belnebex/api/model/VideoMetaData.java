package au.com.belnebex.api.model;

/**
 * Meta of a video list; the app reads no field of it.
 */
public class VideoMetaData {
}
