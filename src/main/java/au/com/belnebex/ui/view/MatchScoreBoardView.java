/*
 * Inflates a score-board layout into this RelativeLayout and fills it from a MatchController
 * through a ViewBuilder wrapped around the view. setup makes the board visible, then binds the
 * series logo, the home team, the away team and a summary line, in that order. Each team block
 * sets a name, colour and logo, and dims the team that lost. It then shows the score in one of two
 * ways: Test matches get one label per innings, and other formats get overs and score labels side
 * by side, with T20 values split at '&' onto at most two lines. The batting side's current score
 * is drawn darker, and in the medium font while the match is live.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;

import java.util.Locale;

public class MatchScoreBoardView extends RelativeLayout {
	/**
	 * Font file names passed to OMTextView.setFont. The light font is applied to every score label
	 * before each bind, so a label set to the medium font by an earlier setup call goes back to
	 * the default style.
	 */
	private final String fontMedium = "HelveticaNeueLTStd-MdCn.otf";
	private final String fontLight = "HelveticaNeueLTStd-LtCn.otf";

	/**
	 * Every constructor inflates the layout, so the child views exist whether the view is created
	 * from XML or from code.
	 */
	public MatchScoreBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MatchScoreBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MatchScoreBoardView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Setup the view
	 * 
	 * @param controller
	 */
	public void setup(MatchController controller) {
		// The binder wraps this view, and gone(false) makes the whole board visible before its
		// parts are filled.
		ViewBuilder binder = new ViewBuilder(this);
		binder.gone(false);

		setSeriesLogo(controller, binder);
		bindHomeTeam(controller, binder);
		bindAwayTeam(controller, binder);
		bindSummary(controller, binder);
	}

	protected void initView() {
		// attachToRoot is true, so the inflated children are added directly to this view and the
		// later lookups by id through the binder find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_match_score_board_new, this, true);
	}

	private void setSeriesLogo(MatchController controller, ViewBuilder binder) {
		binder.child(R.id.series_logo).findView(MatchShieldLogoView.class).setLogo(controller.getSeriesShieldUrl());

	}

	private void bindHomeTeam(MatchController controller, ViewBuilder binder) {

		// Prefixing with "" turns a null field into the text "null", so these checks never throw.
		// isTest matches "Test" in either type field, ignoring case. isT20 matches any value that
		// contains "20" or, in any case, "twenty", such as "T20" or "Twenty20".
		boolean isTest = ("" + controller.getMatch().cmsMatchType).equalsIgnoreCase("Test") || ("" + controller.getMatch().cmsMatchAssociatedType).equalsIgnoreCase("Test");
		boolean isT20 = ("" + controller.getMatch().cmsMatchType).contains("20") || ("" + controller.getMatch().cmsMatchAssociatedType).contains("20")
				|| ("" + controller.getMatch().cmsMatchType).toLowerCase(Locale.US).contains("twenty") || ("" + controller.getMatch().cmsMatchAssociatedType).toLowerCase(Locale.US).contains("twenty");

		TextView homeTeamNameView = binder.child(R.id.home_team_name).findView(TextView.class);

		binder.child(R.id.home_team_color).findView(View.class).setBackgroundColor(controller.getHomeTeamColor());
		binder.child(R.id.home_team_logo).findView(MatchShieldLogoView.class).setLogo(controller.getHomeLogoUrl());

		homeTeamNameView.setText(controller.getHomeShortName());
		// The | operator evaluates both calls. When neither side has won, for example in a draw or
		// an unfinished match, both teams stay fully opaque, and only the losing side drops to 0.5
		// alpha.
		boolean anyWinner = controller.isAwayWinner() | controller.isHomeWinner();
		if (controller.isHomeWinner() || !anyWinner) {
			binder.child(R.id.home_team).getView().setAlpha(1.0F);
		}
		else {
			binder.child(R.id.home_team).getView().setAlpha(0.5F);

		}

		boolean isLive = controller.isLive();
		boolean isUpcoming = controller.isUpcoming();

		binder.child(R.id.home_team_score).gone(isUpcoming);
		// Grey and the light font are reset on all four labels before any branch runs, so the dark
		// colour and the medium font appear only when the current state asks for them.
		int txtColor = getResources().getColor(R.color.color_mid_grey);
		binder.child(R.id.txt_inning1).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.txt_inning1).textColor(txtColor);
		binder.child(R.id.txt_inning2).textColor(txtColor);
		binder.child(R.id.txt_inning2).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.txt_left).textColor(txtColor);
		binder.child(R.id.txt_left).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.txt_right).textColor(txtColor);
		binder.child(R.id.txt_right).findView(OMTextView.class).setFont(fontLight);

		if (!isUpcoming) {
			final String score = controller.getHomeScore();
			final String overs = controller.getHomeOvers();

			// Limited-overs layout: the innings labels are hidden, overs go on the left and score
			// on the right, and each label is hidden when its value is null or empty.
			if (!isTest) {

				binder.child(R.id.txt_inning1).gone(true);
				binder.child(R.id.txt_inning2).gone(true);

				binder.child(R.id.txt_left).gone(TextUtils.isEmpty(overs));
				binder.child(R.id.txt_left).findView(TextView.class).setText(overs);
				binder.child(R.id.txt_right).gone(TextUtils.isEmpty(score));
				binder.child(R.id.txt_right).findView(TextView.class).setText(score);

				// The score label is darkened whenever home is batting, but it is switched to the
				// medium font only while the match is also live.
				if (controller.isHomeBatting()) {
					int activeTxtColor = getResources().getColor(R.color.dark_charcoal);
					binder.child(R.id.txt_right).textColor(activeTxtColor);
					if (isLive) {
						binder.child(R.id.txt_right).findView(OMTextView.class).setFont(fontMedium);
					}

				}
				// A multi-part T20 value such as "12.3 & 20.0" is shown as "12.3" and "20.0" on
				// two lines. A value without '&' keeps the text set above.
				if (isT20) {
					/* Split into lines only if the value holds several '&'-separated parts */
					if (("" + overs).contains("&")) {
						binder.child(R.id.txt_left).findView(TextView.class).setText(takeLines(overs, "&"));
					}
					if (("" + score).contains("&")) {
						binder.child(R.id.txt_right).findView(TextView.class).setText(takeLines(score, "&"));
					}
				}
			}
			else {
				// Indexes 0 and 1 are read, so the score parts array needs at least two entries.
				String[] scoreParts = controller.getHomeScoreParts();

				binder.child(R.id.txt_left).gone(true);
				binder.child(R.id.txt_right).gone(true);
				setInningLabel(binder.child(R.id.txt_inning1), "ST", "1", scoreParts[0]);
				// When home is batting, the second-innings label is highlighted if that innings
				// has a score. Otherwise the first-innings label is highlighted.
				boolean secondInningsPresent = !TextUtils.isEmpty(scoreParts[1]);
				setInningLabel(binder.child(R.id.txt_inning2), "ND", "2", scoreParts[1]);


				if (controller.isHomeBatting()) {
					ViewBuilder toHighlight = secondInningsPresent ? binder.child(R.id.txt_inning2) : binder.child(R.id.txt_inning1);
					OMTextView textView = toHighlight.findView(OMTextView.class);
					int activeTxtColor = getResources().getColor(R.color.dark_charcoal);
					textView.setTextColor(activeTxtColor);
					if (isLive) {
						textView.setFont(fontMedium);
					}
				}
			}
		}
	}


	/**
	 * Splits on the delimiter, trims each part, skips blank parts and keeps the first two
	 * non-blank ones, one per line. The final trim drops the trailing newline. Example: "150/3 &
	 * 45/2 & 10/0" becomes "150/3\n45/2".
	 */
	private String takeLines(String str, String delimiter) {
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (String line : str.split(delimiter)) {
			if (i == 2) {
				break;
			}
			line = line.trim();
			if (line.length() > 0) {
				sb.append(line).append('\n');
				i++;
			}
		}

		return sb.toString().trim();
	}

	/**
	 * Builds a label such as "1ST 245", with "ST" (characters 1 to 3) raised and at half size. The
	 * span offsets assume number is one character long and suffix is two.
	 */
	private void setInningLabel(ViewBuilder binder, String suffix, String number, String scorePart) {
		// An empty or null innings score hides the label and leaves its old text in place.
		boolean inactive = TextUtils.isEmpty(scorePart);
		binder.gone(inactive);
		if (!inactive) {
			SpannableStringBuilder strBuilder = new SpannableStringBuilder();
			strBuilder.append(number).append(suffix).append(" ").append(scorePart);
			strBuilder.setSpan(new SuperscriptSpan(), 1, 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			strBuilder.setSpan(new RelativeSizeSpan(0.5f), 1, 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			binder.findView(TextView.class).setText(strBuilder);
		}
	}

	/**
	 * Mirrors bindHomeTeam, except that in the limited-overs layout the score goes on the left and
	 * the overs on the right. The left label is therefore the one highlighted while away is
	 * batting.
	 */
	private void bindAwayTeam(MatchController controller, ViewBuilder binder) {

		boolean isTest = ("" + controller.getMatch().cmsMatchType).equalsIgnoreCase("Test") || ("" + controller.getMatch().cmsMatchAssociatedType).equalsIgnoreCase("Test");
		boolean isT20 = ("" + controller.getMatch().cmsMatchType).contains("20") || ("" + controller.getMatch().cmsMatchAssociatedType).contains("20")
				|| ("" + controller.getMatch().cmsMatchType).toLowerCase(Locale.US).contains("twenty") || ("" + controller.getMatch().cmsMatchAssociatedType).toLowerCase(Locale.US).contains("twenty");

		binder.child(R.id.away_team_name).findView(TextView.class).setText(controller.getAwayShortName());
		binder.child(R.id.away_team_color).findView(View.class).setBackgroundColor(controller.getAwayTeamColor());
		binder.child(R.id.away_team_logo).findView(MatchShieldLogoView.class).setLogo(controller.getAwayLogoUrl());
		boolean anyWinner = controller.isAwayWinner() | controller.isHomeWinner();
		if (controller.isAwayWinner() || !anyWinner) {
			binder.child(R.id.away_team).getView().setAlpha(1.0F);
		}
		else {
			binder.child(R.id.away_team).getView().setAlpha(0.5F);

		}


		boolean isLive = controller.isLive();
		boolean isUpcoming = controller.isUpcoming();

		binder.child(R.id.away_team_score).gone(isUpcoming);

		int txtColor = getResources().getColor(R.color.color_mid_grey);
		binder.child(R.id.away_txt_inning1).textColor(txtColor);
		binder.child(R.id.away_txt_inning1).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.away_txt_inning2).textColor(txtColor);
		binder.child(R.id.away_txt_inning2).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.away_txt_left).textColor(txtColor);
		binder.child(R.id.away_txt_left).findView(OMTextView.class).setFont(fontLight);
		binder.child(R.id.away_txt_right).textColor(txtColor);
		binder.child(R.id.away_txt_right).findView(OMTextView.class).setFont(fontLight);

		if (!isUpcoming) {
			final String score = controller.getAwayScore();
			final String overs = controller.getAwayOvers();

			if (!isTest) {
				binder.child(R.id.away_txt_inning1).gone(true);
				binder.child(R.id.away_txt_inning2).gone(true);

				// The left label holds the away score and the right label holds the overs, the
				// reverse of the home side.
				binder.child(R.id.away_txt_left).gone(TextUtils.isEmpty(score));
				binder.child(R.id.away_txt_left).findView(TextView.class).setText(score);
				binder.child(R.id.away_txt_right).gone(TextUtils.isEmpty(overs));
				binder.child(R.id.away_txt_right).findView(TextView.class).setText(overs);

				if (controller.isAwayBatting()) {
					int activeTxtColor = getResources().getColor(R.color.dark_charcoal);
					binder.child(R.id.away_txt_left).textColor(activeTxtColor);
					if (isLive) {
						binder.child(R.id.away_txt_left).findView(OMTextView.class).setFont(fontMedium);
					}
				}

				if (isT20) {
					/* Split into lines only if the value holds several '&'-separated parts */
					if (("" + overs).contains("&")) {
						binder.child(R.id.away_txt_right).findView(TextView.class).setText(takeLines(overs, "&"));
					}
					if (("" + score).contains("&")) {
						binder.child(R.id.away_txt_left).findView(TextView.class).setText(takeLines(score, "&"));
					}
				}
			}
			else {
				// As for home, the away score parts array must have at least two entries.
				String[] scoreParts = controller.getAwayScoreParts();

				binder.child(R.id.away_txt_left).gone(true);
				binder.child(R.id.away_txt_right).gone(true);

				setInningLabel(binder.child(R.id.away_txt_inning1), "ST", "1", scoreParts[0]);
				boolean secondInningsPresent = !TextUtils.isEmpty(scoreParts[1]);
				setInningLabel(binder.child(R.id.away_txt_inning2), "ND", "2", scoreParts[1]);


				// The second-innings label is highlighted if that innings has a score, otherwise
				// the first.
				if (controller.isAwayBatting()) {
					ViewBuilder toHighlight = secondInningsPresent ? binder.child(R.id.away_txt_inning2) : binder.child(R.id.away_txt_inning1);
					OMTextView textView = toHighlight.findView(OMTextView.class);
					int activeTxtColor = getResources().getColor(R.color.dark_charcoal);
					textView.setTextColor(activeTxtColor);
					if (isLive) {
						textView.setFont(fontMedium);
					}
				}
			}
		}


	}


	/**
	 * The summary colour starts from the match status's header colour id. A completed match
	 * overrides it with dark charcoal. An upcoming match is checked last, so it wins with grey and
	 * shows the start time, plus ", venue" when a venue name exists. Otherwise the controller's
	 * status summary text is shown.
	 */
	protected void bindSummary(MatchController controller, ViewBuilder binder) {
		final TextView summaryTextView = binder.child(R.id.txt_match_summary).findView(TextView.class);

		int textColorId = controller.getMatchStatus().getHeaderBgId();
		if (controller.isCompleted()) {
			textColorId = R.color.dark_charcoal;
		}
		if (controller.isUpcoming()) {
			textColorId = R.color.color_mid_grey;
			StringBuffer sb = new StringBuffer(controller.getStartTime());
			if (!TextUtils.isEmpty(controller.getVenueName())) {
				sb.append(", ").append(controller.getVenueName());
			}
			summaryTextView.setText(sb.toString());
		}
		else {
			summaryTextView.setText(controller.getStatusSummary());
		}


		summaryTextView.setTextColor(getResources().getColor(textColorId));
	}

}
