/*
 * Singleton that holds the loaded matches and applies the saved FilterSettings to them.
 * filterMatches saves the full list in allMatches and rebuilds the distinct series, teams and
 * match types with updateMatches. When globalFilter is on, it then narrows matches by gender,
 * series, team and format in turn. The id and flag getters read the current, possibly filtered,
 * matches. The filter comes from AppPreferences at creation; setFilter replaces it only in memory.
 */
package au.com.belnebex.filter;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.api.model.Team;

import java.util.ArrayList;
import java.util.List;

public class MatchRepository {
    private static MatchRepository instance;
    private boolean refreshing = false;
    /**
     * Static. After getInstance first builds the repository, it is true only when the stored
     * filter has globalFilter off.
     */
    private static boolean initialLoad = true;
    private FilterSettings filter;

    private List<Match> matches;
    private List<Match> allMatches;
    private List<Series> series;
    private List<Team> teams;
    private List<String> cmsMatchTypes;


    private RefreshListener refreshListener;
    public interface RefreshListener{
        void onFilterChanged();
    }

    private MatchRepository() {
        initialize();
    }

    /**
     * initialLoad is set to false before construction, and initialize may set it back to true.
     */
    public static MatchRepository getInstance(){
        if (instance == null) {
            initialLoad = false;
            instance = new MatchRepository();
        }
        return instance;
    }

    private void initialize(){
        teams = new ArrayList<>();
        series = new ArrayList<>();
        matches = new ArrayList<>();
        cmsMatchTypes = new ArrayList<>();
        allMatches = new ArrayList<>();
        // The filter is read once here and used on the next line, so AppPreferences must return a
        // non-null FilterSettings.
        filter = AppPreferences.getInstance(CricketApp.getInstance()).getFilterSettings();
        if(!filter.globalFilter)
            initialLoad = true;

    }

    public FilterSettings getFilter() {
        return filter;
    }

    public void setFilter(FilterSettings filter) {
        this.filter = filter;
    }

    public void setRefreshListener(RefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Rebuilds from a copy of allMatches, so matches returns to the full list; no filters are
     * applied again here.
     */
    public void refresh(){
        if(allMatches != null) {
            List<Match> all = new ArrayList<>();
            all.addAll(allMatches);
            updateMatches(all);
        }
    }

    /**
     * A null list changes nothing. Otherwise the derived lists are cleared and rebuilt as distinct
     * values in first-seen order. For example, a first match with away team 2 and home team 1,
     * then a second with away 3 and home 2, gives teams 2, 1, 3. Each match needs a non-null
     * series, awayTeam and homeTeam.
     */
    public synchronized void updateMatches(List<Match> list){
        if(list != null) {
            teams.clear();
            series.clear();
            matches.clear();
            cmsMatchTypes.clear();
            matches.clear();
            matches.addAll(list);

            ArrayList<Integer> seriesIds = new ArrayList<>();
            ArrayList<Integer> teamIds = new ArrayList<>();

            // extract the series, teams and match types
            for (Match curr : matches) {
                if (!seriesIds.contains(curr.series.id)) {
                    series.add(curr.series);
                    seriesIds.add(curr.series.id);
                }
                if (!teamIds.contains(curr.awayTeam.id)) {
                    teams.add(curr.awayTeam);
                    teamIds.add(curr.awayTeam.id);
                }
                if (!teamIds.contains(curr.homeTeam.id)) {
                    teams.add(curr.homeTeam);
                    teamIds.add(curr.homeTeam.id);
                }
                if(!TextUtils.isEmpty(curr.cmsMatchType)){
                    if (!cmsMatchTypes.contains(curr.cmsMatchType))
                        cmsMatchTypes.add(curr.cmsMatchType);
                }

            }
        }
    }

    /**
     * With a null argument, allMatches is kept but the derived lists and matches are emptied, and
     * an empty list is returned. With globalFilter on, the returned list is the repository's own
     * matches list, not a copy.
     */
    public List<Match> filterMatches(List<Match> matches){
        List<Match> allTheMatches = new ArrayList<>();
        if(matches != null) {
            this.allMatches.clear();
            this.allMatches.addAll(matches);
            allTheMatches.addAll(matches);
        }

        updateMatches(allTheMatches);

        if(!filter.globalFilter){
            return allTheMatches;
        }

        // Each step narrows the result of the one before, so a match must pass every active
        // filter.
        filterByGender();
        filterBySeries();
        filterByTeam();
        filterByFormat();

       return this.matches;
    }

    //region FILTERING
    public void filterBySeries(){
        if(!filter.seriesFilter){
            ArrayList<Match> filtered = new ArrayList<>();
            for(Match curr: matches){
                if(filter.seriesIds.contains(curr.series.id))
                    filtered.add(curr);
            }
            matches = filtered;
        }
    }

    /**
     * Compares hashCodes of cmsMatchType, the same values getFormatTypeIds and StringItem ids use.
     * Matches with no type are dropped while this filter is active.
     */
    public void filterByFormat(){
        if(!filter.formatFilter){
            ArrayList<Match> filtered = new ArrayList<>();
            for(Match curr: matches){
                if(!TextUtils.isEmpty(curr.cmsMatchType)
                        && filter.formatTypes.contains(curr.cmsMatchType.hashCode()))
                    filtered.add(curr);
            }
            matches = filtered;
        }

    }

    /**
     * A match is kept when either its away team or its home team is selected.
     */
    public void filterByTeam(){
        if(!filter.teamFilter){
            ArrayList<Match> filtered = new ArrayList<>();
            for(Match curr: matches){
                if(filter.teamIds.contains(curr.awayTeam.id) ||
                        filter.teamIds.contains(curr.homeTeam.id))
                   filtered.add(curr);
            }
            matches = filtered;
        }
    }

    /**
     * Filters only when exactly one flag is true. When both flags are true or both are false,
     * every match is kept.
     */
    public void filterByGender(){
        if(!(filter.menFilter && filter.womenFilter)){
            // we have a gender filter
            if(filter.menFilter) { // mens only
                ArrayList<Match> filtered = new ArrayList<>();
                for (Match curr : matches) {
                    if (!curr.isWomensMatch)
                        filtered.add(curr);
                }
                matches = filtered;
            }
            else if(filter.womenFilter) {// womens only

                ArrayList<Match> filtered = new ArrayList<>();
                for (Match curr : matches) {
                    if (curr.isWomensMatch)
                        filtered.add(curr);
                }
                matches = filtered;
            }
        }

    }
    //endregion

    //region GETTERS

    public ArrayList<Integer> getSeriesIds(){
        // Distinct series ids of the current matches in first-seen order; after filtering, only
        // the remaining matches count.
        ArrayList<Integer> toReturn = new ArrayList<>();
        for(Match curr: matches){
            if(!toReturn.contains(curr.series.id))
                toReturn.add(curr.series.id);
        }
        return toReturn;
    }
    public ArrayList<Integer> getFormatTypeIds(){
        ArrayList<Integer> toReturn = new ArrayList<>();
        for(Match curr: matches){

            if(!TextUtils.isEmpty(curr.cmsMatchType)) {
                if (!toReturn.contains(curr.cmsMatchType.hashCode()))
                    toReturn.add(curr.cmsMatchType.hashCode());
            }
        }
        return toReturn;
    }
    public ArrayList<Integer> getTeamIds(){
        ArrayList<Integer> toReturn = new ArrayList<>();
        for(Match curr: matches){
            if(!toReturn.contains(curr.awayTeam.id))
                toReturn.add(curr.awayTeam.id);
            if(!toReturn.contains(curr.homeTeam.id))
                toReturn.add(curr.homeTeam.id);
        }
        return toReturn;
    }

    /**
     * Bit 1 means at least one men's match and bit 2 at least one women's match, so an empty list
     * gives 0. The loop stops early once the value reaches 3, because both bits are set.
     */
    public int getGenderFlags(){
        int flags = 0;
        for(Match curr: matches){
            if(curr.isWomensMatch)
                flags |= 2; // women
            else
                flags |= 1; // men

            if(flags == 3)
                break;
        }
        return flags;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    public void setInitialLoad(boolean initialLoad) {
        // Writes the static field, so the value is shared with every later getInstance caller.
        this.initialLoad = initialLoad;
    }


    /**
     * Returns the internal lists themselves, which updateMatches clears and refills in place.
     */
    public List<Series> getSeries() {
        return series;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public List<String> getCmsMatchTypes() {
        return cmsMatchTypes;
    }


    //endregion
}
