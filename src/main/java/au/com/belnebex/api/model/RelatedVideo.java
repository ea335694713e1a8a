/*
 * A related video: id, title, thumbnail URL, premium flag and the names of its categories.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class RelatedVideo {
    public String id;
    public String title;
    public String thumbnailUrl;
    public boolean premiumContent;
    public List<Category> categories;

    public static class Category {
        public String name;
    }
}
