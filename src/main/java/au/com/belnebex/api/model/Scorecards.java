/*
 * Models a full scorecard: innings with team, totals and extras as strings, plus the batsmen and
 * bowlers of each innings, and series meta. Innings.getOutBatsmenList filters the batsmen down to
 * those dismissed and orders them by wicket number.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

import au.com.belnebex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class Scorecards {
    public static class Innings {
        public static final String BATSMAN_NOT_OUT = "not out";
        /**
         * Matched through CommonUtils.containsPattern against fallOfWicket; only entries that pass
         * it reach the sort, which reads the number before the first hyphen.
         */
        public static final String FALL_OF_WICKET_PATTERN = "[0-9]-[0-9]";
        public int id;
        public String name;
        public Team team;
        public String run;
        public String extra;
        public String wide;
        public String noBall;
        public String bye;
        public String legBye;
        public String over;
        public String runRate;
        public String wicket;
        public boolean isDeclared;
        public String requiredRunRate;

        public ArrayList<Batsman> batsmen;
        public ArrayList<Bowlers> bowlers;

        /** Batsmen who are out, ordered by the fall of their wicket */
        public ArrayList<Batsman> getOutBatsmenList() {
            ArrayList<Batsman> outTeamBatsmens = new ArrayList<>();
            if(!batsmen.isEmpty()) {
                for (Batsman batsman : batsmen) {
                    // Keeps a batsman only when howOut is non-empty, is not exactly "not out"
                    // (case-sensitive), and fallOfWicket contains the digit-hyphen-digit pattern.
                    if (!TextUtils.isEmpty(batsman.howOut) && !batsman.howOut.equals(BATSMAN_NOT_OUT)
                            && CommonUtils.containsPattern(batsman.fallOfWicket, Innings.FALL_OF_WICKET_PATTERN)) {
                        outTeamBatsmens.add(batsman);
                    }
                }
            }
            Collections.sort(outTeamBatsmens, (o1, o2) -> {
                // The wicket number is the text before the first hyphen: "3-45" gives 3 and "1-12"
                // gives 1, so "1-12" sorts first.
                int ow1 = Integer.valueOf(o1.fallOfWicket.split("-")[0]);
                int ow2 = Integer.valueOf(o2.fallOfWicket.split("-")[0]);
                if (ow1 < ow2)
                    return -1;
                else if (ow1 > ow2) {
                    return 1;
                }
                // Equal wicket numbers return 0; Collections.sort is stable, so such batsmen keep
                // their order from the batsmen list.
                return 0;
            });
            return outTeamBatsmens;
        }
    }

    public class Bowlers {
        public int id;
        public String name;
        public String imageURL;
        public String overs;
        public String maidens;
        public String noBalls;
        public String wides;
        public String runsConceded;
        public String wickets;
        public String economy;
    }

    public class Batsman {
        public int id;
        public String name;
        public String imageURL;
        public String runs;
        public String balls;
        public String fours;
        public String sixes;
        public String strikeRate;
        public String howOut;
        public String fallOfWicket;
        public String fowOrder;
        public String fallOfWicketOver;
        public String videoReplayId;
    }

    public class FullScorecard {
        public ArrayList<Innings> innings;
    }

    public class Meta {
        public Series series;
    }

    public FullScorecard fullScorecard;
    public Meta meta;
}
