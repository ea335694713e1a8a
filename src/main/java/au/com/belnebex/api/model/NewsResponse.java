/*
 * News list response; newsArticles is marked required, meta is optional.
 */
package au.com.belnebex.api.model;

import com.bralevik.common.validation.Required;

import java.util.List;

public class NewsResponse {
    @Required
    public List<NewsArticle> newsArticles;
    public NewsMeta meta;
}
