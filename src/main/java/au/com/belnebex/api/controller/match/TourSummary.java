/*
 * Wraps a TourDetails record, either given directly or parsed from JSON with Gson, for tour and
 * series cards. Each constructor computes an ordered list of match types once, so later changes to
 * the details' series are not reflected in it. The other accessors read the details live. They
 * give date-range text, a series id per match type, and status and entry lookups by series id. A
 * null details record makes the field getters return null.
 */
package au.com.belnebex.api.controller.match;

import android.text.TextUtils;

import au.com.belnebex.api.model.TourDetails;
import au.com.belnebex.api.model.TourSeriesDetails;
import au.com.belnebex.ui.listener.MatchControllerClickListener;
import au.com.belnebex.util.CommonUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TourSummary  {
	
	private  static final String TAG = "ac";
	private List<String> matchTypes;
	
	public MatchControllerClickListener getListener() {
		return listener;
	}

	/**
	 * May be null, for example when the parsed JSON is null; hasDetails guards the getters.
	 */
	private final TourDetails details;
	private MatchControllerClickListener listener;
	private boolean selected;

	public TourSummary(TourDetails details) {
		super();
		matchTypes = new ArrayList<String>(1);
		this.details = details;
		sortMatchTypes();
	}		
	
	public TourSummary(TourDetails details, MatchControllerClickListener listener) {
		super();
		matchTypes = new ArrayList<String>(1);
		this.details = details;
		this.listener = listener;
		sortMatchTypes();
	}
	
	public static TourSummary fromJson(String tourJson) {
		// toJson writes the same TourDetails, so a summary can be rebuilt from its own JSON.
		Gson gson = new Gson();
		TourDetails details = gson.fromJson(tourJson, TourDetails.class);
		return new TourSummary(details);
	}

	public String getBanner() {
		return hasDetails() ? details.banner : null;
	}

	public String getLogo() {
		return hasDetails() ? details.logo : null;
	}

	public String getStartDate() {
		return hasDetails() ? details.startDate : null;
	}

	public String getEndDate() {
		return hasDetails() ? details.endDate : null;
	}

	public String getName() {
		return hasDetails() ? details.name : null;
	}

	public boolean hasDetails() {
		return details != null;
	}

	public String getDateRangeText() {
		String text = "";
		// Text is produced only when both dates are present; both are converted to local time
		// before comparing. Same day gives "dd MMMM yyyy". Same month and year gives "dd - dd MMMM
		// yyyy", for example "03 - 07" followed by month and year. Otherwise the result is "dd
		// MMMM - dd MMMM yyyy".
		if(!(TextUtils.isEmpty(getStartDate()) || TextUtils.isEmpty(getEndDate()))) {
			Date start =CommonUtils.utcToLocalDate(getStartDate());
			Date end =CommonUtils.utcToLocalDate( getEndDate());
			Calendar startcal = Calendar.getInstance();
			startcal.setTime(start);
			Calendar endcal = Calendar.getInstance();
			endcal.setTime(end);
			boolean sameMonth = startcal.get(Calendar.YEAR) == endcal.get(Calendar.YEAR) && startcal.get(Calendar.MONTH) == endcal.get(Calendar.MONTH);
			if(sameMonth && startcal.get(Calendar.DAY_OF_MONTH) == endcal.get(Calendar.DAY_OF_MONTH)) {
				text += CommonUtils.getUtcToLocalFormatted(getStartDate(), "dd MMMM yyyy");
			} else if(sameMonth) {
				text += CommonUtils.getUtcToLocalFormatted(getStartDate(), "dd") + " - " + CommonUtils.getUtcToLocalFormatted(getEndDate(), "dd MMMM yyyy");
			} else {
				text += CommonUtils.getUtcToLocalFormatted(getStartDate(), "dd MMMM") + " - " + CommonUtils.getUtcToLocalFormatted(getEndDate(), "dd MMMM yyyy");
			}
		}
		return text;
	}
	
	// Orders match types: test, one-day, twenty20, tour, then the rest
	private void sortMatchTypes() {
		matchTypes.clear();
		if(details != null &&	hasSeries()) {
			for(TourSeriesDetails s : details.series) {
				// Empty match types are skipped.
				if(!TextUtils.isEmpty(s.matchType)) matchTypes.add(s.matchType);
			}
		}
		
		// A single type needs no reordering. Each type goes to the first bucket it matches, and
		// order within a bucket is kept. For example, ["T20", "Test"] becomes ["Test", "T20"], and
		// "One-Day" lands in the one-day bucket through "one".
		if(matchTypes.size() > 1) {
			List<String> testFormat = new ArrayList<String>(0);
			List<String> odiFormat = new ArrayList<String>(0);
			List<String> twentyFormat = new ArrayList<String>(0);
			List<String> tourFormat = new ArrayList<String>(0);
			List<String> otherFormat = new ArrayList<String>(0);
			for(String matchType : matchTypes) {
				if(matchType.toLowerCase(Locale.US).contains("test")) {
					testFormat.add(matchType);
				} else if(matchType.toLowerCase(Locale.US).contains("odi") || matchType.toLowerCase(Locale.US).contains("one")) {
					odiFormat.add(matchType);
				} else if(matchType.toLowerCase(Locale.US).contains("20") || matchType.toLowerCase(Locale.US).contains("twenty")) {
					twentyFormat.add(matchType);
				} else if(matchType.toLowerCase(Locale.US).contains("tour")) {
					tourFormat.add(matchType);
				} else {
					otherFormat.add(matchType);
				}
			}
			matchTypes.clear();
			matchTypes.addAll(testFormat);
			matchTypes.addAll(odiFormat);
			matchTypes.addAll(twentyFormat);
			matchTypes.addAll(tourFormat);
			matchTypes.addAll(otherFormat);
		}
	}

	public List<String> getMatchTypes() {
		return matchTypes;
	}

	/**
	 * Returns the first series whose type equals format (ignoring case) and has a non-empty id,
	 * parsed as an int. It returns -1 when there is no match, and parseInt throws on a non-numeric
	 * id.
	 */
	public int getSeriesIdForMatchType(String format) {
		if(hasSeries()) {
			for(TourSeriesDetails s : details.series) {
				if(!TextUtils.isEmpty(s.matchType) && s.matchType.equalsIgnoreCase(format)) {
					if(!TextUtils.isEmpty(s.seriesId)) {
						return Integer.parseInt(s.seriesId);
					}
				}
			}
		}
		return -1;
	}

	private boolean hasSeries() {
		return (details != null && details.series != null && !details.series.isEmpty());
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(details);
	}

	public String getSeriesStatus(String seriesId) {
		// Returns the status of the first series whose id matches ignoring case, or "" when none
		// does.
		String status = "";
		if(hasSeries()) {
			for(TourSeriesDetails series : details.series) {
				if(series.seriesId.equalsIgnoreCase(seriesId)) {
					status = series.seriesStatus;
					break;
				}
			}
		}
		return status;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Returns the stored entry itself, so changes made through it show in this summary. Entries
	 * with empty ids are skipped.
	 */
	public TourSeriesDetails getSeriesById(String seriesId) {
		if(details != null) {
			if(details.series != null) {
				for(TourSeriesDetails series : details.series) {
					if(!TextUtils.isEmpty(series.seriesId) && series.seriesId.equalsIgnoreCase(seriesId)) return series;
				}
			}
		}
		return null;
	}
}
