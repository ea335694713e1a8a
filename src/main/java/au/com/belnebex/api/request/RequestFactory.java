package au.com.belnebex.api.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import au.com.belnebex.api.model.AppConfigModel;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.BattingResponse;
import au.com.belnebex.api.model.CommentaryResponse;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.GraphResponse;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.model.MatchDetailResponse;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.model.PlayerStatisticsResponse;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.api.model.SeriesListResponse;
import au.com.belnebex.api.model.SeriesTeamListResponse;
import au.com.belnebex.api.model.StandingsResponse;
import au.com.belnebex.api.model.TeamPlayerListResponse;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.util.VideoCategory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;

/**
 * Static factories for GET requests to the general API authority. Paths name the ids they ask
 * for (series/{seriesId}/matches/{matchId}/...); lists take pageSize and pageToken (the id of the
 * last item already shown) and optional filters, which are left out when empty.
 */
public class RequestFactory {

    private static final String SERIES = "series";
    private static final String MATCHES = "matches";
    private static final String INNINGS = "innings";
    private static final String NEWS = "news";
    private static final String VIDEOS = "videos";
    private static final String PAGE_SIZE = "pageSize";
    private static final String PAGE_TOKEN = "pageToken";

    private RequestFactory() {
    }

    public static Request<AppConfigModel> appConfig(Context context, Response.Listener<AppConfigModel> listener,
                                                    Response.ErrorListener errorListener) {
        RequestBuilder<AppConfigModel> builder = path("config", "app");
        return builder.build(listener, errorListener, new TypeToken<AppConfigModel>() {});
    }

    public static Request<AppGeneralConfigModel> appGeneralConfig(Context context, Response.Listener<AppGeneralConfigModel> listener,
                                                                  Response.ErrorListener errorListener) {
        RequestBuilder<AppGeneralConfigModel> builder = path("config", "general");
        return builder.build(listener, errorListener, new TypeToken<AppGeneralConfigModel>() {});
    }

    /**
     * The location lookup lives on its own host.
     */
    public static Request<LocationResponse> getLoc(Context context, Response.Listener<LocationResponse> listener,
                                                   Response.ErrorListener errorListener, String host) {
        RequestBuilder<LocationResponse> builder = new RequestBuilder<>(host);
        builder.appendEncodedPath("appconfig/getloc");
        return builder.build(listener, errorListener, new TypeToken<LocationResponse>() {});
    }

    public static Request<BattingResponse> battingResponse(Response.Listener<BattingResponse> listener,
                                                           Response.ErrorListener errorListener,
                                                           String seriesId, String matchId, String inningId) {
        RequestBuilder<BattingResponse> builder = path(SERIES, seriesId, MATCHES, matchId, INNINGS, inningId, "batting");
        return builder.build(listener, errorListener, new TypeToken<BattingResponse>() {});
    }

    public static Request<BattingResponse> battingResponse(Response.Listener<BattingResponse> listener,
                                                           Response.ErrorListener errorListener,
                                                           String seriesId, String matchId, String inningId, String playerId) {
        RequestBuilder<BattingResponse> builder = path(SERIES, seriesId, MATCHES, matchId, INNINGS, inningId, "batting", playerId);
        return builder.build(listener, errorListener, new TypeToken<BattingResponse>() {});
    }

    /**
     * At most limit overs of one innings, newest first.
     */
    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener,
                                                       String seriesId, String matchId, String inningId, int limit) {
        RequestBuilder<CommentaryResponse> builder = path(SERIES, seriesId, MATCHES, matchId, INNINGS, inningId, "commentary");
        query(builder, "limit", String.valueOf(limit));
        return builder.build(listener, errorListener, new TypeToken<CommentaryResponse>() {});
    }

    /**
     * One page of an innings' overs, newest first, after the over whose uniqueOverId is
     * pageToken. A pageSize or overCount of 0 sets no bound.
     */
    public static Request<CommentaryResponse> comments(Response.Listener<CommentaryResponse> listener,
                                                       Response.ErrorListener errorListener,
                                                       String seriesId, String matchId, int inningId,
                                                       int pageSize, String pageToken, int overCount) {
        RequestBuilder<CommentaryResponse> builder = path(SERIES, seriesId, MATCHES, matchId, INNINGS, String.valueOf(inningId), "commentary");
        query(builder, PAGE_SIZE, String.valueOf(pageSize));
        query(builder, PAGE_TOKEN, pageToken);
        query(builder, "overCount", String.valueOf(overCount));
        return builder.build(listener, errorListener, new TypeToken<CommentaryResponse>() {});
    }

    public static Request<FixtureResponse> fixturesList(Response.Listener<FixtureResponse> listener,
                                                        Response.ErrorListener errorListener, String filterId) {
        RequestBuilder<FixtureResponse> builder = path("fixtures");
        query(builder, "filter", filterId);
        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {});
    }

    public static Request<FixtureResponse> fixturesListWidget(Response.Listener<FixtureResponse> listener,
                                                              Response.ErrorListener errorListener, String filterId) {
        RequestBuilder<FixtureResponse> builder = path("fixtures");
        query(builder, "filter", filterId);
        query(builder, "widget", "true");
        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {});
    }

    public static Request<FixtureResponse> liveStreams(Response.Listener<FixtureResponse> listener,
                                                       Response.ErrorListener errorListener) {
        RequestBuilder<FixtureResponse> builder = path("fixtures", "live-streams");
        return builder.build(listener, errorListener, new TypeToken<FixtureResponse>() {});
    }

    public static Request<Scorecards> fullScorecard(Response.Listener<Scorecards> listener,
                                                    Response.ErrorListener errorListener,
                                                    String seriesId, String matchId) {
        RequestBuilder<Scorecards> builder = path(SERIES, seriesId, MATCHES, matchId, "scorecard");
        return builder.build(listener, errorListener, new TypeToken<Scorecards>() {});
    }

    public static Request<PanelList> homePanels(Response.Listener<PanelList> listener, Response.ErrorListener errorListener) {
        return panels("home", listener, errorListener);
    }

    public static Request<PanelList> seriesPanels(Response.Listener<PanelList> listener, Response.ErrorListener errorListener) {
        return panels("series", listener, errorListener);
    }

    public static Request<PanelList> newsPanels(Response.Listener<PanelList> listener, Response.ErrorListener errorListener) {
        return panels("news", listener, errorListener);
    }

    public static Request<PanelList> scoresPanels(Response.Listener<PanelList> listener, Response.ErrorListener errorListener) {
        return panels("scores", listener, errorListener);
    }

    public static Request<PanelList> videosPanels(Response.Listener<PanelList> listener, Response.ErrorListener errorListener) {
        return panels("videos", listener, errorListener);
    }

    public static Request<MatchDetailResponse> matchDetails(Response.Listener<MatchDetailResponse> listener,
                                                            Response.ErrorListener errorListener,
                                                            String seriesId, String matchId) {
        RequestBuilder<MatchDetailResponse> builder = path(SERIES, seriesId, MATCHES, matchId, "detail");
        return builder.build(listener, errorListener, new TypeToken<MatchDetailResponse>() {});
    }

    public static Request<GraphResponse> graphs(Response.Listener<GraphResponse> listener,
                                                Response.ErrorListener errorListener,
                                                String seriesId, String matchId) {
        RequestBuilder<GraphResponse> builder = path(SERIES, seriesId, MATCHES, matchId, "graphs");
        return builder.build(listener, errorListener, new TypeToken<GraphResponse>() {});
    }

    public static Request<LiveMatchResponse> summaryDetails(Response.Listener<LiveMatchResponse> listener,
                                                            Response.ErrorListener errorListener,
                                                            String seriesId, String matchId) {
        RequestBuilder<LiveMatchResponse> builder = path(SERIES, seriesId, MATCHES, matchId, "summary");
        return builder.build(listener, errorListener, new TypeToken<LiveMatchResponse>() {});
    }

    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int size, Context context) {
        RequestBuilder<NewsResponse> builder = path(NEWS);
        query(builder, PAGE_SIZE, String.valueOf(size));
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
    }

    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int size,
                                                 String topicId, String sourceId, Context context) {
        RequestBuilder<NewsResponse> builder = path(NEWS);
        query(builder, PAGE_SIZE, String.valueOf(size));
        query(builder, "topic", topicId);
        query(builder, "source", sourceId);
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
    }

    /**
     * The category is a news category or, when paging, the id of the last article shown.
     */
    public static Request<NewsResponse> newsList(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, int size,
                                                 String category, String filterId, String seriesId, Context context) {
        RequestBuilder<NewsResponse> builder = path(NEWS);
        query(builder, PAGE_SIZE, String.valueOf(size));
        query(builder, "category", category);
        query(builder, "filter", filterId);
        query(builder, SERIES, seriesId);
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
    }

    public static Request<NewsResponse> newsPage(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, String pageToken, Context context) {
        RequestBuilder<NewsResponse> builder = path(NEWS);
        query(builder, PAGE_TOKEN, pageToken);
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
    }

    public static Request<NewsResponse> newsPage(Response.Listener<NewsResponse> listener,
                                                 Response.ErrorListener errorListener, String pageToken,
                                                 String topicId, String sourceId, Context context) {
        RequestBuilder<NewsResponse> builder = path(NEWS);
        query(builder, PAGE_TOKEN, pageToken);
        query(builder, "topic", topicId);
        query(builder, "source", sourceId);
        return builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
    }

    public static Request<NewsResponse> topStories(Response.Listener<NewsResponse> listener,
                                                   Response.ErrorListener errorListener, int pageSize, Object tag) {
        RequestBuilder<NewsResponse> builder = path(NEWS, "top-stories");
        query(builder, PAGE_SIZE, String.valueOf(pageSize));
        Request<NewsResponse> request = builder.build(listener, errorListener, new TypeToken<NewsResponse>() {});
        request.setTag(tag);
        return request;
    }

    public static Request<VideoResponse> topVideos(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, int pageSize, Object tag) {
        RequestBuilder<VideoResponse> builder = path(VIDEOS, "top");
        query(builder, PAGE_SIZE, String.valueOf(pageSize));
        Request<VideoResponse> request = builder.build(listener, errorListener, new TypeToken<VideoResponse>() {});
        request.setTag(tag);
        return request;
    }

    public static Request<VideoResponse> videoList(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, VideoCategory category,
                                                   String pageToken, int size, String filterId, String seriesId) {
        RequestBuilder<VideoResponse> builder = videoPath(category, pageToken, size);
        query(builder, "filter", filterId);
        query(builder, SERIES, seriesId);
        return builder.build(listener, errorListener, new TypeToken<VideoResponse>() {});
    }

    public static Request<VideoResponse> videoList(Response.Listener<VideoResponse> listener,
                                                   Response.ErrorListener errorListener, VideoCategory category,
                                                   String pageToken, int size, String genre, String seriesId, String teamId) {
        RequestBuilder<VideoResponse> builder = videoPath(category, pageToken, size);
        query(builder, "genre", genre);
        query(builder, SERIES, seriesId);
        query(builder, "team", teamId);
        return builder.build(listener, errorListener, new TypeToken<VideoResponse>() {});
    }

    public static Request<SeriesListResponse> seriesListResponse(Response.Listener<SeriesListResponse> listener,
                                                                 Response.ErrorListener errorListener) {
        RequestBuilder<SeriesListResponse> builder = path(SERIES);
        return builder.build(listener, errorListener, new TypeToken<SeriesListResponse>() {});
    }

    public static Request<StandingsResponse> seriesStats(Response.Listener<StandingsResponse> listener,
                                                         Response.ErrorListener errorListener, String seriesId) {
        RequestBuilder<StandingsResponse> builder = path(SERIES, seriesId, "standings");
        return builder.build(listener, errorListener, new TypeToken<StandingsResponse>() {});
    }

    /**
     * The theme URL of a series: a path on the API authority, or a full URL.
     */
    public static Request<Theme> seriesThemeResponse(Response.Listener<Theme> listener,
                                                     Response.ErrorListener errorListener, String themeUrl) {
        Uri uri = Uri.parse(themeUrl);
        RequestBuilder<Theme> builder = uri.getEncodedAuthority() != null
                ? new RequestBuilder<>(uri.getEncodedAuthority()) : new RequestBuilder<>();
        String path = uri.getEncodedPath();
        if (!TextUtils.isEmpty(path)) {
            builder.appendEncodedPath(path.startsWith("/") ? path.substring(1) : path);
        }
        for (String name : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(name, uri.getQueryParameter(name));
        }
        return builder.build(listener, errorListener, new TypeToken<Theme>() {});
    }

    public static Request<SeriesTeamListResponse> teamListResponse(Response.Listener<SeriesTeamListResponse> listener,
                                                                   Response.ErrorListener errorListener, String seriesId) {
        RequestBuilder<SeriesTeamListResponse> builder = path(SERIES, seriesId, "teams");
        return builder.build(listener, errorListener, new TypeToken<SeriesTeamListResponse>() {});
    }

    public static Request<PlayerStatisticsResponse> teamPlayerDetailResponse(Response.Listener<PlayerStatisticsResponse> listener,
                                                                             Response.ErrorListener errorListener, String playerId) {
        RequestBuilder<PlayerStatisticsResponse> builder = path("players", playerId);
        return builder.build(listener, errorListener, new TypeToken<PlayerStatisticsResponse>() {});
    }

    public static Request<PlayerStatisticsResponse> teamPlayerDetailResponse(Response.Listener<PlayerStatisticsResponse> listener,
                                                                             Response.ErrorListener errorListener,
                                                                             String teamId, String playerId) {
        RequestBuilder<PlayerStatisticsResponse> builder = path("teams", teamId, "players", playerId);
        return builder.build(listener, errorListener, new TypeToken<PlayerStatisticsResponse>() {});
    }

    public static Request<TeamPlayerListResponse> teamPlayerListResponse(Response.Listener<TeamPlayerListResponse> listener,
                                                                         Response.ErrorListener errorListener, String teamId) {
        RequestBuilder<TeamPlayerListResponse> builder = path("teams", teamId, "players");
        return builder.build(listener, errorListener, new TypeToken<TeamPlayerListResponse>() {});
    }

    private static Request<PanelList> panels(String screen, Response.Listener<PanelList> listener,
                                             Response.ErrorListener errorListener) {
        RequestBuilder<PanelList> builder = path("panels", screen);
        return builder.build(listener, errorListener, new TypeToken<PanelList>() {});
    }

    private static RequestBuilder<VideoResponse> videoPath(VideoCategory category, String pageToken, int size) {
        RequestBuilder<VideoResponse> builder = path(VIDEOS);
        query(builder, "category", category != null ? category.name().toLowerCase(Locale.US) : null);
        query(builder, PAGE_TOKEN, pageToken);
        query(builder, PAGE_SIZE, String.valueOf(size));
        return builder;
    }

    /**
     * A builder on the API authority for the given path segments, each encoded.
     */
    private static <T> RequestBuilder<T> path(String... segments) {
        RequestBuilder<T> builder = new RequestBuilder<>();
        for (String segment : segments) {
            builder.appendEncodedPath(Uri.encode(segment == null ? "" : segment));
        }
        return builder;
    }

    /**
     * Adds the query parameter unless its value is empty.
     */
    private static void query(RequestBuilder<?> builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }
}
