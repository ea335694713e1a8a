/*
 * Fetches the full scorecard for one series and match and turns each innings into list adapters
 * for display. Innings are served in reverse of the response order, so position 0 is the model's
 * last innings. Each builder resolves the batting side's colour, uses the other colour for the
 * bowling side, and serialises the innings' batsmen into video JSON for the header views. It then
 * stacks views and adapters into a MergeAdapter. buildVideoListJson rewrites the shared hasVideos
 * flag, so the most recent call decides what the batsmen adapter receives.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.adapter.BatsmanListAdapter;
import au.com.belnebex.ui.adapter.BowlersAdapter;
import au.com.belnebex.ui.adapter.OutBatsmenAdapter;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.ui.view.ScorecardExtrasView;
import au.com.belnebex.ui.view.ScorecardWicketsView;
import au.com.belnebex.ui.view.ScorecardHeadersView;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardController extends RequestController<Scorecards> {
	private static final String logTag = "m";
	/**
	 * Rewritten by every buildVideoListJson call: true when at least one batsman in the list it
	 * was given has a replay id.
	 */
	private boolean hasVideos;
	private String[] teamNames;
	private String seriesId;
	private String matchId;
	private boolean matchIsLive;
	private TextActionListener listener;
	private String matchType;
	private PositionClickListener clickListener;

	private boolean replayEnabled;

	/**
	 * Colour ints supplied by the caller. buildVideoAdapter treats 0 as unset.
	 */
	private int homeTeamColor;
	private int awayTeamColor;

	public ScorecardController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId, boolean matchIsLive, String[] teamNames, boolean replayEnabled, TextActionListener listener, int homeTeamColor, int awayTeamColor, String matchType, PositionClickListener clickListener) {
		super(context, resultListener, errorListener);
		this.seriesId = seriesId;
		this.matchId = matchId;
		this.teamNames = teamNames;
		this.matchIsLive = matchIsLive;
		this.replayEnabled = replayEnabled;
		this.listener = listener;
		this.homeTeamColor = homeTeamColor;
		this.awayTeamColor = awayTeamColor;
		this.matchType = matchType;
		this.clickListener = clickListener;
	}

	@Override
	protected Request<Scorecards> createRequest() {
		return RequestFactory.fullScorecard(this, this, seriesId, matchId);
	}

	/**
	 * Returns null for an out-of-range position. Without a scorecard getInnings is empty, so the
	 * result is null for every position. Order of the parts: headers, batsmen, extras, bowling
	 * titles, bowlers, then the out-batsmen title and adapter.
	 */
	public MergeAdapter buildInningsAdapter(int position) {
		if (0 <= position && position < getInnings()
				.size()) {
			MergeAdapter merged = new MergeAdapter();
			if (hasScorecard()) {
				int teamColor = resolveTeamSide(getInnings().get(position)
						.team);
				// The bowling side is taken to be the other team. Any teamColor other than
				// homeTeamColor, including 0, maps to homeTeamColor.
				int otherTeamColor = teamColor == homeTeamColor ? awayTeamColor : homeTeamColor;
				ScorecardHeadersView headersView = new ScorecardHeadersView(getContext(), seriesId, matchId, matchIsLive, replayEnabled, listener, matchType);
				headersView.setVideoListJson(buildVideoListJson(getInnings().get(position)
						.getOutBatsmenList(), otherTeamColor));
				// Builds the same JSON a second time and parses it back only to see whether any
				// video entry exists, which decides whether the header shows its bowler titles. A
				// parse failure is printed and leaves the titles unbound.
				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(buildVideoListJson(getInnings().get(position)
							.getOutBatsmenList(), otherTeamColor));
					JSONArray jsonArray = jsonObject.getJSONArray("videos");
					if (jsonArray.length() > 0) {
						headersView.bindBowlerTitles(true);
					} else {
						headersView.bindBowlerTitles(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				BatsmanListAdapter batsmenAdapter = createBatsmenAdapter(position, seriesId, matchId, matchIsLive, teamColor);
				headersView.updatePlayAllVisibility(getInnings().get(position).getOutBatsmenList());
				merged.addView(headersView);
				merged.addAdapter(batsmenAdapter);
				merged.addView(createActionsView(position));
				View t20TitlesView = new ScorecardHeadersView(getContext()).bindT20Titles();
				merged.addView(t20TitlesView);
				String playerName = "";
				// The bowler to highlight comes from the hosting MatchDetailActivity's match data:
				// its first bowler id for this innings is looked up among the innings' bowlers. An
				// id of 0, missing match data or another host leaves the name empty.
				if (getContext() instanceof MatchDetailActivity) {
					MatchDetailController matchData = ((MatchDetailActivity) getContext()).getMatchData();
					if (matchData != null) {
						int id = matchData.getFirstBowlerId(getInnings().get(position).id);
						if (id != 0) {
							for (Scorecards.Bowlers bowlers : getInnings().get(position).bowlers) {
								if (bowlers.id == id) {
									playerName = bowlers.name;
									break;
								}
							}
						}
					}
				}
				BowlersAdapter bowlersAdapter = createBowlersAdapter(position, otherTeamColor, playerName);
				merged.addAdapter(bowlersAdapter);
				// The out-batsmen title and adapter are added only when at least one batsman in
				// this innings is out.
				if (getInnings().get(position).getOutBatsmenList()
						.size() > 0) {
					View pwvHeader = new ScorecardHeadersView(getContext()).bindTitles();
					merged.addView(pwvHeader);

					OutBatsmenAdapter outBatsmenAdapter = createOutBatsmenAdapter(position);
					merged.addAdapter(outBatsmenAdapter);
				}
			}
			return merged;
		} else {
			return null;
		}
	}

	/**
	 * Gives 0 both for an out-of-range position and when there is no scorecard.
	 */
	public int getInningsId(int position) {
		int value;
		if (0 <= position && position < getInnings()
				.size()) {
			if (hasScorecard()) {
				value = getInnings().get(position)
						.id;
			} else {
				value = 0;
			}
		} else {
			value = 0;
		}
		return value;
	}

	/**
	 * Uses the same guard and header as buildInningsAdapter, but lays out headers, batsmen,
	 * extras, a play-all wickets view and the out-batsmen adapter, with no bowlers section.
	 */
	public MergeAdapter buildVideoAdapter(int position) {
		if (0 <= position && position < getInnings().size()) {
			MergeAdapter merged = new MergeAdapter();
			if (hasScorecard()) {
				int teamColor = resolveTeamSide(getInnings().get(position).team);
				int otherTeamColor = teamColor;
				// When either team colour is 0, otherTeamColor stays equal to teamColor instead of swapping
				// sides.
				if (homeTeamColor != 0 && awayTeamColor != 0)
					otherTeamColor = teamColor == homeTeamColor ? awayTeamColor : homeTeamColor;
				ScorecardHeadersView headersView = new ScorecardHeadersView(getContext(), seriesId, matchId, matchIsLive, replayEnabled, listener, matchType);
				headersView.setVideoListJson(buildVideoListJson(getInnings().get(position).getOutBatsmenList(), otherTeamColor));
				JSONArray jsonArray=null;
				try {
					JSONObject jsonObject= JSONObjectInstrumentation.init(buildVideoListJson(getInnings().get(position).getOutBatsmenList(),otherTeamColor));
					jsonArray = jsonObject.getJSONArray("videos");
					if (jsonArray.length() > 0)
						headersView.bindBowlerTitles(true);
					else
						headersView.bindBowlerTitles(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Tells the wickets view whether the video list is non-empty, so it knows if there
				// is anything to play.
				ScorecardWicketsView scorecardWicketsView = new ScorecardWicketsView(getContext(), seriesId, matchId, matchIsLive, listener, jsonArray.length() > 0);
				BatsmanListAdapter batsmenAdapter = createBatsmenAdapter(position, seriesId, matchId, matchIsLive, teamColor);
				scorecardWicketsView.setVideoListJson(buildVideoListJson(getInnings().get(position).getOutBatsmenList(), otherTeamColor));
				merged.addView(headersView);
				merged.addAdapter(batsmenAdapter);
				merged.addView(createActionsView(position));
				merged.addView(scorecardWicketsView.bindPlayAll());
				OutBatsmenAdapter outBatsmenAdapter = createOutBatsmenAdapter(position);
				merged.addAdapter(outBatsmenAdapter);
			}
			return merged;
		} else {
			return null;
		}
	}

	/**
	 * Builds only T20 bowling titles and the bowlers adapter. playerId picks the highlighted
	 * bowler's name; 0, or an id not found in this innings, leaves it empty.
	 */
	public MergeAdapter buildBowlerAdapter(int position, int playerId) {
		if (0 <= position && position < getInnings().size()) {
			MergeAdapter merged = new MergeAdapter();
			if (hasScorecard()) {
				int teamColor = resolveTeamSide(getInnings().get(position).team);
				int otherTeamColor = teamColor == homeTeamColor ? awayTeamColor : homeTeamColor;
				ScorecardHeadersView headersView = (ScorecardHeadersView) new ScorecardHeadersView(getContext(), seriesId, matchId, matchIsLive, replayEnabled, listener, matchType).bindT20Titles();
				headersView.setVideoListJson(buildVideoListJson(getInnings().get(position).getOutBatsmenList(), otherTeamColor));

				String playerName = "";
				if (playerId != 0) {
					ArrayList<Scorecards.Bowlers> bowlers = getInnings().get(position).bowlers;
					for (Scorecards.Bowlers bowler : bowlers) {
						if (bowler.id == playerId) {
							playerName = bowler.name;
							break;
						}
					}
				}
				BowlersAdapter bowlersAdapter = createBowlersAdapter(position, otherTeamColor, playerName);
				merged.addView(headersView);
				merged.addAdapter(bowlersAdapter);
			}
			return merged;
		} else {
			return null;
		}
	}

	/**
	 * The video JSON here covers every batsman of the innings, not only those out, and uses the
	 * opposite colour (teamColor equal to homeTeamColor gives awayTeamColor). Java evaluates
	 * arguments left to right, so hasVideos is read after buildVideoListJson has set it for this
	 * same list.
	 */
	private BatsmanListAdapter createBatsmenAdapter(int position, String seriesId, String matchId, boolean matchIsLive, int teamColor) {
		ArrayList<Scorecards.Batsman> batsman = getInnings().get(position).batsmen;
		int otherTeamColor = teamColor == homeTeamColor ? awayTeamColor : homeTeamColor;
		return new BatsmanListAdapter(getContext(), batsman, buildVideoListJson(batsman, otherTeamColor), hasVideos, seriesId, matchId, matchIsLive, replayEnabled, listener, teamColor, clickListener);
	}

	private BowlersAdapter createBowlersAdapter(int position, int teamColor, String playerName) {
		ArrayList<Scorecards.Bowlers> bowlers = getInnings().get(position).bowlers;
		return new BowlersAdapter(getContext(), bowlers, teamColor, playerName, clickListener);
	}

	private OutBatsmenAdapter createOutBatsmenAdapter(int position) {
		ArrayList<Scorecards.Batsman> outBatsmen = getInnings().get(position).getOutBatsmenList();
		return new OutBatsmenAdapter(getContext(), outBatsmen);
	}

	private View createActionsView(int position) {
		return new ScorecardExtrasView(getContext()).bindInnings(this, position);
	}

	/**
	 * True only when there is a result whose fullScorecard has a non-empty innings list. The
	 * builders rely on this before reading the model.
	 */
	public boolean hasScorecard() {
		return getResult() != null && getResult().fullScorecard != null && getResult().fullScorecard.innings != null && (0 < getResult().fullScorecard.innings.size());
	}

	// Innings in reverse order of the model's list
	public ArrayList<Scorecards.Innings> getInnings() {
		// A new list is built on every call, so adding to or removing from it leaves the model's
		// list alone. A model order of [first, second, third] comes back as [third, second,
		// first].
		ArrayList<Scorecards.Innings> orderedInnings = new ArrayList<>();
		if (hasScorecard()) {
			ArrayList<Scorecards.Innings> inningsArray = getResult().fullScorecard.innings;
			for (int i = inningsArray.size() - 1; 0 <= i; i--) {
				orderedInnings.add(inningsArray.get(i));
			}
		}
		return orderedInnings;
	}

	/**
	 * Returns the name that differs from the argument. With teamNames {"A", "B"}, "a" gives "B"
	 * and any other value gives "A". Fewer than two names gives "".
	 */
	public String getTeamNameFor(String teamName) {
		if (this.teamNames == null || this.teamNames.length < 2) {
			return "";
		} else {
			int index = this.teamNames[0].equalsIgnoreCase(teamName) ? 1 : 0;
			return this.teamNames[index];
		}
	}

	/**
	 * Copies the list so that sorting by fall-of-wicket order leaves the model's list unchanged,
	 * then emits nextPage and a videos array with one entry per batsman that has a replay id.
	 * teamSide goes into each entry's duration field. An exception during building is logged, and
	 * whatever fullJson already held is still returned.
	 */
	public String buildVideoListJson(ArrayList<Scorecards.Batsman> batsmenArrayList, int teamSide) {
		//Declare new Array disconnected from the Model Balsman Array
		ArrayList<Scorecards.Batsman> listOrderBatsman = new ArrayList<Scorecards.Batsman>(batsmenArrayList);
		Collections.sort(listOrderBatsman, new FowOrderComparator()); //Calling comparator
		JSONObject fullJson = null;
		try {
			fullJson = new JSONObject();
			JSONObject configObj = new JSONObject();
			configObj.put("total", 100);
			fullJson.put("nextPage", "No Data");
			JSONArray videosArray = new JSONArray();
			JSONObject videoJson;
			hasVideos = false;
			for (Scorecards.Batsman model : listOrderBatsman) {
				if (model != null && !TextUtils.isEmpty(model.videoReplayId)) {
					hasVideos = true;
					videoJson = buildVideoJson(model, teamSide);
					videosArray.put(videoJson);
				}
			}
			fullJson.put("videos", videosArray);
		} catch (Exception e) {
			OmLogger.error(logTag, "---Video-Next-Json-Creation---" + e);
		}

		if (fullJson == null) {
			return null;
		} else {
			// fullJson is a JSONObject at this point, so the instrumented toString branch is the
			// one taken.
			return !(fullJson instanceof JSONObject) ? fullJson.toString() : JSONObjectInstrumentation.toString(fullJson);
		}
	}

	/**
	 * Raw Comparator that orders batsmen by fowOrder, parsed as an integer, in ascending order.
	 */
	class FowOrderComparator implements Comparator {

		@Override
		public int compare(Object fow1, Object fow2) {
			return compareFowOrder((Scorecards.Batsman) fow1, (Scorecards.Batsman) fow2);
		}

		/**
		 * If either fowOrder does not parse as an integer (Integer.parseInt throws
		 * NumberFormatException for null too), the pair compares equal. For example, "3" against
		 * "" gives 0, while "3" against "7" gives -4.
		 */
		public int compareFowOrder(Scorecards.Batsman first, Scorecards.Batsman second) {
			int result = 0;
			try {

				int firstOrder = Integer.parseInt(first.fowOrder);
				int secondOrder = Integer.parseInt(second.fowOrder);

				result = firstOrder - secondOrder;

			} catch (NumberFormatException nfE) {
				nfE.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * With teamColour set, the result is the colour int from Color.parseColor. Otherwise
	 * shortName, or failing that name, is matched case-insensitively against teamNames[0]: a match
	 * gives homeTeamColor, anything else awayTeamColor. A null team or an unparseable colour gives 0.
	 */
	private int resolveTeamSide(Team team) {
		int teamColor = 0;
		// The name-matching branch indexes teamNames[0], so it needs teamNames to hold at least
		// one entry.
		if (team != null) {
			if (!TextUtils.isEmpty(team.teamColour)) {
				try {
					teamColor = Color.parseColor(team.teamColour);
				} catch (IllegalArgumentException e) {
					OmLogger.verbose(logTag, e.toString());
				}
			} else {
				if (!TextUtils.isEmpty(team.shortName))
					teamColor = this.teamNames[0].toUpperCase(Locale.US).contentEquals(team.shortName.toUpperCase(Locale.US)) ? homeTeamColor : awayTeamColor;
				else if (!TextUtils.isEmpty(team.name))
					teamColor = this.teamNames[0].toUpperCase(Locale.US).contentEquals(team.name.toUpperCase(Locale.US)) ? homeTeamColor : awayTeamColor;
			}
		}
		return teamColor;
	}

	public String[] getTeamNames() {
		return teamNames;
	}

	/**
	 * Maps a batsman onto a generic video item. The replay id fills both id and videoId, and
	 * publishDate takes the fall-of-wicket over. The title is "name runs (balls)" with the
	 * dismissal on a second line, so 45 runs off 30 balls reads "Name 45 (30)". The series array
	 * holds a single "FOW: " entry only when fallOfWicket is non-empty.
	 */
	public static JSONObject buildVideoJson(Scorecards.Batsman batsman, int teamSide) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", batsman.videoReplayId);
		json.put("videoId", batsman.videoReplayId);
		json.put("title", (batsman.name + " " + batsman.runs + " (" + batsman.balls + ")" + "\n" + batsman.howOut));
		json.put("summary", "w");
		json.put("publishDate", batsman.fallOfWicketOver);
		json.put("duration", teamSide);
		String fow = batsman.fallOfWicket;
		if (!TextUtils.isEmpty(fow)) {
			JSONArray serieArray = new JSONArray();
			JSONObject jsonSerie0 = new JSONObject();
			jsonSerie0.put("id", "0");
			jsonSerie0.put("name", "FOW: " + fow);
			serieArray.put(jsonSerie0);
			json.put("series", serieArray);
		}
		return json;
	}

}
