/*
 * A tweet: author name, profile image, publish date, text and URL.
 */
package au.com.belnebex.api.model;

public class Tweet {
    public String authorName;
    public String profileImageUrl;
    public String publishDate;
    public String text;
    public String url;
}
