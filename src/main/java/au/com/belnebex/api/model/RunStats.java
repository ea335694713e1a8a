/*
 * One int for each run value, one through six, held in BattingResponse meta.
 */
package au.com.belnebex.api.model;

public class RunStats {
    public int one;
    public int two;
    public int three;
    public int four;
    public int five;
    public int six;
}
