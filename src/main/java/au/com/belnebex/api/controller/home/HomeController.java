package au.com.belnebex.api.controller.home;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.components.home.controller.NewsFeedController;
import au.com.belnebex.components.home.controller.VideoFeedController;
import au.com.belnebex.components.home.ui.MatchCardProvider;
import au.com.belnebex.components.home.ui.NewsSource;
import au.com.belnebex.components.home.ui.VideoSource;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen data: the fixture list for the match cards, with the top stories and top videos
 * feeds loaded alongside it. With a favourite club id only that club's matches are kept; an empty
 * id keeps them all. Each of the three loads tells the result listener when it arrives.
 */
public class HomeController extends RequestController<FixtureResponse> implements MatchCardProvider, NewsSource, VideoSource {

    private final String favClub;
    private final NewsFeedController newsFeed;
    private final VideoFeedController videoFeed;
    private List<Match> matches;
    private MatchCardClickListener listener;

    public HomeController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String favClub) {
        super(context, resultListener, errorListener);
        this.favClub = favClub;
        newsFeed = new NewsFeedController(context, resultListener, errorListener, null);
        videoFeed = new VideoFeedController(context, resultListener, errorListener, null);
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.fixturesList(this, this, null);
    }

    @Override
    public void load(Object tag) {
        super.load(tag);
        newsFeed.load(tag);
        videoFeed.load(tag);
    }

    @Override
    public void onSuccess(FixtureResponse model) {
        super.onSuccess(model);
        // A response without a match list keeps the previous matches.
        if (model == null || model.matchList == null || model.matchList.matches == null) {
            return;
        }
        List<Match> clubMatches = new ArrayList<>();
        for (Match match : model.matchList.matches) {
            if (TextUtils.isEmpty(favClub) || isClubMatch(match)) {
                clubMatches.add(match);
            }
        }
        matches = clubMatches;
    }

    private boolean isClubMatch(Match match) {
        return (match.homeTeam != null && favClub.equals(String.valueOf(match.homeTeam.id)))
                || (match.awayTeam != null && favClub.equals(String.valueOf(match.awayTeam.id)));
    }

    /**
     * Null until the first fixture list has arrived.
     */
    public List<Match> getMatches() {
        return matches;
    }

    @Override
    public int getCount() {
        return matches == null ? 0 : matches.size();
    }

    @Override
    public void setListener(MatchCardClickListener matchCardClickListener) {
        this.listener = matchCardClickListener;
    }

    /**
     * Null for a position outside 0 to getCount() - 1.
     */
    @Override
    public MatchController getMatchController(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return new MatchController(matches.get(position), listener);
    }

    @Override
    public String getSource() {
        return newsFeed.getSource();
    }

    @Override
    public List<NewsArticle> getArticles() {
        return newsFeed.getArticles();
    }

    @Override
    public List<Video> getVideos() {
        return videoFeed.getVideos();
    }
}
