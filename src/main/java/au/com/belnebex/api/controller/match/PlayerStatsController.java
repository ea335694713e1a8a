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

/**
 * Loads one player's profile and statistics. Getters built through a StringBuilder return an empty
 * string, never null, when data is missing.
 */
public class PlayerStatsController extends RequestController<PlayerStatisticsResponse> {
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

    public String getImageUrl() {
		// Returns an empty string only when there is no meta. Otherwise imageUrl is passed through
		// as it is.
		return hasMeta() ? ((PlayerStatisticsResponse) getResponse()).meta.imageUrl : "";
	}

	public String getFullName() {
		StringBuilder sb = new StringBuilder("");

		// A non-empty full name wins. Otherwise the first and last names are joined, each followed
		// by a space, so "F" and "L" give "F L ".
		if ((hasMeta()) && (!TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.fullName))) {
			sb.append(((PlayerStatisticsResponse) getResponse()).meta.fullName);
		} else {
			if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.firstName)) {
				sb.append(((PlayerStatisticsResponse) getResponse()).meta.firstName);
				sb.append(" ");
			}
                        
			if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.lastName)) {
				sb.append(((PlayerStatisticsResponse) getResponse()).meta.lastName);
				sb.append(" ");
			}
		}

		return sb.toString();
	}

	/**
	 * A style prefix is added only for the exact types "Batter" and "Bowler", so "Batter" with
	 * "Right-hand bat" gives "Right-hand bat Batter". Without a type, the batting style is
	 * preferred over the bowling style.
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
        
        public String getPlayerType() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.playerType)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.playerType);
            }
            return sb.toString();
        }
        
        public String getBowlingStyle() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.bowlingStyle)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.bowlingStyle);
            }
            return sb.toString();
        }
        
        public String getBattingStyle() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.battingStyle)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.battingStyle);
            }
            return sb.toString();
        }
        
        public String getHeight() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.height)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.height);
            }
            return sb.toString();
        }
        
        public String getBio() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.bio)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.bio);
            }
            return sb.toString();
        }
        
        public String getDateOfBirth() {
            StringBuilder sb = new StringBuilder("");
            if (hasMeta() && !TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.dateOfBirth)) {
                sb.append(((PlayerStatisticsResponse) getResponse()).meta.dateOfBirth);
            }
            return sb.toString();
        }

	public List<MatchTypeStats> getCareerStats() {
		List<MatchTypeStats> careerStats = new ArrayList();
		// A missing statistics section or career list yields a new empty list on each call, so
		// callers can iterate without a null check.
		return (hasStatistics()) && ((PlayerStatisticsResponse) getResponse()).statistics.careerStats != null ? ((PlayerStatisticsResponse) getResponse()).statistics.careerStats
				: careerStats;
	}

	public String getSeriesName() {
		if ((hasMeta()) && ((PlayerStatisticsResponse) getResponse()).meta.series != null && (!TextUtils.isEmpty(((PlayerStatisticsResponse) getResponse()).meta.series.name))) {
			return ((PlayerStatisticsResponse) getResponse()).meta.series.name;
		}
		return "";
	}

	public String getMatchTypeName() {
		// Takes the match type of the first career entry only.
		if ((hasStatistics()) && ((PlayerStatisticsResponse) getResponse()).statistics.careerStats != null && ((PlayerStatisticsResponse) getResponse()).statistics.careerStats.size() > 0) {
			return ((PlayerStatisticsResponse) getResponse()).statistics.careerStats.get(0).matchTypeName;
		}
		return "";
	}

	/**
	 * Guards every meta read against both a missing response and a missing meta section.
	 */
	private boolean hasMeta() {
		return (hasResponse()) && (((PlayerStatisticsResponse) getResponse()).meta != null);
	}

	private boolean hasStatistics() {
		return (hasResponse()) && (((PlayerStatisticsResponse) getResponse()).statistics != null);
	}
}
