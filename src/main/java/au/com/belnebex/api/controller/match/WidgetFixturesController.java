/*
 * Loads a fixture list for a widget and cuts it down to at most four cards, with the featured
 * match first when there is one. handleResponse passes the response to onFixturesLoaded, which
 * keeps the response's list in matches and calls processMatches. processMatches sets hasFeatured
 * and orders a separate copy by priority and date. It then refills matches with the featured card
 * and the next cards in that order and fixes selectedIndex. getMatches and getSelectedIndex give
 * results only after a load.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WidgetFixturesController extends RequestController {

    private static final String TAG = "l";

    /**
     * 48 × 3600 × 1000 = 172,800,000, the age limit that isWithinWindow applies to a completed
     * match's end time.
     */
    private final long WINDOW_MS = 48L * 3600L * 1000L;

    /**
     * Holds the response's own list; processMatches clears and refills it, so the model's list
     * ends up holding the trimmed cards.
     */
    private List<Match> matches;
    private MatchCardClickListener cardClickListener = null;
    private boolean hasFeatured;
    private boolean recentOnly;
    private int selectedIndex = -1;

    private List<Match> filteredMatches;
    private List<MatchController> controllers;

    @Override
    protected void handleResponse(Object response) {
        onFixturesLoaded((FixtureResponse)response);
    }

    public WidgetFixturesController(final Context context, final ControllerResultListener resultListener,
                              final ControllerErrorListener errorListener) {
        super(context, resultListener, errorListener);

        filteredMatches = new ArrayList<>();
        controllers = new ArrayList<>();

    }


    @Override
    protected Request<?> createRequest() {
        return RequestFactory.fixturesListWidget(this, this,null);
    }

    /**
     * Calls the base handleResponse before checking the model, then logs and stops at the first
     * missing level, leaving matches as it was.
     */
    protected void onFixturesLoaded(FixtureResponse model) {
        super.handleResponse(model);

        if(model == null) {
            OmLogger.error(TAG, "model is null");
            return;
        }

        if(model.matchList == null) {
            OmLogger.error(TAG, "match list is null");
            return;
        }

        if(model.matchList.matches == null) {
            OmLogger.error(TAG, "fixture is null");
            return;
        }

        this.matches = model.matchList.matches;

        processMatches();

    }


    /**
     * Returns at most four matches after a load and null before one.
     */
    public List<Match> getMatches(){
        return matches;
    }

    /**
     * Returns null for a bad index; processMatches stays within range.
     */
    private MatchController getMatchController(final int index) {

        if (index < 0 || index >= getMatchCount()) {
            OmLogger.error(TAG, "invalid index");
            return null;
        }
        return new MatchController(getMatchAt(index, matches));
    }

    private int getMatchCount() {

        if (!isListValid(matches)) {
            return 0;
        }

        return matches.size();

    }

    private Match getMatchAt(int index,List<Match> matches) {

        if (!isListValid(matches)) {
            return null;
        }

        return matches.get(index);
    }

    private boolean isListValid(List<Match> matches) {

        if (matches == null) {
            OmLogger.error(TAG, "match list is null");
            return false;
        }
        return true;
    }

    private List<Match> sortMatches(List<Match> list) {

        if (list != null && list.size() > 0) {
            Collections.sort(list, new DateComparator());
        }

        return list;

    }

    /**
     * The status branches only decide whether a match may set hasFeatured, and a completed match
     * must also pass isWithinWindow. hasFeatured is set here but never cleared.
     */
    private void processMatches() {

        List<Match> completedMatches = new ArrayList<>();
        List<Match> liveMatches = new ArrayList<>();
        List<Match> inprogessMatches = new ArrayList<>();
        List<Match> upCommingMatches = new ArrayList<>();
        List<Match> finalList = new ArrayList<>();


        int size = matches.size();

        for (int i = 0; i < size; i++) {

            Match m = matches.get(i);
            MatchController mc = getMatchController(i);
            if (mc.getMatchStatus() == MatchController.MatchStatus.COMPLETED) {
                if(isWithinWindow(m.endDateTime)) {
                    if(!hasFeatured && m.isFeatured){
                        hasFeatured = true;
                    }
                }

            } else if (mc.getMatchStatus() == MatchController.MatchStatus.LIVE) {
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }

            } else if (mc.getMatchStatus() == MatchController.MatchStatus.INPROGRESS) {
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }
            } else {
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }
            }
        }


        // The featured match is found in response order first, then found again in the ordered
        // list with indexOf.
        selectedIndex = getFeaturedIndex();
        Match featured = selectedIndex != -1 ? matches.get(selectedIndex) : null;
        // orderByPriority sorts matches in place but returns a new list, so clearing matches below
        // leaves finalList intact.
        finalList.addAll(orderByPriority(matches));
        if (featured != null) {
            selectedIndex = finalList.indexOf(featured);
        }

        matches.clear();
        if(selectedIndex != -1) {
            matches.add(finalList.get(selectedIndex));
            finalList.remove(selectedIndex);
            // The featured match is now the first card, and it is the one selected.
            selectedIndex = 0;
        }
        // Fills up to four cards in total. Example: six ordered matches with the featured one
        // third give [featured, first, second, fourth].
        for(int i = 0 ; i < finalList.size(); i++) {
            if (matches.size() < 4) {
                matches.add(finalList.get(i));
            }
        }

        // With no featured match the first card is selected; this yields 0 even when the list is
        // empty.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the first featured match in matches; after processMatches this is 0 whenever a
     * featured match was kept.
     */
    public int getFeaturedIndex(){
        if(hasFeatured) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).isFeatured) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Always true while recentOnly is off; otherwise the end time must be at most 48 hours back.
     */
    private boolean isWithinWindow(String endDate) {
        return !recentOnly || CommonUtils.getElapsedMillis(endDate) <= WINDOW_MS;
    }


    private class DateComparator implements Comparator {

        @Override
        public int compare(Object l, Object r) {
            Match left = (Match) l;
            Match right = (Match) r;

            return compareDates(left, right);
        }

        public int compareDates(Match left, Match right) {

            MatchController leftController = new MatchController(left);
            MatchController rightController = new MatchController(right);

            int diff;
            // The field compared for each match depends on that match's own status. Dates compare
            // as trimmed text ignoring case, not as parsed dates.
            String leftDate = leftController.isCompleted() ? left.endDateTime : left.startDateTime;
            String rightDate = rightController.isCompleted() ? right.endDateTime : right.startDateTime;
            diff = leftDate.trim().compareToIgnoreCase(rightDate.trim());

            // The raw text difference is reduced to 1, -1 or 0.
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }

            return 0;
        }
    }

    /* sorts by date, then puts prioritised matches first ordered by priority, followed by the rest */
    public List<Match> orderByPriority(List<Match> matches){
        // Sorts the caller's list in place by date, then puts non-zero priorities first in
        // ascending order and zero priorities after. Collections.sort is stable, so equal
        // priorities keep their date order.
        List<Match> result = sortMatches(matches);

        List<Match> priorityMatches = new ArrayList<>();
        List<Match> defaultMatches = new ArrayList<>();


        for(Match m : result){
            if(m.fixturePriority == 0){
                defaultMatches.add(m);
            }else{
                priorityMatches.add(m);
            }
        }

        Collections.sort(priorityMatches, new PriorityComparator());
        priorityMatches.addAll(defaultMatches);


        return priorityMatches;
    }

    /**
     * Orders by ascending fixturePriority, so negative values come first.
     */
    private class PriorityComparator implements Comparator {

        @Override
        public int compare(Object l, Object r) {
            Match left = (Match) l;
            Match right = (Match) r;

            return comparePriority(left, right);
        }

        public int comparePriority(Match left, Match right){

            if(left.fixturePriority > right.fixturePriority){
                return 1;
            }else if(left.fixturePriority < right.fixturePriority){
                return  -1;
            }
            return 0;

        }
    }


}
