/*
 * One ladder row's values; each column pairs with a has* flag in StandingsMetaData, for example
 * points with hasPoint.
 */
package au.com.belnebex.api.model;

/**
 * One ladder row.
 */
public class StandingsTeam {
    public int id;
    public int position;
    public String groupName;
    public String name;
    public String shortName;
    public String logoUrl;
    public int played;
    public int won;
    public int lost;
    public int drawn;
    public int tied;
    public int noResult;
    public int wonOutRight;
    public int wonInning;
    public int lostOutRight;
    public int lostInning;
    /**
     * A double, so fractional points are kept.
     */
    public double points;
    /**
     * netRunRate and quotient come in as text and are kept unparsed.
     */
    public String netRunRate;
    public String quotient;
    public int bonus;
    public int penalty;
    public int runsMade;
    public int runsConceded;
    public int ballsFaced;
    public int ballsBowled;
}
