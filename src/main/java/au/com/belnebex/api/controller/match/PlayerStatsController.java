/*
 * Loads one player's profile and career statistics through the base request controller and turns
 * the response into display strings and lists. createRequest builds the request from the stored
 * player id. The getters then read the response's meta and statistics sections, each guarded by
 * hasMeta or hasStatistics, so they can be called before a response arrives or when a section is
 * missing. Text getters fall back to an empty string and the career list to an empty list, so
 * callers need no null checks.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.MatchTypeStats;
import au.com.belnebex.api.model.PlayerStatisticsResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsController extends RequestController<PlayerStatisticsResponse> {
	/**
	 * Protected so the subclass can pass it into its own request.
	 */
	protected String playerId;

	public PlayerStatsController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener,
			final String playerId) {
		super(context, resultListener, errorListener);
		this.playerId = playerId;
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.teamPlayerDetailResponse(this, this, this.playerId);
	}

    /**
     * Gives an empty string rather than null when there is no response or meta section.
     */
    public String getImageUrl() {
		return hasMeta() ? getResponse().meta.imageUrl : "";
	}

	/**
	 * Prefers the single full-name field. Only when that is empty does it join first and last
	 * name, each followed by a space and each skipped if empty. With no meta at all the result is
	 * empty.
	 */
	public String getFullName() {
		StringBuilder sb = new StringBuilder("");

		if ((hasMeta()) && (!TextUtils.isEmpty(getResponse().meta.fullName))) {
			sb.append(getResponse().meta.fullName);
		} else {
			if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.firstName)) {
				sb.append(getResponse().meta.firstName);
				sb.append(" ");
			}
                        
			if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.lastName)) {
				sb.append(getResponse().meta.lastName);
				sb.append(" ");
			}
		}

		return sb.toString();
	}

	/**
	 * Reads type and styles through the getters below, which never return null, so only emptiness
	 * is checked. For type "Batter" with batting style "Right-hand bat" the result is "Right-hand
	 * bat Batter". A bowler gets the bowling style in front, and other types are shown alone.
	 * Without a type, the batting style is used, else the bowling style.
	 */
	public String getPlayingRole() {
		StringBuilder sb = new StringBuilder("");

		if (hasMeta()) {
                        String playerType = getPlayerType();
                        String battingStyle = getBattingStyle();
                        String bowlingStyle = getBowlingStyle();
                        
			if (!TextUtils.isEmpty(playerType)) {
                            if (playerType.contentEquals("Batter") && (!TextUtils.isEmpty(battingStyle))) {
                                sb.append(battingStyle);
                                sb.append(" ");
                            } else if (playerType.contentEquals("Bowler") && (!TextUtils.isEmpty(bowlingStyle))) {
                                sb.append(bowlingStyle);
                                sb.append(" ");
                            }
                            sb.append(playerType);
                            
			} else if (!TextUtils.isEmpty(battingStyle)) {
				sb.append(battingStyle);
			} else if (!TextUtils.isEmpty(bowlingStyle)) {
				sb.append(bowlingStyle);
			}
		}

		return sb.toString();
	}
        
        /**
         * Like each getter that follows, copies one meta field into a new string and yields an
         * empty string when the response, meta or field is missing or empty.
         */
        public String getPlayerType() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.playerType)) {
                sb.append(getResponse().meta.playerType);
            }
            return sb.toString();
        }
        
        public String getBowlingStyle() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.bowlingStyle)) {
                sb.append(getResponse().meta.bowlingStyle);
            }
            return sb.toString();
        }
        
        public String getBattingStyle() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.battingStyle)) {
                sb.append(getResponse().meta.battingStyle);
            }
            return sb.toString();
        }
        
        public String getHeight() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.height)) {
                sb.append(getResponse().meta.height);
            }
            return sb.toString();
        }
        
        public String getBio() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.bio)) {
                sb.append(getResponse().meta.bio);
            }
            return sb.toString();
        }
        
        public String getDateOfBirth() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(getResponse().meta.dateOfBirth)) {
                sb.append(getResponse().meta.dateOfBirth);
            }
            return sb.toString();
        }

	/**
	 * When statistics are present, returns the response's own list, so changes made by the caller
	 * reach the response. Otherwise a fresh empty list is returned on each call.
	 */
	public List<MatchTypeStats> getCareerStats() {
		List<MatchTypeStats> careerStats = new ArrayList();
		return (hasStatistics()) && getResponse().statistics.careerStats != null ? getResponse().statistics.careerStats
				: careerStats;
	}

	public String getSeriesName() {
		if ((hasMeta()) && getResponse().meta.series != null && (!TextUtils.isEmpty(getResponse().meta.series.name))) {
			return getResponse().meta.series.name;
		}
		return "";
	}

	/**
	 * Takes the name from the first career entry only; empty when there are no entries.
	 */
	public String getMatchTypeName() {
		if ((hasStatistics()) && getResponse().statistics.careerStats != null && getResponse().statistics.careerStats.size() > 0) {
			return getResponse().statistics.careerStats.get(0).matchTypeName;
		}
		return "";
	}

	/**
	 * Guard used by every meta getter, built on hasResponse from the base class.
	 */
	private boolean hasMeta() {
		return (hasResponse()) && (getResponse().meta != null);
	}

	private boolean hasStatistics() {
		return (hasResponse()) && (getResponse().statistics != null);
	}
}
