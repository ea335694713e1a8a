package au.com.belnebex.api.model;

import java.util.List;

/**
 * A match's graph data: for each innings in batting order, the batting team and its overs.
 */
public class GraphResponse {
    public Meta meta;
    public List<Innings> innings;

    public static class Meta {
        public String matchName;
    }

    public static class Innings {
        public String teamShortName;
        public List<Over> overs;
    }

    /**
     * One over's runs and wickets. requiredRunRate is the chasing side's required rate after the
     * over; 0 when there is none.
     */
    public static class Over {
        public int runs;
        public int wickets;
        public float requiredRunRate;
    }
}
