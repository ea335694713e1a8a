package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.GraphResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a match's over-by-over graph data and serves it to the worm, run-rate and wagon-wheel
 * screens. Innings are counted in batting order from the played ones (those with at least one
 * over); the worm pairs them into rounds, so innings 1 and 2 make the first round.
 */
public class GraphController extends RequestController<GraphResponse> {

    public enum DataType {
        TOTAL_RUNS,
        RUN_RATE
    }

    private final String seriesId;
    private final String matchId;

    public GraphController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId) {
        super(context, resultListener, errorListener);
        this.seriesId = seriesId;
        this.matchId = matchId;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.graphs(this, this, seriesId, matchId);
    }

    /**
     * Innings in the response, played or not; 0 before a response.
     */
    public int getDataCount() {
        return getData() != null && getData().innings != null ? getData().innings.size() : 0;
    }

    public boolean isDataAvailable() {
        return getInningsCount() > 0;
    }

    public int getInningsCount() {
        return getPlayedInnings().size();
    }

    /**
     * The number of rounds: 1 for one or two innings, 2 for three or four.
     */
    public int h() {
        return (getInningsCount() + 1) / 2;
    }

    /**
     * The round of the latest innings, 0-based.
     */
    public int getDefaultInnings() {
        return Math.max(0, h() - 1);
    }

    /**
     * The latest innings, 1-based; 0 when none is played.
     */
    public int getInitialIndex() {
        return getInningsCount();
    }

    /**
     * The batting team of the played innings at this 0-based index, or "".
     */
    public String getTeamName(int index) {
        List<GraphResponse.Innings> played = getPlayedInnings();
        return index >= 0 && index < played.size() && played.get(index).teamShortName != null ? played.get(index).teamShortName : "";
    }

    /**
     * The batting team of the innings with this 1-based number, or "".
     */
    public String getInningsLabel(int inningsIndex) {
        return getTeamName(inningsIndex - 1);
    }

    public String getTitle() {
        return getData() != null && getData().meta != null && getData().meta.matchName != null ? getData().meta.matchName : "";
    }

    /**
     * Overs bowled in the latest innings.
     */
    public int getCurrentOver() {
        List<GraphResponse.Innings> played = getPlayedInnings();
        return played.isEmpty() ? 0 : played.get(played.size() - 1).overs.size();
    }

    /**
     * The required rate after the given 1-based over of the latest innings; 0 outside it.
     */
    public float getRequiredRate(int over) {
        List<GraphResponse.Innings> played = getPlayedInnings();
        if (played.isEmpty() || over < 1 || over > getCurrentOver()) {
            return 0;
        }
        return played.get(played.size() - 1).overs.get(over - 1).requiredRunRate;
    }

    /**
     * One series per innings of the 0-based round: the running total after each over, or for
     * RUN_RATE the running total per over bowled.
     */
    public List<InningsData> getInningsData(int round, DataType dataType) {
        List<GraphResponse.Innings> played = getPlayedInnings();
        List<InningsData> result = new ArrayList<>();
        for (int i = round * 2; i < round * 2 + 2 && i < played.size(); i++) {
            List<InningsData.Point> points = new ArrayList<>();
            int total = 0;
            List<GraphResponse.Over> overs = played.get(i).overs;
            for (int o = 0; o < overs.size(); o++) {
                total += overs.get(o).runs;
                float value = dataType == DataType.RUN_RATE ? (float) total / (o + 1) : total;
                points.add(new InningsData.Point(value, overs.get(o).wickets));
            }
            result.add(new InningsData(getTeamName(i), points));
        }
        return result;
    }

    private List<GraphResponse.Innings> getPlayedInnings() {
        if (getData() == null || getData().innings == null) {
            return Collections.emptyList();
        }
        List<GraphResponse.Innings> played = new ArrayList<>();
        for (GraphResponse.Innings innings : getData().innings) {
            if (innings != null && innings.overs != null && !innings.overs.isEmpty()) {
                played.add(innings);
            }
        }
        return played;
    }

    /**
     * One innings' series: a point per over.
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

            public float runs() {
                return runs;
            }

            public int wickets() {
                return wickets;
            }
        }
    }
}
