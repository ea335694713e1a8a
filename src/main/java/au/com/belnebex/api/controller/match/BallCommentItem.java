/*
 * Wraps one commented ball from a match feed for display in an over-by-over summary. The short
 * label, the run count, the colour, the wicket flag, the replay id and the joined commentary are
 * all derived on demand from the ball's result and its comment list. Most of these read the first
 * comment as the main entry. The click listener, the summary callback and a mutable selection
 * index are carried along for the view layer and returned unchanged.
 */
package au.com.belnebex.api.controller.match;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.ui.listener.MatchItemClickListener;

import com.cricketnetwork.R;

import java.util.ArrayList;
import java.util.Locale;

public class BallCommentItem {
	
    private MatchItemClickListener clickListener;
    /**
     * Starts at 0 and changes only through setSelectionIndex; nothing in this class reads it.
     */
    private int selectionIndex;
    private boolean videoEnabled;
    private String ballKey;
    private int overBallIndex = 0;
    private CommentedBall ball;
    private int overNumber = 0;
    private int wicketColor;
    private MatchSummaryController.MatchSummaryListener callback;
    

	public int getBallNumber() {
		return ball.ballNumber;
	}

	public String getBallKey() {
		return ballKey;
	}
    
	public String getRuns() {
		
		// Recomputed from the ball on every call; nothing is cached.
		return resolveRuns();
	}
	
	
	
	public int getRunsValue() {
		// Null or empty runs count as 0. A non-numeric run string makes Integer.parseInt throw
		// NumberFormatException.
		return !TextUtils.isEmpty(getRuns()) ? Integer.parseInt(getRuns()) : 0;
	}

	public CharSequence getDisplayText() {
		String runs = resolveRuns();
		if(runs == null) return "";
		
		// A wicket returns "W" even when runs were scored off the same ball.
		if(isWicket()) return "W";
		
		// Dot balls show no text
		if(runs.equalsIgnoreCase("0") || isWicket()) return "";
		
		// The extras checks run in order, so "noball" wins over "legbye". Legbye matches by
		// substring, while Bye and Wide must match the whole type ignoring case. For example,
		// result "1" with a first-comment type of "Wide" gives "w".
		if(!hasNoComments() && ball.comments.get(0).ballType != null) {
			
			String type = ball.comments.get(0).ballType;
			if(type.toLowerCase(Locale.US).contains("noball")) return "nb";
			if(type.toLowerCase(Locale.US).contains("legbye")) return "lb";
			if(type.equalsIgnoreCase("Bye")) return "b";
			if(type.equalsIgnoreCase("Wide")) return "w";
		}
		return runs;
	}

	public BallCommentItem(MatchSummaryController.MatchSummaryListener callback, MatchItemClickListener clickListener, CommentedBall ball, String ballKey, boolean videoEnabled, int overNumber, int wicketColor, int overBallIndex) {
		super();
		this.clickListener = clickListener;
		this.ballKey = ballKey;
		this.videoEnabled = videoEnabled;
		this.ball = ball;
		this.overNumber = overNumber;
		this.wicketColor = wicketColor;
		this.overBallIndex = overBallIndex;
		this.callback = callback;
	}

	/**
	 * A result of "0" can be replaced by the first comment's run count. With result "0" and
	 * first-comment runs "4", the method returns "4". In every other case it returns ball.result,
	 * so ball and ball.result must be non-null.
	 */
	private String resolveRuns() {
		if(ball.result.equalsIgnoreCase("0")) {
			if(ball.comments == null || ball.comments.isEmpty()) return ball.result;
			if(!TextUtils.isEmpty(ball.comments.get(0).runs) && !ball.comments.get(0).runs.equalsIgnoreCase("0")) {
				return ball.comments.get(0).runs;
			}
		}
		return ball.result;
	}
	
	public boolean hasVideoReplay() {
		// True only when video is enabled and at least one comment carries a non-empty replay id.
		if(!videoEnabled || hasNoComments()) return false;
		for(Comment item : ball.comments) {
			if(!TextUtils.isEmpty(item.videoReplayId)) return true;
		}
		return false;
	}
	
	public String getVideoReplayId() {
		if(!videoEnabled) return null;
		// Returns the first non-empty replay id in list order, or null if none is found.
		for(Comment item : ball.comments) {
			if(!TextUtils.isEmpty(item.videoReplayId)) return item.videoReplayId;
		}
		return null;
	}

	public int getDisplayColor() {
		if(isWicket()) return wicketColor;
		// Balls with positive runs use the grey text colour. Dot balls and empty runs use the
		// dash-line colour.
		return CricketApp.getInstance().getResources().getColor(getRunsValue() > 0 ? R.color.tab_pid_text_grey : R.color.dash_line);
	}

	public boolean isWicket() {
		if(ball != null && ball.comments != null && !ball.comments.isEmpty()) {
			// Only the first and the last comment are checked for a fall of wicket; comments in
			// between are ignored.
			if(ball.comments.get(0).isFallOfWicket || ball.comments.get(ball.comments.size()-1).isFallOfWicket) {
				return true;
			}
		}
		return false;
	}

	private boolean hasNoComments() {
		return (ball == null || ball.comments == null || ball.comments.size() <=0);
	}

	/**
	 * A ball is shown only when it has comments.
	 */
	public boolean shouldDisplay() {
		return !hasNoComments();
	}

	public int getOverBallIndex() {
		return overBallIndex;
	}

	public boolean isFirstBallOfOver() {
		return overBallIndex == 0;
	}

	public int getOverNumber() {
		return overNumber;
	}

	public int getWicketColor() {
		return wicketColor;
	}

	public String getCommentText() {
		StringBuilder out = new StringBuilder();
		if(!hasNoComments()) {
			// Comments are listed in reverse order
			ArrayList<Comment> reversed = new ArrayList<Comment>();
			// Inserting each comment at index 0 builds the list newest-last-first. For comments
			// [a, b] the result is "b\n\na", and the final trim drops the trailing blank lines.
			for(Comment item : ball.comments) {
				reversed.add (0,item);
			}
			for(Comment item : reversed) {
				out.append(item.text);
				out.append("\n\n");
			}
		}
		return out.toString().trim();
	}

	public MatchSummaryController.MatchSummaryListener getCallback() {
		return callback;
	}
	
	public String getWicketsText() {
		String text = "";
		if(ball != null && ball.comments != null && !ball.comments.isEmpty()) {
			// Only the first comment is used; with no comments the text stays "".
			text += ball.comments.get(0).wickets;
		}
		return text;
	}

	public String getBattingTeamScoreText() {
		String text = "";
		if(ball != null && ball.comments != null && !ball.comments.isEmpty()) {
			// Like getWicketsText, this reads the first comment only.
			text += ball.comments.get(0).battingTeamScore;
		}
		return text;
	}
	
	public MatchItemClickListener getClickListener() {
		return clickListener;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int idx) {
		selectionIndex = idx;
	}

	public Comment getLatestComment() {
		Comment latest = null;
		if(ball != null && ball.comments != null && !ball.comments.isEmpty()) {
			// Starts from the first comment. When there are several, it moves to the last comment
			// whose ballType is not "NonBallComment" (ignoring case). For [A, B] where B is a
			// NonBallComment the result is A, and if every comment is a NonBallComment the first
			// is kept.
			latest = ball.comments.get(0);
			if(ball.comments.size() > 1) {
				for(Comment item : ball.comments){
					if(!"NonBallComment".equalsIgnoreCase(item.ballType)) latest = item;
				}
			}
		}
		return latest;
	}
}
