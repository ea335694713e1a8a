package au.com.belnebex.api.model;

import java.util.List;

/**
 * The worm and run-rate graphs of one match: for each innings, in playing order, the batting team
 * and the runs and wickets of every over.
 */
public class GraphResponse {
    public Meta meta;
    public List<Innings> innings;

    public static class Meta {
        public String matchName;
    }

    public static class Innings {
        public int id;
        public String teamShortName;
        public List<Over> overs;
    }

    public static class Over {
        public int number;
        public int runs;
        public int wickets;
        /**
         * The rate the chasing side needs after this over; 0 when there is no target.
         */
        public float requiredRunRate;
    }
}
