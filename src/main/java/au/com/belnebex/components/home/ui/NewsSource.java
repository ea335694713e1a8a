/*
 * Contract for a named source of news articles.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.model.NewsArticle;

import java.util.List;

public interface NewsSource {

    String getSource();

    List<NewsArticle> getArticles();

}
