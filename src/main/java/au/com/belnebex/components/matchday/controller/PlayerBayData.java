/*
 * Player-bay registration close time, enabled flag and player lookup by id.
 */
package au.com.belnebex.components.matchday.controller;

public interface PlayerBayData {
    String getRegistrationCloseTime();
    boolean isPlayerBaysEnabled();
    PlayerInfo getPlayer(String id);
}
