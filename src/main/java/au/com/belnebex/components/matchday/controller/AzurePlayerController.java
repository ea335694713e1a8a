/*
 * Loads one player record for the stored player id and exposes it through the PlayerInfo getters.
 * The request comes from AzureRequestFactory, and the base RequestController keeps the response it
 * returns. Every getter reads only the first entry of the response's Players list, through
 * getFirstPlayer. Until a response with at least one player is held, the getters return null, or 0
 * for the id.
 */
package au.com.belnebex.components.matchday.controller;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ErrorListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.SuccessListener;
import au.com.belnebex.api.model.azure.FunFact;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.PlayerResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class AzurePlayerController extends RequestController<PlayerResponse> implements PlayerInfo {
    private int playerId;

    public AzurePlayerController(Context context, SuccessListener successListener, ErrorListener errorListener, int playerId) {
        super(context, successListener, errorListener);

        this.playerId = playerId;
    }

    @Override
    protected Request<?> createRequest() {
        // The controller passes itself for both listener arguments of the factory call.
        return AzureRequestFactory.playerResponse(this, this, playerId);
    }

    public boolean hasPlayers() {
        return (hasResponse() && getResponse().Players != null && getResponse().Players.size() > 0);
    }

    @Override
    public String getPlayerName() {
        Player player = getFirstPlayer();

        if (player != null) {
            // A non-empty Name is preferred; otherwise the name is built from the parts. For
            // example, FirstName "Sam" with an empty LastName gives "Sam " with a trailing space,
            // and when both are empty the result is "" rather than null.
            if (!TextUtils.isEmpty(player.Name))
                return player.Name;
            else {
                StringBuilder builder = new StringBuilder();

                if (!TextUtils.isEmpty(player.FirstName)) {
                    builder.append(player.FirstName);
                    builder.append(" ");
                }

                if (!TextUtils.isEmpty(player.LastName)) {
                    builder.append(player.LastName);
                }

                return builder.toString();
            }
        }

        return null;
    }

    @Override
    public int getPlayerId() {
        Player player = getFirstPlayer();

        // An Id of 0 counts as absent, so both branches give 0 in that case.
        if (player != null && player.Id != 0) {
            return player.Id;
        }

        return 0;
    }

    @Override
    public List<String> getFunFacts() {
        Player player = getFirstPlayer();

        // A missing or empty list yields null, not an empty list; each FunFact's Fact is copied as
        // is, null included.
        if (player != null && player.FunFacts != null && player.FunFacts.size() > 0) {
            List<String> funFacts = new ArrayList<>();

            for (FunFact funFact : player.FunFacts) {
                funFacts.add(funFact.Fact);
            }

            return funFacts;
        }

        return null;
    }

    @Override
    public String getPlayerImage() {
        Player player = getFirstPlayer();

        if (player != null) {
            return player.ImageUrl;
        }

        return null;
    }

    @Override
    public String getPlayingStyle() {
        Player player = getFirstPlayer();

        if (player != null) {
            String type = player.Type;

            if (!TextUtils.isEmpty(type)) {
                // The type is matched ignoring case. For example, "batter" with BattingHand
                // "Right" gives "Bats Right". Any other type, such as "All Rounder", is returned
                // unchanged, and a null hand or bowling type is concatenated as the text "null".
                if (type.equalsIgnoreCase("Batter")) {
                    type = "Bats " + player.BattingHand;
                } else if (type.equalsIgnoreCase("Bowler")) {
                    type = "Bowls " + player.BowlingHand + " " + player.BowlingType;
                }
            }

            return type;
        }

        return null;
    }

    private Player getFirstPlayer() {
        // Players after index 0 are never consulted.
        return hasPlayers() ? getResponse().Players.get(0) : null;
    }

    @Override
    public String getTwitterHandle() {
        return null;
    }
}
