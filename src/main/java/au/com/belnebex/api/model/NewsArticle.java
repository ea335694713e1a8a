/*
 * News article record whose identity is its id, compared without regard to letter case.
 */
package au.com.belnebex.api.model;

import java.util.Locale;

public class NewsArticle extends MediaExtraAttributes {
    public String id;
    public String url;
    public String publishDate;
    public String createdDate;
    public String summaryText;
    public String title;
    public String image;
    public boolean hasVideo;
    public boolean isMatchWrap;
    public boolean isMatchPreview;
    public String author;

    @Override
    public boolean equals(Object item) {
        if ((item != null) && (item instanceof NewsArticle)) {
            NewsArticle article = (NewsArticle) item;
            // If either id is null the method falls through to false, so such an article never
            // equals anything.
            if ((id != null) && (article.id != null)) {
                return (article.id.equalsIgnoreCase(id));
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT keeps the hash in line with the case-insensitive equals:
        // "AB1" and "ab1" both hash as "ab1".
        return (id == null) ? 0 : id.toLowerCase(Locale.ROOT).hashCode();
    }
}
