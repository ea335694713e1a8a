/*
 * Turns a loaded live-match summary response into the strings, flags, colours and cards a match
 * summary screen displays, and creates the request that fetches it. A response enters through
 * handleResponse and goes to onMatchLoaded, which clears the per-load caches and builds a
 * MatchController from the match detail, filling gaps from the meta data. The screen then calls
 * getters that read the stored response on every call, with the has/is methods guarding nested
 * fields. Cards come from getSectionCards by numeric section id and are ordered by getCards, which
 * also sets highlightIndex. Player lookups by innings and id go through two maps keyed
 * "inningsId:playerId" that last only until the next load.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.model.Umpires;
import au.com.belnebex.api.model.Venue;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.listener.CardClickListener;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Request controller for one match's live summary, with matchId and seriesId fixed at construction
 * and used by createRequest. Most getters cast getData() to LiveMatchResponse on each call and
 * guard nested fields with the has/is checks, so call those checks, or mirror them, before reading
 * deeper fields.
 */
public class MatchSummaryController extends RequestController {

	/**
	 * Entry point for a loaded response. The object is cast to LiveMatchResponse, so any other
	 * type passed here throws ClassCastException. All further processing happens in onMatchLoaded.
	 */
	@Override
	protected void handleResponse(Object data) {
		onMatchLoaded((LiveMatchResponse)data);
	}
	
	private MatchController matchController;
	private CardClickListener cardClickListener;
	/**
	 * Position in the list returned by getCards that the view should emphasise. It stays -1 until
	 * getCards sets it, and it keeps its earlier value on calls that set nothing.
	 */
	private int highlightIndex = -1;
	private String seriesId = "";
	private String matchId = "";
	/**
	 * Wicket count seen at the last rebuild of batsmenByKey; updateMatchController compares
	 * against it to decide whether to rebuild.
	 */
	private int lastWicketCount = 0;

    /**
     * Caches keyed "inningsId:playerId", for example "2:57". batsmenByKey is filled from
     * fall-of-wicket entries and from scorecard hits, while bowlersByKey is filled only from
     * scorecard hits in findBowler. Both are emptied on every load.
     */
    private HashMap<String, LiveMatchResponse.Batsman> batsmenByKey;
    private HashMap<String, LiveMatchResponse.Bowler> bowlersByKey;

    /**
     * Both caches start empty and the wicket count starts at 0, the same state that onMatchLoaded
     * restores on each load.
     */
    public MatchSummaryController(Context context, ControllerResultListener listener, ControllerErrorListener errorListener, String matchId, String seriesId) {
		super(context, listener, errorListener);
		this.seriesId = seriesId;
		this.matchId = matchId;
        batsmenByKey = new HashMap<>();
        bowlersByKey = new HashMap<>();
        lastWicketCount = 0;
	}
	
	/**
	 * Splits a display name at the last space, or failing that the last period, or failing that
	 * the last comma, into {first, last}. For "Mary Ann Jones" the split is at index 8, giving
	 * {"Mary Ann", "Jones"}. The separator goes into the second part before trimming, so a period
	 * or comma survives there: "J.Smith" gives {"J", ".Smith"}. A null or empty name, a name with
	 * no separator, or one whose only separator is its first character returns {"", ""}.
	 */
	public static String[] splitName(String name) {
		String[] names = new String[] {"", ""};
		if (name != null && name.length() > 0) {
			int namePos = name.lastIndexOf(" ");
			
			if (namePos == -1) {
				namePos = name.lastIndexOf(".");
			}
			
			if (namePos == -1) {
				namePos = name.lastIndexOf(",");
			}
			
			if (namePos > 0 && namePos < name.length()) {
				names[1] = name.substring(namePos).trim();
				names[0] = name.substring(0, namePos);
			}
		}
		return names;
	}
	
	/**
	 * Order matters here. The base-class response handling runs first. Both lookup caches are then
	 * emptied and lastWicketCount is reset. Only after that is the MatchController rebuilt, so
	 * entries cached from the previous response cannot carry over into the new one.
	 */
	protected void onMatchLoaded(LiveMatchResponse response) {
		super.handleResponse(response);
		batsmenByKey.clear();
		bowlersByKey.clear();
		lastWicketCount = 0;
		updateMatchController();
	}

	/**
	 * Receives refresh requests and player-card and ball-replay clicks; it stays null until
	 * setListener is called.
	 */
	private MatchSummaryListener	listener;
	public MatchSummaryListener getListener() {
		return listener;
	}
	public void setListener(MatchSummaryListener listener) {
		this.listener = listener;
	}

	public CardClickListener getCardClickListener() {
		return cardClickListener;
	}
	public void setCardClickListener(CardClickListener cardClickListener) {
		this.cardClickListener = cardClickListener;
	}
	
	/**
	 * Listener for summary refreshes, player card clicks and ball replay clicks
	 */
	public interface MatchSummaryListener
	{
		void requestRefresh();

		void onPlayerCardClick(PlayerCard card, View view);

		void onBallReplayClick(BallCommentItem ballCommentItem, View view);
	}

	/**
	 * Builds the summary request from the match and series ids given at construction.
	 */
	@Override
	protected Request<LiveMatchResponse> createRequest() {
		return RequestFactory.summaryDetails(this,this, matchId,seriesId);
	}
	
	/**
	 * True only while the match is not completed and the response carries at least one
	 * partnership. The fall-of-wicket, next-batsman and current-bowler checks all build on this,
	 * so a finished match never yields those cards.
	 */
	private boolean hasActivePartnership() {
		return (hasMeta() && ((LiveMatchResponse)getData()).liveMatch.meta.hasCompleted == false &&
			((LiveMatchResponse)getData()).liveMatch.partnerships != null &&
			!((LiveMatchResponse)getData()).liveMatch.partnerships.isEmpty());
	}

	/**
	 * hasLiveMatch is the base guard: data must be loaded and must carry a liveMatch. The
	 * neighbouring checks build on it, so each of them is false before the first load. isMatchLive
	 * additionally needs meta to be present.
	 */
	public boolean hasLiveMatch() { return (getDataLoaded() && ((LiveMatchResponse)getData()).liveMatch != null); }
	private boolean hasWickets() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.wickets != null); }
	public boolean hasMeta() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.meta != null); }
	public boolean isMatchLive() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.meta != null) && ((LiveMatchResponse)getData()).liveMatch.meta.isMatchLive; }
	
	/**
	 * Needs an active partnership as well as a non-empty wickets list, so the wickets of a
	 * completed match are never offered as a card.
	 */
	private boolean hasFallOfWickets() {
		return (hasActivePartnership() && hasWickets() && ((LiveMatchResponse)getData()).liveMatch.wickets.size() > 0);
	}
	
	/**
	 * A next batsman with id 0 counts as absent, even when the object itself is present.
	 */
	private boolean hasNextBatsman() {
		return (hasActivePartnership() && ((LiveMatchResponse)getData()).liveMatch.nextBatsman != null && ((LiveMatchResponse)getData()).liveMatch.nextBatsman.id != 0);
	}
	
	/**
	 * The most-runs and most-wickets awards count as present only with a non-zero player id. The
	 * man-of-the-match award is keyed by a non-empty string id instead.
	 */
	private boolean hasMostWicketsAward() { return (hasAwards() && ((LiveMatchResponse)getData()).liveMatch.awards.mostWicketsAward != null && ((LiveMatchResponse)getData()).liveMatch.awards.mostWicketsAward.id != 0); }
	private boolean hasAwards() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.awards != null); }
	private boolean hasPlayerOfMatch() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.playerOfMatch != null && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.playerOfMatch.playerId)); }
	private boolean hasMostRunsAward() { return (hasAwards() && ((LiveMatchResponse)getData()).liveMatch.awards.mostRunsAward != null && ((LiveMatchResponse)getData()).liveMatch.awards.mostRunsAward.id != 0); }
	private boolean hasManOfTheMatch() { return (hasAwards() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchId)); }
	
	/**
	 * Sorts the response's own wickets list in place by ascending order, so later reads of
	 * liveMatch.wickets also see the sorted order. Returns null when there are no fall-of-wicket
	 * entries to show.
	 */
	private List<LiveMatchResponse.FallOfWicket> getSortedWickets() {
		List<LiveMatchResponse.FallOfWicket> sorted = hasFallOfWickets() ? ((LiveMatchResponse)getData()).liveMatch.wickets : null;
		if (sorted != null && !sorted.isEmpty()) {
			Collections.sort(sorted, (lhs, rhs) -> compareWicketOrder(lhs, rhs));
		}
		return sorted;
	}

	/**
	 * Sorts ascending by the order field. For orders 3 and 1 the result is 1, so the entry with
	 * order 1 comes first. Equal orders compare as 0, and because Collections.sort is stable those
	 * entries keep their relative positions.
	 */
	private static int compareWicketOrder(LiveMatchResponse.FallOfWicket lhs, LiveMatchResponse.FallOfWicket rhs) {
		if (lhs.order > rhs.order) {
			return 1;
		} else if (lhs.order < rhs.order) {
			return -1;
		}
		return 0;
	}

	public int getHighlightIndex() {
		return highlightIndex;
	}

	/**
	 * Builds the row of summary cards. While a partnership is active the row is: the latest fall
	 * of wicket if any, then the latest partnership, then the next batsman if any. highlightIndex
	 * then points at the partnership, for example 1 when a wicket card comes before it. Otherwise,
	 * and only on medium or larger screens, the row holds award cards in the order most runs, man
	 * of the match, most wickets, with highlightIndex on the man-of-the-match card when that award
	 * exists. On smaller screens with no partnership the list is empty.
	 */
	public List<CardData> getCards() {
		ArrayList<CardData> list = new ArrayList<>();
		if (hasActivePartnership()) {
			// Partnership Card
			if (hasFallOfWickets()) {
				// Fall Of Wickets
				List<CardData> sectionList = getSectionCards(0);
				if (sectionList != null) {
					list.addAll(sectionList);
				}
			}
			// Set before the partnership card is added, so it equals that card's index.
			highlightIndex = list.size();
			CardData card  = getSectionCards(1).get(0);
			if (card != null) {
				list.add(card);
			}
			if (hasNextBatsman()) {
				// Yet to Bat
				card  = getSectionCards(2).get(0);
				if (card != null) {
					list.add(card);
				}
			}
			return list;
		} else if (CommonUtils.isAtLeastMediumScreen(getContext())) {
			if (hasMostRunsAward()) {
				// Most Runs
				CardData card = getSectionCards(3).get(0);
				if (card != null) {
					card.mId = 3;
					list.add(card);
				}
			}
			if (hasManOfTheMatch()) {
				// Taken before the card is added, so it indexes the man-of-the-match card: 0 when
				// there is no most-runs card, 1 when there is.
				highlightIndex = list.size();
				// Man of the Match
				List<CardData> sectionList = getSectionCards(5);
				CardData card = sectionList.isEmpty() ? null : sectionList.get(0);
				if (card != null) {
					list.add(card);
				}
			}
			if (hasMostWicketsAward()) {
				// Most Wickets
				CardData card = getSectionCards(4).get(0);
				if (card != null) {
					list.add(card);
				}
			}
		}
		return list;
	}

    /**
     * Returns the response's current bowler object, tagged with section id 6. Returns null when no
     * partnership is active or the response has no current bowler.
     */
    public CardData getCurrentBowlerCard () {
        if (hasActivePartnership()) {
            List<CardData> list = getSectionCards(6);
			return (list.size() > 0) ? list.get(0) : null;
        }
        return null;
    }

    /**
     * Returns the most recent bowler other than the current one, looked up from the commentary
     * @return	Bowler object
     */
    public CardData getCurrentBowlerDetail() {
        if (hasActivePartnership()) {
            // The current-bowler card is cast to Bowler. The search then starts at over index 1 of
            // the commentary, skips overs whose first ball names this bowler, and returns the
            // first other bowler found in the latest innings' scorecard.
            LiveMatchResponse.Bowler bowler = (LiveMatchResponse.Bowler)getCurrentBowlerCard();
            if (bowler != null && bowler.id != 0) {
                return findBowlerInCommentary(1, bowler.id);
            }
        }
        return null;
    }
	
	/**
	 * Inner rather than static class because its constructor calls the outer getTeamLogoUrl and
	 * parseIntSafe. It copies each listed stat field from the given PlayerOfMatch instead of
	 * wrapping it. image is left null here and is filled only by getPlayerOfMatchCard.
	 */
	public class PlayerOfMatchCard extends LiveMatchResponse.PlayerOfMatch {

		public String image;
        public String teamLogo;

		public PlayerOfMatchCard(LiveMatchResponse.PlayerOfMatch playerOfMatch) {
            // mId holds the numeric player id; a blank or non-numeric playerId yields 0 instead of
            // throwing.
            mId = parseIntSafe(playerOfMatch.playerId);
            mTitle = playerOfMatch.mTitle;

            ballsFaced = playerOfMatch.ballsFaced;
            bestBowling = playerOfMatch.bestBowling;
            economyRate = playerOfMatch.economyRate;
            fours = playerOfMatch.fours;
            highestRuns = playerOfMatch.highestRuns;
            maidensBowled = playerOfMatch.maidensBowled;
            oversBowled = playerOfMatch.oversBowled;
            playerId = playerOfMatch.playerId;
            playerName = playerOfMatch.playerName;
            playerType = playerOfMatch.playerType;
            runs = playerOfMatch.runs;
            runsConceded = playerOfMatch.runsConceded;
            sixers = playerOfMatch.sixers;
            strikeRate = playerOfMatch.strikeRate;
            teamId = playerOfMatch.teamId;
            wickets = playerOfMatch.wickets;

            // Null unless teamId matches the current batting or bowling team, since getTeamLogoUrl
            // looks only at those two teams.
            teamLogo = getTeamLogoUrl(teamId);
		}
	}
 
	/**
	 * Returns null when there is no player of the match with a non-empty player id. The
	 * man-of-the-match image is attached only when the award id equals this player's id, ignoring
	 * case; otherwise image stays null.
	 */
	public CardData getPlayerOfMatchCard() {
		if (hasPlayerOfMatch()) {
			PlayerOfMatchCard card = new PlayerOfMatchCard(((LiveMatchResponse)getData()).liveMatch.playerOfMatch);

			if (((LiveMatchResponse)getData()).liveMatch.awards != null
					&& !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchId)
					&& card.playerId.equalsIgnoreCase(((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchId)) {
				card.image = ((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchImage;
			}
			return card;
		}
		return null;
	}

    /**
     * Builds the cards for one section id: 0 latest fall of wicket, 1 latest partnership, 2 next
     * batsman, 3 most runs, 4 most wickets, 5 man of the match, 6 current bowler. The result holds
     * at most one card, is empty when the source is null, and is also empty for an unknown id.
     * Sections 1, 2 and 6 return objects from the response itself and stamp mId onto them.
     * Sections 1 to 6 read liveMatch fields directly, so callers must check the matching
     * has-method first.
     */
    private List<CardData> getSectionCards(int sectionId) {
		List<CardData> list = new ArrayList<>();

        switch (sectionId) {
            case 0 : {
                // Fall of Wickets
                List<LiveMatchResponse.FallOfWicket> wickets = getSortedWickets();
                if (wickets != null && wickets.size() > 0) {
                    // After the ascending sort, the last entry is the wicket with the highest
                    // order value.
                    list.add(wickets.get(wickets.size() - 1));
                }
                break;
            }
            case 1 : {
                // Partnership Card
                CardData card = ((LiveMatchResponse) getData()).liveMatch.partnerships.get(((LiveMatchResponse) getData()).liveMatch.partnerships.size() - 1);
                if (card != null) {
                    card.mId = sectionId;
                    list.add(card);
                }
                break;
            }
            case 2 : {
                // Next Batsmen
                CardData card = ((LiveMatchResponse) getData()).liveMatch.nextBatsman;
                if (card != null) {
                    card.mId = sectionId;
                    list.add(card);
                }
                break;
            }
            case 3 : {
                // Most Runs
                CardData card = toBatsmanCard(((LiveMatchResponse) getData()).liveMatch.awards.mostRunsAward, null);
                if (card != null) {
                    card.mId = sectionId;
                    card.mTitle = "MOST RUNS";
                    list.add(card);
                }
                break;
            }
            case 4 : {
                // Most Wickets
                CardData card = toBowlerCard(((LiveMatchResponse) getData()).liveMatch.awards.mostWicketsAward, null);
                if (card != null) {
                    card.mId = sectionId;
                    card.mTitle = "MOST WICKETS";
                    list.add(card);
                }
                break;
            }
            case 5 : {
                // Man Of The Match
                CardData card = getManOfTheMatchCard();
                if (card != null) {
                    card.mId = sectionId;
                    card.mTitle = "PLAYER OF THE MATCH";
                    list.add(card);
                }
                break;
            }
            case 6 : {
                // Current Bowler
                CardData card = ((LiveMatchResponse) getData()).liveMatch.currentbowler;
                if (card != null) {
                    card.mId = sectionId;
                    list.add(card);
                }
                break;
            }
        }
        return list;
    }

    /**
     * Finds the first bowler in the given over's commentary who is not the given bowler,
     * looking in the next over when the given bowler bowled it
     * @return	Bowler object from the latest innings score card
     */
    private LiveMatchResponse.Bowler findBowlerInCommentary(int overNo, int bowlerId) {
        if (hasActivePartnership() && ((LiveMatchResponse) getData()).liveMatch.commentary != null) {
            List<CommentedOver> overs = ((LiveMatchResponse) getData()).liveMatch.commentary.overs;
            // overNo is an index into the commentary's overs. Once it passes the end, the search
            // stops with null, which also ends the recursion below.
            if (overs != null && overs.size() > overNo) {
                CommentedOver over = overs.get(overNo);
                if (over != null && over.balls != null) {
                    List<CommentedBall> balls = over.balls;
                    if (balls != null && balls.size() > 0) {
                        // Only the first ball of the over is examined.
                        CommentedBall ball = balls.get(0);
                        if (ball != null && ball.comments != null && ball.comments.size() > 0) {

                            List<LiveMatchResponse.Bowler> bowlers = null;
                            List<LiveMatchResponse.Innings> scoreCard = ((LiveMatchResponse) getData()).liveMatch.scoreCard;
                            // Bowlers are looked up only in the last innings of the scorecard, so
                            // a bowler who appears only in an earlier innings is not found.
                            if (scoreCard != null && scoreCard.size() > 0) {
                                int index = scoreCard.size() - 1;
                                bowlers = scoreCard.get(index).bowlers;
                            }

                            if (bowlers != null) {
                                for (Comment comment : ball.comments) {
                                    // Comments with bowlerId 0 are skipped. A comment whose bowler
                                    // is not in the scorecard is also skipped, and the scan moves
                                    // on to the next comment.
                                    if (comment.bowlerId != 0) {
                                        // Meeting the excluded bowler on this ball abandons the
                                        // rest of the over and recurses into the next index. For
                                        // example, with overNo 1 and that bowler on the first
                                        // comment, the search moves to over index 2.
                                        if (comment.bowlerId == bowlerId) {
                                            // Ignore commentary match for the current bowler card
                                            return findBowlerInCommentary(overNo + 1, bowlerId);
                                        }

                                        LiveMatchResponse.Bowler bowler = findBowlerById(bowlers, comment.bowlerId);
                                        if (bowler != null) {
                                            return bowler;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first bowler with the id, or null when none matches.
     */
    private LiveMatchResponse.Bowler findBowlerById(List<LiveMatchResponse.Bowler> bowlers, int bowlerId) {
        LiveMatchResponse.Bowler bowler = null;
        for (LiveMatchResponse.Bowler player : bowlers) {
            if (player.id == bowlerId) {
                bowler = player;
                break;
            }
        }
        return bowler;
    }

	/**
	 * Tries the sources in a fixed order. The most-runs award is used first, then the most-wickets
	 * award, each only when its id equals the man-of-the-match id. Next comes the batting results
	 * list; the bowling results list is searched only when the batting list is null or empty. For
	 * id "57", with a most-runs award of id 12 and a most-wickets award of id 57, the bowler card
	 * is returned. A non-empty award image replaces the player image.
	 */
	public CardData getManOfTheMatchCard() {
		// Needs awards to be present and manOfTheMatchId to be numeric, since Integer.parseInt
		// throws NumberFormatException otherwise. getCards reaches this only after
		// hasManOfTheMatch.
		int manOfTheMatchId = Integer.parseInt(((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchId);
		String imageUrl = ((LiveMatchResponse)getData()).liveMatch.awards.manOfTheMatchImage;
		if (hasMostRunsAward() && ((LiveMatchResponse)getData()).liveMatch.awards.mostRunsAward.id == manOfTheMatchId) {
			return toBatsmanCard(((LiveMatchResponse)getData()).liveMatch.awards.mostRunsAward, imageUrl);
		} else if (hasMostWicketsAward() && ((LiveMatchResponse)getData()).liveMatch.awards.mostWicketsAward.id == manOfTheMatchId) {
			return toBowlerCard(((LiveMatchResponse)getData()).liveMatch.awards.mostWicketsAward, imageUrl);
		} else if (hasAwards()) {
			if (((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBattingResults != null && !((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBattingResults.isEmpty()) {
				for (LiveMatchResponse.Batsman batsman : ((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBattingResults) {
					if (batsman.id == manOfTheMatchId) {
						return toBatsmanCard(batsman, imageUrl);
					}
				}
			} else if (((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBowlngResults != null && !((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBowlngResults.isEmpty()) {
				for (LiveMatchResponse.Bowler bowler : ((LiveMatchResponse)getData()).liveMatch.awards.manOfMatchBowlngResults) {
					if (bowler.id == manOfTheMatchId) {
						return toBowlerCard(bowler, imageUrl);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Display model shared by batting and bowling cards. isBatting tells which of batsman or
	 * bowler is set. The stat strings change meaning with it: runs, balls faced and strike rate
	 * for batting, versus wickets, runs conceded and economy for bowling.
	 */
	public class PlayerCard extends CardData {
		public boolean isBatting;
		public int playerId;
		public String imageUrl;
		public String name;
		public String style;
		public String primaryStat;
		public String secondaryStat;
		public String rate;
		public String teamLogoUrl;
		public String videoReplayId;

		public LiveMatchResponse.Batsman batsman;
		public LiveMatchResponse.Bowler bowler;
	}

	/**
	 * A non-empty matchImageUrl overrides the player's own image; pass null to keep it. The team
	 * logo resolves only for the current batting or bowling team.
	 */
	private CardData toBatsmanCard(LiveMatchResponse.Batsman batsman, String matchImageUrl) {
		PlayerCard card = new PlayerCard();
		card.isBatting = true;
		card.imageUrl = batsman.imageURL;
		card.name = batsman.name;
		card.style = batsman.battingStyle;
		card.primaryStat = batsman.runs;
		card.secondaryStat = batsman.ballsFaced;
		card.rate = batsman.strikeRate;
		card.videoReplayId = batsman.videoReplayId;

        card.teamLogoUrl = getTeamLogoUrl(batsman.teamId);

        card.playerId = batsman.id;
		card.batsman = batsman;

		if (!TextUtils.isEmpty(matchImageUrl)) {
			card.imageUrl = matchImageUrl;
		}
		return card;
	}
	
	/**
	 * Same layout as toBatsmanCard but with bowling stats. No video replay id is copied, so bowler
	 * cards leave it null.
	 */
	private CardData toBowlerCard(LiveMatchResponse.Bowler bowler, String matchImageUrl) {
		PlayerCard card = new PlayerCard();
		card.isBatting = false;
		card.imageUrl = bowler.imageURL;
		card.name = bowler.name;
		card.style = bowler.bowlingStyle;
		card.primaryStat = bowler.wickets;
		card.secondaryStat = bowler.runsAgainst;
		card.rate = bowler.economy;
        card.playerId = bowler.id;
		card.bowler = bowler;

        card.teamLogoUrl = getTeamLogoUrl(bowler.teamId);

        if (!TextUtils.isEmpty(matchImageUrl)) {
			card.imageUrl = matchImageUrl;
		}
		return card;
	}
	
	public MatchController getMatchController() {
		return matchController;
	}

	/**
	 * Both return true when meta is absent, so either can be tested on its own before reading meta
	 * fields.
	 */
	public boolean isVenueEmpty() { return (!hasMeta() || TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.meta.venueName)); }
	public boolean isMatchNameEmpty() { return (!hasMeta() || TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.meta.matchName)); }
	
	/**
	 * Large screens show the series first ("Series, Match"); other screens show the match first
	 * ("Match, Series"). Each part is left out when it is empty.
	 */
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		if (CommonUtils.isLargeScreen(getContext())) {
			if (!isSeriesNameEmpty()) {
				sb.append(((LiveMatchResponse)getData()).liveMatch.meta.series.name);
				sb.append(", ");
			}
			if (!isMatchNameEmpty()) {
				sb.append(((LiveMatchResponse)getData()).liveMatch.meta.matchName);
			}
		} else {
			if (!isMatchNameEmpty()) {
				sb.append(((LiveMatchResponse)getData()).liveMatch.meta.matchName);
				sb.append(", ");
			}
			if (!isSeriesNameEmpty()) {
				sb.append(((LiveMatchResponse)getData()).liveMatch.meta.series.name);
			}
		}
		return sb.toString();
	}
	
	/**
	 * True when there is no live match, no controller yet, or the controller lacks a start or an
	 * end date-time. The date and time getters then fall back to raw match-detail strings.
	 */
	public boolean isTeamDataMissing() { return (!hasLiveMatch() || getMatchController() == null || (TextUtils.isEmpty(getMatchController().getStartDateTime()) || TextUtils.isEmpty(getMatchController().getEndDateTime()))); }
	
	/**
	 * Uses the controller's long or short date range depending on screen size. Otherwise it falls
	 * back to the raw localStartDate, or "" when any part of that path is missing.
	 */
	public String getMatchDate() {
		String date = "";
		if (!isTeamDataMissing()) {
			if (CommonUtils.isLargeScreen(getContext())) {
				date = getMatchController().getLongDateRange();
			} else {
				date = getMatchController().getShortDateRange();
			}
		} else {
			if (getData()  != null && ((LiveMatchResponse)getData()).liveMatch != null &&
                ((LiveMatchResponse)getData()).liveMatch.matchDetail != null &&
                ((LiveMatchResponse)getData()).liveMatch.matchDetail.localStartDate != null) {
				date = ((LiveMatchResponse)getData()).liveMatch.matchDetail.localStartDate;
			}
		}
		return date;
	}
	
	/**
	 * Uses the controller's 12-hour start time when the date data is complete; otherwise it
	 * returns the raw local start time from the match detail.
	 */
	public String getMatchTime() {
		if (!isTeamDataMissing()) {
			return getMatchController().getStartTime12h();
		}
		return ((LiveMatchResponse)getData()).liveMatch.matchDetail.localStartTime;
	}
	
	public boolean isSeriesNameEmpty() { return (!hasMeta() || ((LiveMatchResponse)getData()).liveMatch.meta.series == null || TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.meta.series.name)); }
	public String getVenueName() {
		String venue = "";
		if (!isVenueEmpty()) {
			venue = ((LiveMatchResponse)getData()).liveMatch.meta.venueName;
		}
		return venue;
	}
	
	/**
	 * True whenever matchDetail is missing, so getTossMessage then returns "".
	 */
	public boolean isTossMessageEmpty() { return (!hasMatchDetail() || TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.tossMessage)); }
	/**
	 * Checks matchDetail before calling getUmpire, which reads matchDetail without a guard.
	 */
	public boolean isUmpireMissing() { return (!hasMatchDetail() || getUmpire() == null); }
	
	public String getTossMessage() {
		String toss = "";
		if (!isTossMessageEmpty()) {
			toss = ((LiveMatchResponse)getData()).liveMatch.matchDetail.tossMessage;
		}
		return toss;
	}
	
	/**
	 * Reads matchDetail directly; call isUmpireMissing first.
	 */
	public Umpires getUmpire() {
		return ((LiveMatchResponse)getData()).liveMatch.matchDetail.umpire;
	}
	
	public boolean hasMatchDetail() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.matchDetail != null); }
	public boolean hasTeamBatting() { return (hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting != null); }
	public boolean hasTeamBowling() { return (hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling != null); }
	
	/**
	 * Color.parseColor expects forms such as "#RRGGBB" and throws IllegalArgumentException on text
	 * it cannot parse. 0, which is fully transparent, is returned when no colour is given.
	 */
	public int getTeamBattingColor() {
		if (hasTeamBatting() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.teamColour)) {
			return Color.parseColor(((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.teamColour);
		} else {
			return 0;
		}
	}
	
	public int getTeamBowlingColor() {
		if (hasTeamBowling() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.teamColour)) {
			return Color.parseColor(((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.teamColour);
		} else {
			return 0;
		}
	}
	
	public boolean hasCurrentBatters() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.currentBatters != null && !((LiveMatchResponse)getData()).liveMatch.currentBatters.isEmpty()); }
	public boolean hasOvers() { return (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch.commentary != null && ((LiveMatchResponse)getData()).liveMatch.commentary.overs != null && !((LiveMatchResponse)getData()).liveMatch.commentary.overs.isEmpty()); }
	
	/**
	 * Searches only the current batters. Returns null when none has the id or there are no current
	 * batters.
	 */
	public LiveMatchResponse.Batsman getBatsmanById(int id) {
		LiveMatchResponse.Batsman found = null;
		if (hasCurrentBatters()) {
			List<LiveMatchResponse.Batsman> batters = ((LiveMatchResponse)getData()).liveMatch.currentBatters;
			for (LiveMatchResponse.Batsman batsman : batters) {
				if (batsman.id == id) {
					return batsman;
				}
			}
		}
		return found;
	}
	
	public List<CommentedOver> getOvers() {
		return hasOvers() ? ((LiveMatchResponse)getData()).liveMatch.commentary.overs : null;
	}

	/**
	 * Builds a Match from matchDetail, filling gaps from meta (name and venue) and from the
	 * batting and bowling teams (home and away), then wraps it in a new MatchController. When
	 * matchDetail is absent nothing runs, and matchController keeps whatever it held before, which
	 * is null before the first successful build.
	 */
	private void updateMatchController() {
		if (getData() != null && ((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.matchDetail != null) {

			LiveMatchResponse.LiveMatchScorecard matchDetail = ((LiveMatchResponse)getData()).liveMatch.matchDetail;
			LiveMatchResponse.LiveMatchMetaData matchMeta = ((LiveMatchResponse)getData()).liveMatch.meta;
			Match match = new Match();

			match.matchWrapArticle = matchDetail.matchWrapArticle;
			// An empty detail name falls back to the meta match name. With no meta, the empty
			// detail name is kept.
			if (TextUtils.isEmpty(matchDetail.name) && matchMeta != null) {
				match.name = matchMeta.matchName;
			} else {
				match.name = matchDetail.name;
			}
			match.series = matchDetail.series;
			match.startDateTime = matchDetail.startDateTime;
			match.endDateTime = matchDetail.endDateTime;
			match.currentMatchState = matchDetail.currentMatchState;
			// Empty Team objects keep home and away non-null when either side is missing. They are
			// replaced just below when both a batting and a bowling team exist.
			if (matchDetail.awayTeam == null || matchDetail.homeTeam == null) {
				match.awayTeam = new Team();
				match.homeTeam = new Team();
			} else {
				match.awayTeam = matchDetail.awayTeam;
				match.homeTeam = matchDetail.homeTeam;
			}

			if ((matchDetail.awayTeam == null || matchDetail.homeTeam == null) && matchDetail.teamBatting != null && matchDetail.teamBowling != null) {
				// Without home/away teams, the batting team's type decides which side is away
				if (!TextUtils.isEmpty(matchDetail.teamBatting.teamType) && matchDetail.teamBatting.teamType.equalsIgnoreCase("away")) {
					// teamType is compared ignoring case. Any other value, including empty, puts
					// the bowling team away and the batting team home.
					match.awayTeam = matchDetail.teamBatting;
					match.homeTeam = matchDetail.teamBowling;
				} else {
					match.awayTeam = matchDetail.teamBowling;
					match.homeTeam = matchDetail.teamBatting;
				}
			}

			match.cmsMatchAssociatedType = matchDetail.cmsMatchAssociatedType;
			match.cmsMatchType = matchDetail.cmsMatchType;
			match.fixturePriority = matchDetail.fixturePriority;
			match.id = matchDetail.id;
			match.isFeatured = matchDetail.isFeatured;
			match.isMatchDrawn = matchDetail.isMatchDrawn;
			match.isRadioStreamActive = matchDetail.isRadioStreamActive;
			match.isTvStreamActive = matchDetail.isTvStreamActive;
			match.isVideoReplaysAvailable = matchDetail.isVideoReplaysAvailable;
			match.isWomensMatch = matchDetail.isWomensMatch;
			match.radioStreams = matchDetail.radioStreams;
			match.televisionStreams = matchDetail.televisionStreams;
			match.liveStreams = matchDetail.liveStreams;
			match.liveStream = matchDetail.liveStream;

			// Concatenating with "" turns null into the text "null", which has 4 characters. A
			// missing summary is therefore replaced by currentStatus, like any summary under 12
			// characters; a summary of 12 or more characters is kept.
			String summaryText = "" + matchDetail.matchSummaryText;
			if (summaryText.length() < 12) {
				match.matchSummaryText = matchDetail.currentStatus;
			} else {
				match.matchSummaryText = matchDetail.matchSummaryText;
			}
			match.scores = ((LiveMatchResponse) getData()).liveMatch.matchDetail.scores;
			match.ticketUrl = ((LiveMatchResponse) getData()).liveMatch.matchDetail.ticketUrl;
			match.winningTeamId = matchDetail.winningTeamId;
			match.status = matchDetail.status;
			// When the detail venue or its name is missing and meta exists, a new Venue is created
			// with meta's venue name as both its name and its short name.
			if ((matchDetail.venue == null || TextUtils.isEmpty(matchDetail.venue.name)) && matchMeta != null) {
				match.venue = new Venue();
				match.venue.name = matchMeta.venueName;
				match.venue.shortName = matchMeta.venueName;
			} else {
				match.venue = matchDetail.venue;
			}
			match.viewerVerdict = matchDetail.viewerVerdict;
			match.scores = matchDetail.scores;
			match.viewerVerdict = matchDetail.viewerVerdict;
			match.isMultiDay = matchDetail.isMultiDay;

			// A new controller is created on every load rather than an existing one being updated.
			matchController = new MatchController(match);

            // The cache is rebuilt only when the wicket count changes. lastWicketCount is reset to
            // 0 on each load, so every load with any wickets triggers a rebuild. A list with zero
            // wickets never does.
            if (hasWickets()) {
                int wicketCount = ((LiveMatchResponse) getData()).liveMatch.wickets.size();
                if (wicketCount != lastWicketCount) {
                    lastWicketCount = wicketCount;
                    rebuildBatsmenCache();
                }
            }
		}
	}

	/**
	 * hasCurrentOver guards getCurrentOver, which reads matchDetail without a guard.
	 */
	public boolean hasCurrentOver() {
		return (hasMatchDetail() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.currentOver));
	}
	
	public String getCurrentOver() {
		return ((LiveMatchResponse)getData()).liveMatch.matchDetail.currentOver;
	}

	/**
	 * Tied to getRequiredRunRate, so a rate that formats to zero counts as absent.
	 */
	public boolean hasRequiredRunRate() { return (hasMeta() && !TextUtils.isEmpty(getRequiredRunRate())); }
	
	public boolean hasCurrentRunRate() {
		return (hasMeta() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.meta.currentRunRate));
	}
	
	public boolean hasLoadedData() {
		return getDataLoaded();
	}
	
	/**
	 * Formats the rate to two decimals in the default locale. For example, "6.5" becomes "6.50",
	 * while "0.004" becomes "0.00" and so returns null. Meta must be present, and a non-numeric
	 * rate makes Double.parseDouble throw NumberFormatException.
	 */
	public String getRequiredRunRate() {
		String rate = ((LiveMatchResponse)getData()).liveMatch.meta.requiredRunRate;
		if (!TextUtils.isEmpty(rate)) {
			rate = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(rate));
			// A zero rate is treated as no required run rate
			if (!rate.equalsIgnoreCase("0.00")) {
				return rate;
			}
		}
		return null;
	}
	
	/**
	 * Formats like getRequiredRunRate but without the zero check. Call hasCurrentRunRate first,
	 * since an empty or absent rate makes Double.parseDouble throw.
	 */
	public String getCurrentRunRate() {
		return String.format(Locale.getDefault(), "%.2f", Double.parseDouble(((LiveMatchResponse)getData()).liveMatch.meta.currentRunRate));
	}

	/**
	 * Returns null for an empty id or "0". Otherwise the id is parsed and matched against the
	 * current batting team, then the bowling team, so a team in neither role gets null. A
	 * non-numeric id makes Integer.parseInt throw.
	 */
	public String getTeamLogoUrl(String teamId) {
		if (TextUtils.isEmpty(teamId) || teamId.contentEquals("0")) {
			return null;
		} else {
			int id = Integer.parseInt(teamId);
            if (hasTeamBatting() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.id == id) {
                return ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.logoUrl;
            } else if (hasTeamBowling() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.id == id) {
                return ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.logoUrl;
            }
		}
		return null;
	}

	/**
	 * Returns 0 when meta is missing; hasCurrentInnings treats only positive ids as a current
	 * innings.
	 */
	public int getCurrentInningsId() {
		return hasMeta() ? ((LiveMatchResponse)getData()).liveMatch.meta.currentInningsId : 0;
	}

	public boolean hasRelatedVideos() {
		return hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.relatedVideos != null && !((LiveMatchResponse)getData()).liveMatch.matchDetail.relatedVideos.isEmpty();
	}

	/**
	 * Each of these team and score getters returns "" or 0 when matchDetail, the team or the field
	 * is absent.
	 */
	public String getBattingTeamName() {
		return hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting != null && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.name) ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.name : "";
	}


	public int getBattingTeamId() {
		return hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting != null && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.id != 0 ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBatting.id : 0;
	}

	public int getBowlingTeamId() {
		return hasMatchDetail() && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling != null && ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.id != 0 ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.teamBowling.id : 0;
	}

	public String getScore() {
		return hasMatchDetail() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.score) ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.score : "";
	}

	public String getMatchSummaryText() {
		return hasMatchDetail() && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.matchSummaryText) ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.matchSummaryText : "";
	}

	/**
	 * Describes the first batter marked as facing: the name, two spaces, then "45 (30)*" for 45
	 * runs off 30 balls. Returns "" when no batter is facing.
	 */
	public String getBattingSummary() {
		StringBuilder sb = new StringBuilder("");
		if (hasCurrentBatters()) {
			for (LiveMatchResponse.Batsman batter : ((LiveMatchResponse)getData()).liveMatch.currentBatters) {
				if (batter.isFacing) {
					sb.append(batter.name);
					sb.append("  ");
					sb.append(batter.runs);
					sb.append(" (");
					sb.append(batter.ballsFaced);
					sb.append(")*");
					break;
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Checks keywords in a fixed order against both type fields. "test" is tried first. "twenty"
	 * or "20" then give T20, and "odi" or "one" give ODI. For a type of "Twenty20" the second
	 * check matches; a type containing none of the keywords gives "".
	 */
	public String getFormatName() {
		String format = "";
		if (hasMatchDetail()) {
			if (matchesMatchType("test")) {
				format = "Test";
			} else if (matchesMatchType("twenty")) {
				format = "T20";
			} else if (matchesMatchType("20")) {
				format = "T20";
			} else if (matchesMatchType("odi")) {
				format = "ODI";
			} else if (matchesMatchType("one")) {
				format = "ODI";
			}
		}

		return format;
	}

	/**
	 * True when either cmsMatchType or cmsMatchAssociatedType contains the keyword after
	 * lower-casing. Locale.US keeps the lower-casing independent of the device locale.
	 */
	private boolean matchesMatchType(String keyword) {
		return (((LiveMatchResponse)getData()).liveMatch.matchDetail.cmsMatchType != null && ((LiveMatchResponse)getData()).liveMatch.matchDetail.cmsMatchType.toLowerCase(Locale.US).contains(keyword))
				|| (((LiveMatchResponse)getData()).liveMatch.matchDetail.cmsMatchAssociatedType != null && ((LiveMatchResponse)getData()).liveMatch.matchDetail.cmsMatchAssociatedType.toLowerCase(Locale.US).contains(keyword));
	}

	/**
	 * Uses the first batter not marked as facing, with the same layout as the striker but without
	 * the asterisk.
	 */
	public String getNonStrikerSummary() {
		StringBuilder sb = new StringBuilder("");
		if (hasCurrentBatters()) {
			for (LiveMatchResponse.Batsman batter : ((LiveMatchResponse)getData()).liveMatch.currentBatters) {
				if (!batter.isFacing) {
					sb.append(batter.name);
					sb.append("  ");
					sb.append(batter.runs);
					sb.append(" (");
					sb.append(batter.ballsFaced);
					sb.append(")");
					break;
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Shows the bowler's name, then wickets/runs conceded. When the current over is known, four
	 * spaces, "Overs " and that value follow, giving for example " 2/34    Overs 12.3" after the
	 * name. Returns "" when there is no named current bowler.
	 */
	public String getBowlerSummary() {
		StringBuilder sb = new StringBuilder("");
		if (getData() != null && ((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.currentbowler != null && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.currentbowler.name)) {
			sb.append(((LiveMatchResponse)getData()).liveMatch.currentbowler.name);
			sb.append(" ");
			sb.append(((LiveMatchResponse)getData()).liveMatch.currentbowler.wickets);
			sb.append("/");
			sb.append(((LiveMatchResponse)getData()).liveMatch.currentbowler.runsAgainst);

            if (((LiveMatchResponse)getData()).liveMatch.matchDetail != null && !TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.currentOver)) {
                sb.append("    Overs ");
                sb.append(((LiveMatchResponse)getData()).liveMatch.matchDetail.currentOver);
            }
		}

		return sb.toString();
	}

	/**
	 * players holds (full name, player id) pairs in squad order.
	 */
	public class TeamPlayers {
		public String title;
		public String summary;
		public List<Pair<String, Integer>> players = new ArrayList<>();
	}

	/**
	 * Uses at most the first two teams: limit goes 2, 1, 0, and the third iteration breaks. Titles
	 * prefer the full team name over the short name. Players without a full name are left out of
	 * both the summary and the pairs. The trailing comma is removed after trimming, so "A, B, "
	 * becomes "A, B". liveMatch is read after only a cast, so a response must already be loaded.
	 */
	public List<TeamPlayers> getTeamPlayersList() {
		List<TeamPlayers> list = new ArrayList<>();
		if (((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.teamPlayers != null) {
			int limit = 2;
			for (LiveMatchResponse.LiveTeamPlayers liveTeam : ((LiveMatchResponse)getData()).liveMatch.teamPlayers) {
				if (limit -- < 1) break;
				TeamPlayers team = new TeamPlayers();
				team.title = liveTeam.teamShortName;
				if (!TextUtils.isEmpty(liveTeam.teamName)) {
					team.title = liveTeam.teamName;
				}
				StringBuilder sb = new StringBuilder("");
				if (liveTeam.players != null) {
					for (LiveMatchResponse.LivePlayer player : liveTeam.players) {
						if (!TextUtils.isEmpty(player.fullName)) {
							sb.append(player.fullName);
							sb.append(", ");

							team.players.add(new Pair<>(player.fullName, player.id));
						}
					}
				}
				String summary = sb.toString().trim();
				if (summary.length() > 1 && summary.charAt(summary.length() - 1) == ',') {
					summary = summary.substring(0, summary.length() - 1);
				}
				team.summary = summary;
				list.add(team);
			}
		}
		return list;
	}


    /**
     * Converts each fall-of-wicket into a Batsman and stores it under the current innings id.
     * Entries are added or overwritten here; the cache is cleared on each load. Callers must ensure the wickets list
     * is non-null.
     */
    private void rebuildBatsmenCache() {
        // Every wicket in the list is keyed under the current innings id; for innings 3 and wicket
        // player 42 the key is "3:42". Each Batsman is newly created, marked as not facing, and
        // has fallOfWicket set to the order as text.
        int inningId = getCurrentInningsId();
        Iterator<LiveMatchResponse.FallOfWicket> iter = ((LiveMatchResponse)getData()).liveMatch.wickets.iterator();
        while (iter.hasNext()) {
            LiveMatchResponse.FallOfWicket wicket = iter.next();

            LiveMatchResponse.Batsman batter = new LiveMatchResponse.Batsman();
            batter.id = wicket.id;
            batter.ballsFaced = wicket.ballsFaced;
            batter.battingStyle = wicket.battingStyle;
            batter.fallOfWicket = ""+wicket.order;
            batter.fours = wicket.fours;
            batter.fowOver = wicket.fowOver;
            batter.howOut = wicket.howOut;
            batter.isFacing = false;
            batter.name = wicket.name;
            batter.imageURL = wicket.imageURL;
            batter.order = wicket.order;
            batter.runs = wicket.runs;
            batter.sixers = wicket.sixers;
            batter.strikeRate = wicket.strikeRate;
            batter.videoReplayId = wicket.videoReplayId;

            String key = inningId + ":" + wicket.id;
            batsmenByKey.put(key, batter);
        }
    }


    /**
     * Checks the cache first, then scans the scorecard innings with that id. A cache hit may be a
     * Batsman built from a fall-of-wicket entry rather than the scorecard object. Returns null for
     * inningId 0, for an empty scorecard, or when no batsman matches. The cache is consulted only
     * after the non-empty scorecard check.
     */
    public LiveMatchResponse.Batsman findBatsman(int inningId, int batsmanId) {
        LiveMatchResponse.Batsman found = null;
        if (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.scoreCard != null && ((LiveMatchResponse)getData()).liveMatch.scoreCard.size() > 0) {
            if (inningId != 0) {

                String key = inningId + ":" + batsmanId;
                found = batsmenByKey.get(key);

                if (found == null) {
                    Iterator<LiveMatchResponse.Innings> iter = ((LiveMatchResponse) getData()).liveMatch.scoreCard.iterator();
                    while (iter.hasNext()) {
                        LiveMatchResponse.Innings inning = iter.next();
                        if (inning != null && inning.id == inningId && inning.batsMen != null) {
                            Iterator<LiveMatchResponse.Batsman> batsmanIter = inning.batsMen.iterator();
                            while (batsmanIter.hasNext()) {
                                LiveMatchResponse.Batsman batsman = batsmanIter.next();
                                if (batsman.id == batsmanId) {
                                    // A scorecard hit is cached under the same key, so later
                                    // lookups for this player skip the scan until the next load.
                                    batsmenByKey.put(key, batsman);
                                    return batsman;
                                }
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * This mirrors findBatsman. bowlersByKey is filled only by this method, so it holds only
     * bowlers that were looked up since the last load.
     */
    public LiveMatchResponse.Bowler findBowler(int inningId, int bowlerId){
        LiveMatchResponse.Bowler found = null;

        if (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.scoreCard != null && ((LiveMatchResponse)getData()).liveMatch.scoreCard.size() > 0) {
            // inningId 0 gives null. A bowler found in the scorecard is cached under
            // "inningId:bowlerId" before it is returned.
            if (inningId != 0) {

                String key = inningId + ":" + bowlerId;
                found = bowlersByKey.get(key);

                if (found == null) {
                    Iterator<LiveMatchResponse.Innings> iter = ((LiveMatchResponse) getData()).liveMatch.scoreCard.iterator();
                    while (iter.hasNext()) {
                        LiveMatchResponse.Innings inning = iter.next();
                        if (inning != null && inning.id == inningId && inning.bowlers != null) {
                            Iterator<LiveMatchResponse.Bowler> bowlerIter = inning.bowlers.iterator();
                            while (bowlerIter.hasNext()) {
                                LiveMatchResponse.Bowler bowler = bowlerIter.next();
                                if (bowler.id == bowlerId) {
                                    bowlersByKey.put(key, bowler);
                                    return bowler;
                                }
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the bowler id of the first comment on the first ball of the first listed over. This
     * happens only when commentId equals the commentary's own id; a mismatch or any missing level
     * gives 0.
     */
    public int getFirstBallBowlerId(int commentId) {
        if (hasLiveMatch() && ((LiveMatchResponse)getData()).liveMatch != null && ((LiveMatchResponse)getData()).liveMatch.commentary != null && ((LiveMatchResponse)getData()).liveMatch.commentary.id == commentId &&
                ((LiveMatchResponse)getData()).liveMatch.commentary.overs != null && !((LiveMatchResponse)getData()).liveMatch.commentary.overs.isEmpty()) {
            CommentedOver over = ((LiveMatchResponse)getData()).liveMatch.commentary.overs.get(0);  // First over of the commentary
            if (over != null && over.balls != null && !over.balls.isEmpty()) {
                CommentedBall ball = over.balls.get(0);
                if (ball != null && ball.comments != null && !ball.comments.isEmpty()) {
                    Comment comment = ball.comments.get(0);
                    if (comment != null) {
                        return comment.bowlerId;
                    }
                }
            }
        }
        return 0;
    }

    public NewsArticle getMatchWrapArticle() {
        return hasMatchDetail() ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.matchWrapArticle : null;
    }

    public boolean hasCurrentInnings() { return (hasMeta() && ((LiveMatchResponse)getData()).liveMatch.meta.currentInningsId > 0); }
	public boolean hasVideoReplays() { return hasMatchDetail() ? ((LiveMatchResponse)getData()).liveMatch.matchDetail.isVideoReplaysAvailable : false; }
	/**
	 * Needs both matchDetail and meta; it is then true when meta marks the match as live or in
	 * progress.
	 */
	public boolean isMatchInProgress() { return hasMatchDetail() && hasMeta() ? (((LiveMatchResponse)getData()).liveMatch.meta.isMatchLive || ((LiveMatchResponse)getData()).liveMatch.meta.isInProgres) : false; }
	public int getCurrentDay() { return hasLiveMatch() ? ((LiveMatchResponse)getData()).liveMatch.meta.currentDay : 0; }

	/**
	 * True when matchDetail's resultId is 6 and neither side has an overs value, or when scores is
	 * absent altogether.
	 */
	public boolean hasNoOversResult() {
		return hasMatchDetail() &&
				((LiveMatchResponse)getData()).liveMatch.matchDetail.resultId == 6 &&
				(((LiveMatchResponse)getData()).liveMatch.matchDetail.scores == null || (
						TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.scores.homeOvers) &&
								TextUtils.isEmpty(((LiveMatchResponse)getData()).liveMatch.matchDetail.scores.awayOvers)));
	}

	/**
	 * Returns 0 for null, empty or non-numeric input: "57" gives 57 and "57a" gives 0. Numbers
	 * outside the int range also throw NumberFormatException and so give 0.
	 */
	private int parseIntSafe(String val) {
		int num = 0;
		try {
			if (!TextUtils.isEmpty(val)) {
				num = Integer.parseInt(val);
			}
		} catch (NumberFormatException e) {
		}
		return num;
	}
}
