/*
 * Pairs meta information for the player bays (whether they are started, the match id and the
 * registration close time) with a list of players. Each Player implements the PlayerInfo interface
 * by returning its own fields, so code written against PlayerInfo reads these records directly.
 */
package au.com.belnebex.api.model;

import au.com.belnebex.components.matchday.controller.PlayerInfo;

import java.util.List;

public class FBPlayerBaysDataModel {

    public Meta meta;

    public List<Player> players;

    public static class Meta {
        public boolean isPlayerBaysInitiated;
        public String matchId;
        public String bayRegistrationCloseTime;
    }

    public static class Player implements PlayerInfo {
        public String name;
        public int playerId;
        public List<String> funFacts;
        public String image;
        public String twitterHandle;
        public String modelName3d;
        public String playerStyle;

        @Override
        public String getPlayerName() {
            return name;
        }

        @Override
        public int getPlayerId() {
            return playerId;
        }

        @Override
        public List<String> getFunFacts() {
            return funFacts;
        }

        @Override
        public String getPlayerImage() {
            return image;
        }

        @Override
        public String getTwitterHandle() {
            return twitterHandle;
        }

        /**
         * Not part of PlayerInfo, so callers need the concrete Player type to reach the 3D model
         * name.
         */
        public String get3dModelName() {
            return modelName3d;
        }

        @Override
        public String getPlayingStyle() {
            return playerStyle;
        }
    }
}
