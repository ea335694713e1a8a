package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.GraphResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the over-by-over graph data of one match for the worm, run-rate and wagon wheel screens.
 * Innings are indexed from 0 in playing order; the worm shows them in rounds, round 0 holding each
 * side's first innings and round 1 their second.
 */
public class GraphController extends RequestController<GraphResponse> {

    public enum DataType {
        TOTAL_RUNS, RUN_RATE
    }

    /**
     * One innings as a graph series: the batting team's short name and one point per over.
     */
    public static class InningsData {
        private final String teamName;
        private final List<Point> points;

        InningsData(String teamName, List<Point> points) {
            this.teamName = teamName;
            this.points = points;
        }

        public String teamName() {
            return teamName;
        }

        public List<Point> points() {
            return points;
        }

        public static class Point {
            private final float runs;
            private final int wickets;

            Point(float runs, int wickets) {
                this.runs = runs;
                this.wickets = wickets;
            }

            /**
             * Total runs or run rate at the end of the over, depending on the data type.
             */
            public float runs() {
                return runs;
            }

            /**
             * Wickets that fell in the over.
             */
            public int wickets() {
                return wickets;
            }
        }
    }

    private final String seriesId;
    private final String matchId;

    public GraphController(Context context, ControllerResultListener resultListener,
                           ControllerErrorListener errorListener, String seriesId, String matchId) {
        super(context, resultListener, errorListener);
        this.seriesId = seriesId;
        this.matchId = matchId;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.matchGraph(this, this, seriesId, matchId);
    }

    /**
     * The number of innings loaded; 0 before a response arrives.
     */
    public int getDataCount() {
        return getData() != null && getData().innings != null ? getData().innings.size() : 0;
    }

    /**
     * True when at least one innings has an over.
     */
    public boolean isDataAvailable() {
        for (int i = 0; i < getDataCount(); i++) {
            if (!getOvers(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasData() {
        return getInningsCount() > 0;
    }

    public int getInningsCount() {
        return getDataCount();
    }

    /**
     * Rounds of innings: 1 for a one-innings-a-side match, 2 once a Test reaches its third innings.
     */
    public int getRoundCount() {
        return (getInningsCount() + 1) / 2;
    }

    /**
     * The worm opens on the latest round.
     */
    public int getDefaultInnings() {
        return Math.max(getRoundCount() - 1, 0);
    }

    /**
     * The 1-based number of the latest innings, which the wagon wheel shows first; 0 with none.
     */
    public int getInitialIndex() {
        return getInningsCount();
    }

    /**
     * The batting team of the innings with this 1-based number, or "" when there is none.
     */
    public String getInningsLabel(int inningsNumber) {
        return getTeamName(inningsNumber - 1);
    }

    /**
     * The batting team of the innings at this 0-based index, or "" when there is none.
     */
    public String getTeamName(int index) {
        if (index < 0 || index >= getInningsCount() || getData().innings.get(index).teamShortName == null) {
            return "";
        }
        return getData().innings.get(index).teamShortName;
    }

    public String getTitle() {
        return getData() != null && getData().meta != null && getData().meta.matchName != null ? getData().meta.matchName : "";
    }

    /**
     * The number of overs bowled in the latest innings.
     */
    public int getCurrentOver() {
        return getInningsCount() > 0 ? getOvers(getInningsCount() - 1).size() : 0;
    }

    /**
     * The required run rate after the given over of the latest innings; 0 when there is no target
     * or no such over.
     */
    public float getRequiredRate(int over) {
        if (getInningsCount() == 0) {
            return 0;
        }
        for (GraphResponse.Over o : getOvers(getInningsCount() - 1)) {
            if (o.number == over) {
                return o.requiredRunRate;
            }
        }
        return 0;
    }

    /**
     * The innings of one round as graph series, each point the total runs (or the run rate) at the
     * end of an over with the wickets of that over. For example overs of 6, 10 and 2 runs give
     * totals 6, 16, 18 and rates 6, 8, 6.
     */
    public List<InningsData> getInningsData(int round, DataType dataType) {
        List<InningsData> result = new ArrayList<>();
        for (int i = round * 2; i < round * 2 + 2 && i < getInningsCount(); i++) {
            List<InningsData.Point> points = new ArrayList<>();
            int total = 0;
            List<GraphResponse.Over> overs = getOvers(i);
            for (int j = 0; j < overs.size(); j++) {
                total += overs.get(j).runs;
                float value = dataType == DataType.RUN_RATE ? (float) total / (j + 1) : total;
                points.add(new InningsData.Point(value, overs.get(j).wickets));
            }
            result.add(new InningsData(getTeamName(i), points));
        }
        return result;
    }

    private List<GraphResponse.Over> getOvers(int index) {
        List<GraphResponse.Over> overs = getData().innings.get(index).overs;
        return overs != null ? overs : new ArrayList<GraphResponse.Over>();
    }
}
