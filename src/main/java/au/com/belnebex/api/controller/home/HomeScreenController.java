package au.com.belnebex.api.controller.home;

import android.content.Context;
import android.view.View;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.ui.view.CricketAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet home screen data: the home panel layout together with the home feed's matches, top
 * stories and top videos. The panels with article tiles lay out the news grid, and the panels with
 * video tiles are built into video panels. The result listener is told after each load once the
 * panel layout is there.
 */
public class HomeScreenController extends ControllerBase implements ControllerResultListener {

    private final Context context;
    private final PanelListController panelController;
    private final HomeController feedController;
    private final VideoClickListener videoListener;
    private final CricketAdView.AdClickListener adClickListener;

    public HomeScreenController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener,
                                MatchCardClickListener matchListener, MediaItemListener newsListener,
                                VideoClickListener videoListener, CricketAdView.AdClickListener adClickListener,
                                View.OnClickListener clickListener) {
        super(resultListener, errorListener);
        this.context = context;
        this.videoListener = videoListener;
        this.adClickListener = adClickListener;
        panelController = new PanelListController(context, this, errorListener, PanelListController.PanelListType.HOME);
        feedController = new HomeController(context, this, errorListener, "");
        feedController.setListener(matchListener);
    }

    /**
     * Loads the panel layout and the home feed again; requests are tagged with the result listener.
     */
    public void refresh() {
        panelController.load(getResultListener());
        feedController.load(getResultListener());
    }

    @Override
    public void onControllerResult() {
        if (panelController.getResult() != null) {
            getResultListener().onControllerResult();
        }
    }

    public int getMatchCount() {
        return feedController.getCount();
    }

    /**
     * Null for a position outside 0 to getMatchCount() - 1.
     */
    public MatchController getMatchController(int position) {
        return feedController.getMatchController(position);
    }

    /**
     * The 1-based position of the controller's match among the home matches, as the match card
     * labels count; 0 when it is not among them.
     */
    public int indexOfMatch(MatchController matchController) {
        for (int i = 0; i < getMatchCount(); i++) {
            if (feedController.getMatches().get(i).id == matchController.getMatch().id) {
                return i + 1;
            }
        }
        return 0;
    }

    public List<NewsArticle> getNewsArticles() {
        return feedController.getArticles();
    }

    public List<Video> getVideos() {
        return feedController.getVideos();
    }

    /**
     * The home panels that hold article tiles (news) or, with false, those that hold video tiles;
     * empty before the panel layout has loaded.
     */
    public List<Panel> getHomePanels(boolean news) {
        List<Panel> panels = new ArrayList<>();
        PanelList panelList = panelController.getResult();
        if (panelList != null && panelList.panels != null) {
            String type = news ? "article" : "video";
            for (Panel panel : panelList.panels) {
                if (hasTileType(panel, type)) {
                    panels.add(panel);
                }
            }
        }
        return panels;
    }

    private static boolean hasTileType(Panel panel, String type) {
        if (panel.tiles != null) {
            for (Tile tile : panel.tiles) {
                if (type.equals(tile.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The video panels as panel binders, each holding its video and ad tiles.
     */
    public List<ItemBinder> getPanels() {
        return PanelTileBuilder.buildTilesWithAds(context, CricketAdView.ScreenType.HOME, getHomePanels(false),
                getVideos(), videoListener, adClickListener);
    }
}
