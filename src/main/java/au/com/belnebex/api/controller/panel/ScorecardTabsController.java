/*
 * Requests the full scorecard for one series and match through the base request controller, then
 * derives innings tab descriptions and a match title from the stored response. buildInningsList is
 * the shared step: it reverses the innings order and, when exactly one innings exists, appends a
 * placeholder for the other side using the home and away short names given at construction.
 * getInningsTabs and getMatchTitle both rebuild that list from getResponse() on each call. Before
 * a response arrives they return an empty list and an empty string.
 */
package au.com.belnebex.api.controller.panel;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * This controller is a wrapper on the scorecard to vend tab objects it can be used to populate tabs objects in the scorecards view.
 */

public class ScorecardTabsController extends RequestController<Scorecards> {

    private static final String TAG = "b";
    private String seriesId;
    private String matchFormat;
    private String matchId;
    private String homeTeamShortName;
    private String awayTeamShortName;

    public ScorecardTabsController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId, String matchFormat, String homeTeamShortName, String awayTeamShortName) {
        super(context, resultListener, errorListener);
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.matchFormat = matchFormat;
        this.homeTeamShortName = homeTeamShortName;
        this.awayTeamShortName = awayTeamShortName;
    }

    @Override
    protected Request<Scorecards> createRequest() {
        return RequestFactory.fullScorecard(this, this, seriesId, matchId);
    }

    private boolean hasInnings() {
        return getResponse() != null && getResponse().fullScorecard != null && getResponse().fullScorecard.innings != null && getResponse().fullScorecard.innings.size() > 0;
    }

    private ArrayList<Scorecards.Innings> buildInningsList() {
        ArrayList<Scorecards.Innings> inningsList = new ArrayList<>();
        if (hasInnings()) {
            ArrayList<Scorecards.Innings> innings =  getResponse().fullScorecard.innings;
            // Copied from last to first, so innings 1, 2, 3 come out as 3, 2, 1, and every later
            // step sees the latest innings first.
            for (int i =  innings.size() -1; i >=0; i--) {  inningsList.add(innings.get(i)); }
        }

        // with a single innings, add a placeholder innings for the other team
        if (inningsList.size() == 1) {
            Scorecards.Innings innings = inningsList.get(0);
            String teamName = "";
            if (innings.team != null && !TextUtils.isEmpty(innings.team.shortName)) {
                // The placeholder takes the side that did not bat: away when the innings team
                // matches the home short name ignoring case, and home otherwise. It gets an empty
                // name when the innings has no team.
                if (innings.team.shortName.equalsIgnoreCase(homeTeamShortName) ) {
                    teamName = awayTeamShortName;
                } else {
                    teamName = homeTeamShortName;
                }
            }
            Scorecards.Innings pseudoInnings = new Scorecards.Innings();
            // An innings with id 1 yields a placeholder with id 2 and name "2 Inning".
            pseudoInnings.id = innings.id + 1;
            pseudoInnings.name = pseudoInnings.id + " Inning";
            pseudoInnings.team = new Team();
            pseudoInnings.team.shortName = teamName;
            inningsList.add(pseudoInnings);
        }
        return inningsList;
    }

    public List<InningsTab> getInningsTabs(String selectedBatsmanId) {
        List<InningsTab> inningsTabsList = new ArrayList<>();
        ArrayList<Scorecards.Innings> innings =  buildInningsList();
        int numInnings = innings.size();
        // The non-short-circuit | always calls equalsIgnoreCase, so matchFormat must be non-null
        // even when there are more than two innings.
        boolean showInningsOrdinal = numInnings > 2 | matchFormat.equalsIgnoreCase("test");
        if (numInnings > 0) {
            for (Scorecards.Innings thisInnings : innings) {
                // Null entries and id 0 get no tab, but they still count in numInnings.
                if (thisInnings == null || thisInnings.id == 0) { continue; }
                InningsTab inningsTab = new InningsTab();
                inningsTab.inningsNumber = thisInnings.id ;
                inningsTab.label = describeInnings(thisInnings, showInningsOrdinal);
                // findBatsman parses the id with Integer.parseInt, so a non-empty id that is not a
                // number throws NumberFormatException.
                Scorecards.Batsman selectedBatsman = findBatsman(thisInnings, selectedBatsmanId);
                if (selectedBatsman != null) {
                    inningsTab.isBatting = true;
                    inningsTab.dismissal = selectedBatsman.howOut;
                    inningsTab.videoReplayId = selectedBatsman.videoReplayId;
                }
                inningsTabsList.add(inningsTab);
            }
        }
        //2 tabs for second innings in test matches
        if (numInnings == 3) {
            InningsTab secondInningsTab = createSecondInningsTab(inningsTabsList);
            if (secondInningsTab != null) {
                inningsTabsList.add(secondInningsTab);
            }
        }
        return inningsTabsList;
    }

    private InningsTab createSecondInningsTab(List<InningsTab> tabs) {
        //in case of test matches where there are 2 innings for a team we need to create a second innings tab
        if (tabs != null && tabs.size() > 0) {
            String secondInningsTeam = "NA";
            int inningSize = tabs.size();
            // Tabs arrive latest innings first. With labels "3rd A", "2nd B", "1st A", the last
            // tab's team is A; the loop checks only index 1, finds B, and returns tab 4 labelled
            // "2nd B". If no team differs, the label is "2nd NA".
            String thirdInningsTeam = lastWord(tabs.get(inningSize - 1).label);
            //don't scan the first element.
            for (int i = inningSize - 2;  i > 0; i--) {
                String team = lastWord(tabs.get(i).label);
                if (!team.equalsIgnoreCase(thirdInningsTeam)) {
                    secondInningsTeam = team;
                    break;
                }
            }
            InningsTab secondInnings = new InningsTab();
            secondInnings.inningsNumber = inningSize + 1;
            secondInnings.label =  "2nd " + secondInningsTeam;
            return secondInnings;
        }

        return null;
    }

    private String lastWord(String sentence) {
        String lastWord = "NA";
        // Splits on single spaces. An empty label gives an empty string, and split drops a
        // trailing empty part, so "3rd " gives "3rd".
        String[] components  = sentence.split(" ");
        if (components != null && components.length > 0) {
            lastWord = components[components.length - 1];
        }
        return lastWord;
    }

    private String describeInnings(Scorecards.Innings innings, boolean showInningsOrdinal) {
        StringBuilder label = new StringBuilder();
        if (showInningsOrdinal) {
            // Takes the first character of the name, or '0' when the name is empty, and uses it
            // only when it lies strictly between '0' and '9', so '1' to '8'. A 5 or 6 gives "SO";
            // other digits give the digit and its suffix, so "2 Inning" gives "2nd". Otherwise the
            // id and its suffix are used.
            char firstDigit = !TextUtils.isEmpty(innings.name) ? innings.name.toCharArray()[0] : '0';
            boolean isNumber =  firstDigit > '0' && firstDigit < '9'  ?  true : false;
            if (isNumber) {
                if (firstDigit == '5' || firstDigit == '6') {
                    label.append("SO");
                } else {
                    label.append(firstDigit);
                    label.append(ordinalSuffix(Integer.parseInt(firstDigit + "")));
                }
            } else {
                label.append(innings.id);
                label.append(ordinalSuffix(innings.id));
            }

            label.append(" ");
        }

        if (innings.team != null && !TextUtils.isEmpty(innings.team.shortName)) {
            label.append(innings.team.shortName);
        }
        return label.toString();
    }

    private Scorecards.Batsman findBatsman(Scorecards.Innings innings, String batsmanId) {
        if (!TextUtils.isEmpty(batsmanId)) {
            // Batsmen are matched by numeric id and the first match wins. An empty or null id
            // returns null without a search.
            int selectedBatsmanId  = Integer.parseInt(batsmanId);
            if (innings.batsmen != null) {
                for (Scorecards.Batsman batsman : innings.batsmen) {
                    if (batsman.id  == selectedBatsmanId)
                        return batsman;
                }
            }
        }
        return null;
    }

    public String getMatchTitle() {
        ArrayList<Scorecards.Innings> innings =  buildInningsList();
        StringBuilder titleBuilder = new StringBuilder();
        if (innings.size() > 0) {
            String lastTeamShortName = "";
            int numTeams = 0;
            // Team names are taken in list order, skipping null entries, id 0 and missing names,
            // and a name equal to the previous one is skipped. Innings teams A, A, B therefore
            // give "A v B", and fewer than two distinct names give an empty string.
            for (Scorecards.Innings inning : innings) {
                if (inning == null || inning.id == 0)
                    continue;
                if (inning.team != null && !TextUtils.isEmpty(inning.team.shortName)) {
                    if (lastTeamShortName.equalsIgnoreCase(inning.team.shortName)) {
                        continue;
                    }
                    lastTeamShortName = inning.team.shortName;
                    titleBuilder.append(lastTeamShortName);
                    if (numTeams == 0) {
                        titleBuilder.append(" v ");
                    }
                    numTeams++;
                    if (numTeams ==2) { break; }
                }
            }
            if (numTeams < 2) {
                return "";
            }
        }
        return titleBuilder.toString();
    }

    private String ordinalSuffix(int number) {
        String suffix = "";
        // Any number not listed gets "th", and 5 and 6 get no suffix.
        switch (number) {
            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
            case 5:
            case 6:
                suffix = "";
                break;
            default:
                suffix = "th";
        }

        return suffix;
    }

    /**
     * isBatting, dismissal and videoReplayId are set only when the selected batsman appears in
     * that innings. The extra second-innings tab fills only label and inningsNumber.
     */
    public final static class InningsTab {
        public String label;
        public int inningsNumber;
        public boolean isBatting;
        public String dismissal;
        public String videoReplayId;
    }
}
