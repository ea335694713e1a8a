/*
 * Flags for which ladder columns exist; getHasColumnsCount counts the ones that are true.
 */
package au.com.belnebex.api.model;

/**
 * Which columns a ladder has.
 */
public class StandingsMetaData {
    /**
     * Not one of the counted columns, because getHasColumnsCount leaves it out.
     */
    public boolean isDomesticFirstClass;
    public boolean hasPlayed;
    public boolean hasWon;
    public boolean hasLost;
    public boolean hasDrawn;
    public boolean hasTied;
    public boolean hasNoResult;
    public boolean hasWonOutRight;
    public boolean hasWonInnings;
    public boolean hasLostOutRight;
    public boolean hasLostInning;
    public boolean hasPoint;
    public boolean hasNetRunRate;
    public boolean hasBonus;
    public boolean hasQuotient;
    public boolean hasPenalty;
    public boolean hasRunsMade;
    public boolean hasRunsConceded;
    public boolean hasBallsFaced;
    public boolean hasBallsBowled;

    /**
     * How many of the columns above the ladder has.
     */
    public int getHasColumnsCount() {
        // Lists all nineteen has* flags and leaves out isDomesticFirstClass; the order has no
        // effect on the count.
        boolean[] columns = {hasPlayed, hasWon, hasLost, hasDrawn, hasTied, hasNoResult, hasWonOutRight,
                hasWonInnings, hasLostOutRight, hasLostInning, hasPoint, hasNetRunRate, hasBonus, hasQuotient,
                hasPenalty, hasRunsMade, hasRunsConceded, hasBallsFaced, hasBallsBowled};
        int count = 0;
        for (boolean column : columns) {
            if (column) {
                count++;
            }
        }
        // The result is 0 to 19; for example, with hasPlayed, hasWon, hasLost and hasPoint true it
        // gives 4.
        return count;
    }
}
