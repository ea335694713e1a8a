/*
 * Adapts a NewsArticle to the MediaItem interface used by the media lists. Most fields are read
 * straight from the wrapped article, and fixed values stand in where articles have none, such as
 * the live and video flags. The article can also be turned to and from JSON with Gson. The item
 * can carry an extra string and a tag set by callers.
 */
package au.com.belnebex.api.controller.media;

import android.text.TextUtils;

import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.util.CommonUtils;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class NewsArticleItem implements MediaItem {

    private NewsArticle article;
    /**
     * Set only by the two-argument constructor; otherwise it is null.
     */
    private String extra;

    private String tag;

    public NewsArticleItem(NewsArticle article) {
        this.article = article;
    }

    public NewsArticleItem(NewsArticle article, String extra) {
        this(article);
        this.extra = extra;
    }

    /**
     * Returns null for null or empty input. Otherwise it parses the data into a NewsArticle
     * through Gson's instrumentation wrapper.
     */
    public static NewsArticle fromJson(String data) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            NewsArticle article = null;
            if (gson instanceof Gson) {
                article = GsonInstrumentation.fromJson(gson, data, NewsArticle.class);
            } else {
                article = gson.fromJson(data, NewsArticle.class);
            }
            return article;
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        return article.title;
    }

    @Override
    public String getPublishDate() {
        return article.publishDate;
    }

    @Override
    public String getImageUrl() {
        return article.image;
    }

    @Override
    public String getSummary() {
        return article.summaryText;
    }

    @Override
    public String getId() {
        return article.id;
    }

    @Override
    public String getSlug() {
        // Derived from the article URL, passed through CommonUtils.stripWebViewMode.
        return CommonUtils.stripWebViewMode(article.url);
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public String getBadge() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    public NewsArticle getArticle() {
        return article;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Equality is by article id only. The list controllers' contains() checks rely on this when
     * deciding whether an item is already shown.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof NewsArticleItem)) return false;
        NewsArticleItem item = (NewsArticleItem) obj;
        return item.getId().equals(getId());
    }

    @Override
    public boolean isMatchWrapped() {
        // A null article reads as not wrapped instead of throwing.
        return article != null ? article.isMatchWrap : false;
    }

    @Override
    public boolean isMatchPreviewed() {
        return article != null ? article.isMatchPreview : false;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getAuthor() {
        return article.author;
    }

    /**
     * Gives the first series name. It returns an empty string when the article, its series list or
     * that name is null or empty. Any later series are ignored.
     */
    @Override
    public String getSeriesName() {
        StringBuilder sb = new StringBuilder();
        if (article != null
                && article.series != null
                && article.series.size() > 0) {
            if (!TextUtils.isEmpty(article.series.get(0).name)) {
                sb.append(article.series.get(0).name);
            }
        }
        return sb.toString();
    }

    /**
     * Serialises only the wrapped article, so fromJson rebuilds a NewsArticle, not this item with
     * its extra and tag.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson instanceof Gson ? GsonInstrumentation.toJson(gson, article, NewsArticle.class) : gson.toJson(article, NewsArticle.class);
    }
}
