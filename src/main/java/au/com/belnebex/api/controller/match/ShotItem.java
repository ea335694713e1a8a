/*
 * Reads one batting shot for drawing, turning its text angle and distance into integers, with 0
 * for text that does not parse.
 */
package au.com.belnebex.api.controller.match;

import au.com.belnebex.api.model.BattingShot;

public class ShotItem {
    private BattingShot shot;

    public ShotItem(BattingShot shot) {
        this.shot = shot;
    }

    public int getBatsmanId() {
        return this.shot.batsmanId;
    }

    public String getRun() {
        return this.shot.run;
    }

    /**
     * For example "405" gives 45 and "-30" stays -30, since Java's remainder keeps the sign;
     * unparseable text gives 0.
     */
    public int getAngle() {
        return this.normalizeAngle(this.parseIntOrZero(this.shot.angle));
    }

    private int normalizeAngle(int angle) {
        return angle % 360;
    }

    public int getDistance() {
        return this.parseIntOrZero(this.shot.distance);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as malformed text, so both
     * give 0.
     */
    private int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
