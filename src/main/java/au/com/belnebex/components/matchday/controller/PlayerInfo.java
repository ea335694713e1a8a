/*
 * Read-only player details: the Azure player controller, anonymous bay views and the Firebase
 * player model supply them.
 */
package au.com.belnebex.components.matchday.controller;

import java.util.List;

public interface PlayerInfo {
    List<String> getFunFacts();
    int getPlayerId();
    String getPlayerImage();
    String getPlayerName();
    String getPlayingStyle();
    String getTwitterHandle();
}
