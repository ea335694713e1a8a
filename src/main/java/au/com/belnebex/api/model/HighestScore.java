/*
 * A best score: its runs and whether the batsman was not out.
 */
package au.com.belnebex.api.model;

public class HighestScore {
    public int runs;
    public boolean isNotOut;
}
