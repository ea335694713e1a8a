/*
 * Plain holder for one row of the Event table, matching its uid, json_events, date_update and
 * offline_id columns.
 */
package com.npaw.youbora.lib6.offline.model;

public class OfflineEvent {

    private int uid;
    private String jsonEvents;
    private Long dateUpdate;
    private int offlineId;

    public OfflineEvent() {}

    public OfflineEvent(int uid, String jsonEvents, Long dateUpdate, int offlineId) {
        this.uid = uid;
        this.jsonEvents = jsonEvents;
        this.dateUpdate = dateUpdate;
        this.offlineId = offlineId;
    }

    /**
     * Leaves uid at 0 for events not yet stored; the database assigns the real id on insert.
     */
    public OfflineEvent(String jsonEvents, Long dateUpdate, int offlineId) {
        this.jsonEvents = jsonEvents;
        this.dateUpdate = dateUpdate;
        this.offlineId = offlineId;
    }

    public String getJsonEvents() {
        return jsonEvents;
    }

    public int getOfflineId() {
        return offlineId;
    }
}
