/*
 * Adapts an FBPlayerBaysDataModel to PlayerBayData. The model's meta section supplies the
 * registration close time, the match id and the initiated flag, and its players list is searched
 * by numeric id. The enabled check also asks the MatchDayController singleton for the current
 * nearest match id.
 */
package au.com.belnebex.components.matchday.controller;

import android.text.TextUtils;

import au.com.belnebex.api.model.FBPlayerBaysDataModel;

public class FirebasePlayerBayData implements PlayerBayData {

    private FBPlayerBaysDataModel model;

    public FirebasePlayerBayData(FBPlayerBaysDataModel model) {
        this.model = model;
    }

    private boolean hasModel() {
        return model != null;
    }

    @Override
    public String getRegistrationCloseTime() {
        // Reads meta without checking, so the model and its meta must be non-null here.
        return model.meta.bayRegistrationCloseTime;
    }

    @Override
    public boolean isPlayerBaysEnabled() {
        // The nearest match id is "" unless MatchDayController is in HAS_MATCH. Bays are enabled
        // only when that id equals meta.matchId, ignoring case, and the initiated flag is set.
        return (MatchDayController.getInstance() != null && isCurrentMatch(MatchDayController.getInstance().getNearestMatchId())) && model.meta.isPlayerBaysInitiated;
    }

    private boolean hasMeta() {
        return (hasModel()) ? model.meta != null : false;
    }

    public boolean isCurrentMatch(String id) {
        // Gives false when the model or its meta is missing.
        return hasMeta() ? id.equalsIgnoreCase(model.meta.matchId) : false;
    }

    @Override
    public PlayerInfo getPlayer(String id) {
        // The id is parsed as a decimal int. Empty input and "0" return null, and non-numeric text
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
            return findPlayer(Integer.parseInt(id));
        } else {
            return null;
        }
    }

    private PlayerInfo findPlayer(int playerId) {
        if (model.players != null && playerId != 0) {
            for (FBPlayerBaysDataModel.Player player : model.players) {
                if (player.playerId == playerId) {
                    // The model's Player object is itself returned as the PlayerInfo; the first
                    // match by id wins.
                    return player;
                }
            }
        }

        return null;
    }
}
