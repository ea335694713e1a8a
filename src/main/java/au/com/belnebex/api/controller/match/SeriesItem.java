/*
 * Wraps one Series for list display and adds UI state: selection, expansion, tag and listener.
 * Most getters fall back to null or 0 when no series is wrapped. Status strings are mapped onto
 * MatchController.MatchStatus, and dates are reformatted from month/day/year into a short display
 * form.
 */
package au.com.belnebex.api.controller.match;

import android.text.TextUtils;

import au.com.belnebex.api.model.Series;
import au.com.belnebex.ui.listener.MatchSelectListener;
import com.bralevik.common.util.OmLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SeriesItem {
	private static final String logTag = "o";
	private final Series series;
	private boolean selected;
	private MatchSelectListener listener;
	private String tag;
	private boolean expanded;

	public SeriesItem(Series series) {
		this.series = series;
	}

	public String getShieldImageUrl() {
		return hasSeries() ? series.shieldImageUrl : null;
	}

	public String getName() {
		return hasSeries() ? series.name : null;
	}

	public int getId() {
		return hasSeries() ? series.id : 0;
	}

	public MatchController.MatchStatus getStatus() {
		return parseStatus(hasSeries() ? series.status : null);
	}

	/**
	 * The comparison ignores case, so "live" and "Live" both give LIVE. No series, or an empty
	 * string, gives UNKNOWN with a logged error; an unrecognised string gives UNKNOWN silently.
	 */
	private MatchController.MatchStatus parseStatus(String status) {
		MatchController.MatchStatus matchStatus;
		if (!hasSeries()) {
			OmLogger.error(logTag, "no match associated");
			matchStatus = MatchController.MatchStatus.UNKNOWN;
		} else if (TextUtils.isEmpty(status)) {
			OmLogger.error(logTag, "match status not set");
			matchStatus = MatchController.MatchStatus.UNKNOWN;
		} else if (status.equalsIgnoreCase("UPCOMING")) {
			matchStatus = MatchController.MatchStatus.UPCOMING;
		} else if (status.equalsIgnoreCase("INPROGRESS")) {
			matchStatus = MatchController.MatchStatus.INPROGRESS;
		} else if (status.equalsIgnoreCase("COMPLETED")) {
			matchStatus = MatchController.MatchStatus.COMPLETED;
		}else if (status.equalsIgnoreCase("LIVE")) {
			matchStatus = MatchController.MatchStatus.LIVE;
		} else {
			matchStatus = MatchController.MatchStatus.UNKNOWN;
		}
		return matchStatus;
	}

	public boolean hasSeries() {
		return series != null;
	}

	/**
	 * Unlike the other getters this reads series without a check, so it needs a series. Each end
	 * is formatted on its own, and a failed end becomes empty, so the range can read " - " with
	 * one or both sides blank.
	 */
	public String getDateRange() {
		return formatDate(series.startDateTime) + " - " + formatDate(series.endDateTime);
	}

	/**
	 * Parses with Locale.US "MM/dd/yyyy" and writes "d MMM yyyy", which drops the day's leading
	 * zero and spells the month as a three-letter English abbreviation. Parsing is lenient by
	 * default, so an out-of-range day or month rolls over instead of failing. A ParseException is
	 * logged at verbose level and gives "".
	 */
	private String formatDate(String dateStr) {
		SimpleDateFormat inputSdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US),
				outputSdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
		String formatted;
		try {
			Date date = inputSdf.parse(dateStr);
			formatted = outputSdf.format(date);
		} catch (ParseException e) {
			OmLogger.verbose(logTag, e.toString());
			formatted = "";
		}
		return formatted;
	}

	public boolean isSelected() {
		return selected;
	}


	public MatchSelectListener getListener() {
		return listener;
	}

	public void setListener(MatchSelectListener listener) {
		this.listener = listener;
	}

	public String getSeriesUrl() {
		return hasSeries() ? series.seriesUrl : null;
	}

	public String getThemeUrl() {
		return hasSeries() ? series.themeUrl : null;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
