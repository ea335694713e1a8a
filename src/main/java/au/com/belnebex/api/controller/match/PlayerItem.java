/*
 * Wraps one player, who may be absent, for a list row. It exposes the player's image, name and id
 * with null or zero fallbacks, the click listener for the row, and a role label built from the
 * player's type and style fields.
 */
package au.com.belnebex.api.controller.match;

import android.text.TextUtils;

import au.com.belnebex.api.model.Player;
import au.com.belnebex.ui.listener.SubItemClickListener;

public class PlayerItem {
	private static final String TAG = "y";
	private final Player player;
	private SubItemClickListener clickListener;
	private String seriesId;

	public PlayerItem(final Player player,
			final SubItemClickListener clickListener, final String seriesId) {
		this.player = player;
		this.clickListener = clickListener;
		this.seriesId = seriesId;
	}

	/**
	 * Every player getter checks hasPlayer first, so an item built with a null player yields null
	 * strings and id 0 instead of throwing.
	 */
	public String getImageUrl() {
		return hasPlayer() ? this.player.imageURL : null;
	}

	public String getFullName() {
		return hasPlayer() ? this.player.fullName : null;
	}

	public int getPlayerId() {
		return hasPlayer() ? this.player.playerId : 0;
	}

	public boolean hasPlayer() {
		return this.player != null;
	}

	public SubItemClickListener getClickListener() {
		return this.clickListener;
	}
    
	/**
	 * Puts the matching style in front of the type, e.g. type "Bowler" with bowling style
	 * "Left-arm spin" gives "Left-arm spin Bowler"; any other type is shown alone. With no type it
	 * falls back to batting style, then bowling style, then an empty string.
	 */
	public String getRoleText() {
		StringBuilder sb = new StringBuilder("");

		if (hasPlayer()) {
			if (!TextUtils.isEmpty(this.player.playerType)) {
                if (this.player.playerType.contentEquals("Batsman") &&(!TextUtils.isEmpty(this.player.battingStyle))) {
                    sb.append(this.player.battingStyle);
                    sb.append(" ");
                } else if (this.player.playerType.contentEquals("Bowler") && (!TextUtils.isEmpty(this.player.bowlingStyle))) {
                    sb.append(this.player.bowlingStyle);
                    sb.append(" ");
                }                
                
                sb.append(this.player.playerType);
            } else if  (!TextUtils.isEmpty(this.player.battingStyle)) {
                    sb.append(this.player.battingStyle);
            } else if  (!TextUtils.isEmpty(this.player.bowlingStyle)) {
                    sb.append(this.player.bowlingStyle);
            } 
		}

		return sb.toString();
	}
    
}
