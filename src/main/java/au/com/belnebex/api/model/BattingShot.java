/*
 * One wagon-wheel shot; run, angle and distance arrive as strings.
 */
package au.com.belnebex.api.model;

public class BattingShot {
    public int batsmanId;
    public String run;
    public String angle;
    public String distance;
}
