/*
 * Video list response; videos is required, meta is optional.
 */
package au.com.belnebex.api.model;

import com.bralevik.common.validation.Required;

import java.util.List;

public class VideoResponse {
    @Required
    public List<Video> videos;
    public VideoMetaData meta;
}
