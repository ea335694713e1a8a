/*
 * Loads the fixture list through RequestController and turns it into ordered, filterable match
 * lists for the fixtures screen. handleResponse passes each response to onFixturesLoaded. That
 * method trims stale completed matches when recentOnly is set. It then orders the list at once,
 * or, when a StringCallback is set, first runs it through MatchRepository and then signals the
 * callback. categorizeMatches reorders the shared matches list into completed, live, in-progress
 * and upcoming runs and sets the has* flags and selectedIndex. filterByOption, showAll and
 * createController then work on filteredMatches, which is built from matches, so they need a load
 * first.
 */
package au.com.belnebex.api.controller.match;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.filter.MatchRepository;
import au.com.belnebex.filter.StringCallback;
import au.com.belnebex.ui.fragment.FixturesFragment;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;
import com.bralevik.common.util.OmLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FixturesController extends RequestController {

    private static final String TAG = "k";

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. While recentOnly is set,
     * completed matches whose end lies further back than this are dropped.
     */
    private final long RECENT_WINDOW_MS = 7 * 24 * 3600 * 1000l;

    /**
     * Points at the list from the latest response, or at the one MatchRepository returned, and is
     * reordered in place by removeStaleCompleted and categorizeMatches.
     */
    private List<Match> matches;
    /**
     * Holds what the screen currently shows; it is replaced by filterByOption and showAll and read
     * by getFilteredCount and createController.
     */
    private List<Match> filteredMatches;
    private MatchCardClickListener cardClickListener = null;
    /**
     * categorizeMatches sets this when any match is featured and never clears it, so it stays true
     * across later loads; getFeaturedIndex skips its scan while it is false.
     */
    private boolean hasFeatured;
    private boolean hasLive;
    private boolean hasCompleted;
    private boolean hasUpcoming;
    /**
     * Off by default; while it is off, removeStaleCompleted does nothing and isWithinWindow
     * accepts every end date, so it must be set before the response arrives.
     */
    private boolean recentOnly;
    /**
     * Index in matches of the card to select, or -1 for none; categorizeMatches recomputes it on
     * every load.
     */
    private int selectedIndex = -1;
    /**
     * Copied into each MatchController that createController builds; changing it leaves
     * controllers already built as they are.
     */
    private boolean detailsEnabled = true;

    /**
     * Passed to RequestFactory.fixturesList when the request is built; it stays null with the two
     * shorter constructors.
     */
    private String filterId;

    /**
     * When set, loads go through applyMatchList and the callback is told once ordering is done;
     * when null, onFixturesLoaded orders the list itself.
     */
    private StringCallback listener;



    @Override
    protected void handleResponse(Object response) {
        onFixturesLoaded((FixtureResponse)response);
    }

    /**
     * filteredMatches starts as an empty list, so getFilteredCount returns 0 before any filter
     * runs.
     */
    public FixturesController(final Context context, final ControllerResultListener resultListener,
                              final ControllerErrorListener errorListener) {
        super(context, resultListener, errorListener);

        filteredMatches = new ArrayList<>();
    }

    public FixturesController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MatchCardClickListener cardClickListener){
        super(context, resultListener, errorListener);
        this.cardClickListener = cardClickListener;
        filteredMatches = new ArrayList<>();
    }

    public FixturesController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MatchCardClickListener cardClickListener, String filterId){
        super(context, resultListener, errorListener);
        this.cardClickListener = cardClickListener;
        filteredMatches = new ArrayList<>();
        this.filterId = filterId;
    }


    public void setListener(StringCallback listener){
        this.listener = listener;
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.fixturesList(this, this, filterId);
    }

    /**
     * synchronized holds this controller's lock for the whole load. The base handleResponse runs
     * before any null check, so it sees even a null model; each missing level then logs and leaves
     * matches unchanged.
     */
    protected synchronized void onFixturesLoaded(FixtureResponse model) {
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

        // matches now refers to the response's own list, so the in-place clear and addAll calls
        // that follow also change the list the model holds.
        this.matches = model.matchList.matches;

        removeStaleCompleted();

        if(listener == null){
            categorizeMatches();
        }else {
            applyMatchList();
        }
    }

    /**
     * Reads the last response's list back through getResponse instead of taking a parameter. A
     * null list, whether from the response or from MatchRepository, becomes an empty list, so
     * categorizeMatches never sees null. The callback receives null, so it serves only as a
     * signal.
     */
    public void applyMatchList(){
        List<Match> responseMatches = null;
        if(getResponse() != null && ((FixtureResponse)getResponse()).matchList != null){
            responseMatches = ((FixtureResponse)getResponse()).matchList.matches;
        }
        this.matches = MatchRepository.getInstance().filterMatches(responseMatches);
        if(matches==null){
            matches = new ArrayList<>();
        }
        categorizeMatches();
        if(listener != null){
            listener.onResult(null);
        }
    }


    /**
     * Builds a fresh MatchController for each match and stops at the first one that isToday
     * accepts; returns false when matches is null or empty.
     */
    public boolean hasTodayMatch() {

        for (int i = 0; i < getMatchCount(); i++) {
            MatchController matchController = getMatchController(i);
            if (isToday(matchController)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Options not handled below leave filteredMatches as it was. Each filter walks matches in the
     * order categorizeMatches left, so its result keeps that order.
     */
    public void filterByOption(FixturesFragment.MatchOption matchOption) {
        switch (matchOption) {
            default:
                break;
            case LIVE:
                filteredMatches = filterLive();
                break;
            case UPCOMING:
                filteredMatches = filterByStatus(MatchController.MatchStatus.UPCOMING);
                break;
            case TODAY:
                filteredMatches = filterToday();
                break;
            case COMPLETED:
                filteredMatches = filterByStatus(MatchController.MatchStatus.COMPLETED);
                if(!filteredMatches.isEmpty()){
                   regroupByEndDate();
                }
                break;
        }
    }

    /**
     * Turns the completed list, which arrives oldest first by end date, into newest first, while
     * matches sharing an end time keep their earlier order. Example: [A ends t1, B ends t2, C ends
     * t2] reverses to [C, B, A]; C and B have equal end text, so that group flips back to [B, C],
     * giving [B, C, A].
     */
    private void regroupByEndDate(){
        if(!filteredMatches.isEmpty()) {
            Collections.reverse(filteredMatches);
            List<Match> newList = new ArrayList<>();
            for (int i = 0; i < filteredMatches.size(); i++) {
                List<Match> grouped = new ArrayList<>();
                grouped.add(filteredMatches.get(i));
                // The inner loop moves i past each run of equal end times, compared as text
                // ignoring case, so the outer i++ lands on the next run.
                while (i + 1 < filteredMatches.size() && filteredMatches.get(i).endDateTime.equalsIgnoreCase(filteredMatches.get(i + 1).endDateTime)) {
                    grouped.add(filteredMatches.get(i + 1));
                    i++;
                }
                if (grouped.size() > 1) {
                    Collections.reverse(grouped);
                }
                newList.addAll(grouped);
            }
            this.filteredMatches = newList;
        }
    }

    /**
     * Assigns the matches list itself rather than a copy, so later reordering of matches shows
     * through; before any load this makes filteredMatches null.
     */
    public void showAll(){
        this.filteredMatches = matches;
    }

    public List<Match> getFilteredMatches() {
        return filteredMatches;
    }

    /**
     * Returns null for an index outside filteredMatches; the new controller gets the card listener
     * and the current detailsEnabled value.
     */
    public MatchController createController(int index) {

        if (index < 0 || index >= getFilteredCount()) {
            OmLogger.error(TAG, "invalid index");
            return null;
        }

        MatchController mc = new MatchController(getMatchAt(index, filteredMatches), cardClickListener);
        mc.setShowLabels(detailsEnabled);
        return mc;
    }
    /**
     * Returns 0 when filteredMatches is null, as it is after showAll before any load.
     */
    public int getFilteredCount() {

        if (!isListValid(filteredMatches)) {
            return 0;
        }

        return filteredMatches.size();
    }

    /**
     * COMPLETED matches must also pass isWithinWindow, which narrows the result only while
     * recentOnly is set; matches of other statuses are taken as they are.
     */
    private List<Match> filterByStatus(MatchController.MatchStatus matchStatus) {

        List<Match> outMatches = new ArrayList<Match>();

        for (int i = 0; i < getMatchCount(); i++) {
            MatchController mc = getMatchController(i);
            if (mc.getMatchStatus() == matchStatus) {
                if (MatchController.MatchStatus.COMPLETED == matchStatus){

                    if(isWithinWindow(mc.getEndDateTime())) {
                        outMatches.add(mc.getMatch());
                    }

                } else {
                    outMatches.add(mc.getMatch());
                }

            }
        }

        return outMatches;

    }

    /**
     * Counts both live and in-progress matches as live, the same rule hasLive uses.
     */
    private List<Match> filterLive(){
        List<Match> outMatches = new ArrayList<Match>();

        for (int i = 0; i < getMatchCount(); i++) {
            MatchController mc = getMatchController(i);
            if (mc.getMatchStatus() == MatchController.MatchStatus.LIVE || mc.getMatchStatus() == MatchController.MatchStatus.INPROGRESS) {
                outMatches.add(mc.getMatch());
            }
        }

        return outMatches;
    }

    private List<Match> filterToday() {

        List<Match> outMatches = new ArrayList<Match>();

        for (int i = 0; i < getMatchCount(); i++) {
            MatchController mc = getMatchController(i);
            if (isToday(mc)) {
                outMatches.add(mc.getMatch());
            }
        }

        return outMatches;

    }

    /**
     * Returns null for a bad index; every caller in this class loops within getMatchCount. No card
     * listener is attached, because these controllers are used only to read status and dates.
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

    /**
     * Does no bounds check of its own, so callers check the index first; the parameter hides the
     * matches field.
     */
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

    /**
     * Both ends are converted from UTC to local calendar days and parsed back, so time of day
     * drops out and whole days are compared. A match with no end time counts as a one-day match on
     * its start day. Example: starting yesterday and ending tomorrow gives true; starting and
     * ending yesterday gives false. A parse failure is logged and returns false.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isToday(MatchController mc) {
        // date format
        String startDateText = CommonUtils.getUtcToLocalFormatted(mc.getStartDateTime(), "yyyy-MM-dd");
        String endText = TextUtils.isEmpty(mc.getEndDateTime()) ? mc.getStartDateTime() : mc.getEndDateTime();
        endText = CommonUtils.getUtcToLocalFormatted(endText, "yyyy-MM-dd");

        DateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd");

        try {

            Date startDate = localFormatter.parse(startDateText);
            Date endDate = localFormatter.parse(endText);

            // current date
            Date currentDate = localFormatter.parse(localFormatter.format(new Date()));

            return (startDate.before(currentDate) && endDate.after(currentDate)) || currentDate.equals(startDate) || currentDate.equals(endDate);

        } catch (ParseException e) {
            OmLogger.errorWithException(TAG, "Date parse error", e);
        }

        return false;
    }

    /**
     * Sorts the given list in place with DateComparator and returns that same list; a null or
     * empty list comes back untouched.
     */
    private List<Match> sortMatches(List<Match> list) {

        if (list != null && list.size() > 0) {
            Collections.sort(list, new DateComparator());
        }

        return list;

    }

    /*
     * Only show completed matches if they are less than 7 days old
     */
    private void removeStaleCompleted() {

        // Kept matches are gathered first and then copied back into the same list, so the list the
        // model holds is trimmed as well.
        if (!recentOnly) {
            return;
        }

        int size = matches.size();

        List<Match> recentMatches = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Match m = matches.get(i);
            MatchController mc = getMatchController(i);
            if (mc.getMatchStatus() == MatchController.MatchStatus.COMPLETED) {
                if (isWithinWindow(m.endDateTime)) {
                    recentMatches.add(m);
                }
            } else {
                recentMatches.add(m);
            }
        }

        matches.clear();
        matches.addAll(recentMatches);

    }

    /**
     * Splits matches by status, then refills the same list as completed matches by end date, live
     * and in-progress each by priority then date, and upcoming by start date. Example: 3 completed
     * and 1 live puts the live match at index 3, so selectedIndex is 3. With 3 completed and no
     * live or in-progress it is 2; with neither it is -1.
     */
    private void categorizeMatches() {

        List<Match> completedMatches = new ArrayList<Match>();
        List<Match> liveMatches = new ArrayList<Match>();
        List<Match> inprogessMatches = new ArrayList<Match>();
        List<Match> upCommingMatches = new ArrayList<Match>();


        // matches must not be null here; both callers make sure of it.
        int size = matches.size();

        for (int i = 0; i < size; i++) {

            Match m = matches.get(i);
            MatchController mc = getMatchController(i);
            if (mc.getMatchStatus() == MatchController.MatchStatus.COMPLETED) {
                completedMatches.add(m);
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }

            } else if (mc.getMatchStatus() == MatchController.MatchStatus.LIVE) {
                liveMatches.add(m);
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }

            } else if (mc.getMatchStatus() == MatchController.MatchStatus.INPROGRESS) {
                inprogessMatches.add(m);
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }
            } else {
                upCommingMatches.add(m);
                if(!hasFeatured && m.isFeatured){
                    hasFeatured = true;
                }
            }
        }

        // In-progress matches count toward hasLive along with live ones.
        hasLive = (liveMatches.size()+inprogessMatches.size())>0;
        hasCompleted = completedMatches.size()>0;

        // combine results
        matches.clear();
        matches.addAll(sortMatches(completedMatches));
        matches.addAll(orderByPriority(liveMatches));
        matches.addAll(orderByPriority(inprogessMatches));
        matches.addAll(sortMatches(upCommingMatches));

        selectedIndex = -1;

        if (liveMatches.size() > 0 || inprogessMatches.size()>0){
            selectedIndex = completedMatches.size();
        }

        // Otherwise the last completed card is selected, or -1 when there are none. selectedIndex
        // is reset on each load, so no value from an earlier load is kept here.
        if(selectedIndex == -1){
            selectedIndex = completedMatches.size()-1;
        }

        hasUpcoming = upCommingMatches.size()>0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the first featured match in the current order of matches, or -1, relying on
     * categorizeMatches having set hasFeatured.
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
     * Finds a match by numeric id and returns -1 for an empty id or an empty list.
     * Integer.parseInt runs on every pass and throws NumberFormatException for text that is not a
     * whole number.
     */
    public int indexOfMatch(String id){
        if(!TextUtils.isEmpty(id) && matches != null && matches.size() > 0){
            for(int i = 0; i < matches.size(); i++){
                if(matches.get(i).id == Integer.parseInt(id)){
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * Always true while recentOnly is off; otherwise true only when CommonUtils.getElapsedMillis
     * puts the end time at most seven days back.
     */
    private boolean isWithinWindow(String endDate) {
        return !recentOnly || CommonUtils.getElapsedMillis(endDate) <= RECENT_WINDOW_MS;
    }

    public void setRecentOnly(boolean recentOnly) {
        this.recentOnly = recentOnly;
    }

    /**
     * Orders by trimmed date text ignoring case: end time for completed matches, start time for
     * others. The left match's status alone picks the field for both sides; each list
     * categorizeMatches sorts holds a single status, so both sides use the same field there.
     */
    private class DateComparator implements Comparator {

        @Override
        public int compare(Object l, Object r) {
            Match left = (Match) l;
            Match right = (Match) r;

            return compareDates(left, right);
        }

        public int compareDates(Match left, Match right) {

            MatchController matchController = new MatchController(left);

            int diff;
            if (matchController.isCompleted()) {
                diff = left.endDateTime.trim().compareToIgnoreCase(right.endDateTime.trim());
            } else {
                diff = left.startDateTime.trim().compareToIgnoreCase(right.startDateTime.trim());
            }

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
        // sortMatches sorts the caller's list in place before the split. Collections.sort is
        // stable, so matches of equal priority keep their date order. Example: priorities [0, 2,
        // 1, 0] in date order give [1, 2, then the two 0s in date order]; any non-zero value,
        // including a negative one, counts as prioritised.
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
     * Lower fixturePriority comes first, so negative values sort ahead of positive ones.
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

    public boolean hasLiveMatches() {
        return hasLive;
    }

    public boolean hasCompletedMatches() {
        return hasCompleted;
    }

    public boolean hasUpcomingMatches(){
        return hasUpcoming;
    }

    public void setDetailsEnabled(boolean enabled){
        this.detailsEnabled = enabled;
    }

}
