/*
 * Video record; eight fields are marked @Required, while the premium and exclusive flags and the
 * still image address are optional and default to false or null.
 */
package au.com.belnebex.api.model;

import com.bralevik.common.validation.Required;

public class Video extends MediaExtraAttributes {
    @Required
    public String videoUrl;
    @Required
    public String videoId;
    @Required
    public String id;
    @Required
    public String title;
    @Required
    public String summary;
    @Required
    public String thumbnailUrl;
    @Required
    public String duration;
    @Required
    public String publishDate;
    public boolean premiumContent;
    public String videoStillUrl;
    public boolean isOptusExclusiveContent;
}
