/*
 * Holds the parts of one analytics screen path, and static helpers build fixed-prefix paths the
 * same way. Every path goes through join, which drops null or empty parts and puts a single '/'
 * between the rest.
 */
package au.com.belnebex.util;

import android.text.TextUtils;

/**
 * Builds the screen paths sent to analytics, e.g. "nap/news/<slug>". Empty parts are left out.
 */
public class UrlBuilder {

    private final String basePath;
    private final String id;
    private final String seriesIdOrTeam;
    private final String matchSection;

    public UrlBuilder(String urlPath) {
        this(urlPath, null, null, null);
    }

    public UrlBuilder(String section, String id) {
        this(section, null, id, null);
    }

    /**
     * The third argument is stored as id, so getFullUrl and getExtendedUrl both use the match id.
     */
    public UrlBuilder(String section, String seriesIdOrTeam, String matchId, String matchSection) {
        this.basePath = section;
        this.seriesIdOrTeam = seriesIdOrTeam;
        this.id = matchId;
        this.matchSection = matchSection;
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * The section followed by the id: "nap/video" and "123" give "nap/video/123".
     */
    public String getFullUrl() {
        // With no id only the section is returned: "nap/video" and null give "nap/video".
        return join(basePath, id);
    }

    /**
     * Section, series or team and match id, then the match section as given (it carries its own
     * "/"): "nap/scores-fixtures/live", "12", "34", "/summary" give
     * "nap/scores-fixtures/live/12/34/summary".
     */
    public String getExtendedUrl() {
        // The match section does not go through join, so no '/' is added before it and a null
        // section adds nothing.
        return join(basePath, seriesIdOrTeam, id) + (matchSection == null ? "" : matchSection);
    }

    public static String newsArticleUrl(String slug) {
        return join("nap/news", slug);
    }

    public static String newsShareUrl(String shareUrl) {
        return join("nap/news/share", shareUrl);
    }

    public static String radioStreamUrl(String broadcasterId, String broadcasterName) {
        // The name comes before the id: id "7" and name "abc" give "nap/radio/abc/7".
        return join("nap/radio", broadcasterName, broadcasterId);
    }

    public static String videoStreamUrl(String streamId, String channelName) {
        return join("nap/video/stream", channelName, streamId);
    }

    public static String replayUrl(String seriesId, String matchId, String videoId, boolean live) {
        return join("nap/video/replay", seriesId, matchId, videoId);
    }

    public static String scorecardUrl(String first, String second, boolean tracked, String action) {
        return join("nap/scorecard", first, second, action);
    }

    public static String seriesStatsUrl(String seriesId) {
        // "stats" is always the last segment: "9" gives "nap/series/9/stats", and a null id gives
        // "nap/series/stats".
        return join("nap/series", seriesId, "stats");
    }

    /**
     * A separator goes in only before a kept part that follows another kept part, so this method
     * adds no leading or trailing '/'. When every part is empty the result is "".
     */
    private static String join(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (path.length() > 0) {
                    path.append('/');
                }
                path.append(part);
            }
        }
        return path.toString();
    }
}
