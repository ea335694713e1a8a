// Stand-in for the Brightcove Player SDK's model.CuePoint (not served here): a point (before, after
// or at a time in milliseconds) of a type, with properties.
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {

    public enum PositionType {
        BEFORE, POINT_IN_TIME, AFTER
    }

    private final PositionType positionType;
    /**
     * The SDK's CuePoint returns this position through getPosition(); this stub has no getter for
     * it and shows it only in toString.
     */
    private final int position;
    private final String type;
    private final Map<String, Object> properties;

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this(positionType, 0, type, properties);
    }

    public CuePoint(int position, String type, Map<String, Object> properties) {
        this(PositionType.POINT_IN_TIME, position, type, properties);
    }

    private CuePoint(PositionType positionType, int position, String type, Map<String, Object> properties) {
        this.positionType = positionType;
        this.position = position;
        this.type = type;
        this.properties = properties;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "CuePoint(" + positionType + ", " + position + ", " + type + ", " + properties + ")";
    }
}
