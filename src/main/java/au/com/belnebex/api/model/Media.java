/*
 * Media wrapper: mediaType is required; news or video carries the content.
 */
package au.com.belnebex.api.model;

import com.bralevik.common.validation.Required;

public class Media {
    @Required
    public String mediaType;
    public NewsArticle news;
    public Video video;
}
