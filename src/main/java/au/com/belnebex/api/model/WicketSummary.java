/*
 * A dismissed batsman's figures, all strings: name, image, runs, balls faced, fours, sixes, strike
 * rate and dismissal method.
 */
package au.com.belnebex.api.model;

public class WicketSummary {
    public String batsmanName;
    public String batsmanImage;
    public String batsmanRuns;
    public String ballsFaced;
    public String batsman4sinInnings;
    public String batsman6sinInnings;
    public String strikeRate;
    public String dismissalMethod;
}
