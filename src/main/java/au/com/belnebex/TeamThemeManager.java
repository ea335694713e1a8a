/*
 * Holds the user's selected team and turns it into UI theming: drawable resource ids looked up by
 * name, a theme colour, text colour state lists and a tab background. selectTeam,
 * clearSelectedTeam and refreshTheme change the team and then rebuild the colour state lists, so
 * those getters reflect the last team change. The theme colour is the team's parsed colour, or the
 * app accent colour when there is no team or the colour cannot be parsed. Drawable lookups remap
 * some team ids before building the resource name, and they cache the ids that resolve.
 */
package au.com.belnebex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.HashMap;

public class TeamThemeManager {
    private static final String TAG = TeamThemeManager.class.getSimpleName();

    private Context context;
    private String packageName;
    private Team team;
    /**
     * Static, so every instance shares it; a constructor on a medium screen sets it to 82, and
     * nothing here sets it back.
     */
    public static int tabWidth = 72;
    /**
     * Maps resource names to ids, holding only names that resolved.
     */
    private HashMap<String, Integer> drawableIdCache;
    private HashMap<Integer, Integer> teamIdRemap;
    private HashMap<String, String> shopUrls;
    private int standingsSeriesId;
    private ColorStateList secondaryTextColors;
    private ColorStateList tabTextColors;
    private SeriesItem featuredSeries;
    private SeriesItem bblSeries;
    private SeriesItem wbblSeries;
    private Paint bitmapPaint;
    private Paint whitePaint;
    private Paint colourPaint;

    public TeamThemeManager(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        drawableIdCache = new HashMap<String, Integer>();
        shopUrls = new HashMap<String, String>();
        // Maps team ids to the ids used in drawable resource names
        teamIdRemap = new HashMap<Integer, Integer>();
        teamIdRemap.put(344, 241);
        teamIdRemap.put(343, 239);
        teamIdRemap.put(346, 240);
        teamIdRemap.put(342, 236);
        teamIdRemap.put(341, 237);
        teamIdRemap.put(345, 215);
        teamIdRemap.put(347, 216);
        teamIdRemap.put(348, 238);

        if (CommonUtils.isMediumScreen(context)) {
            tabWidth = 82;
        }

        // Shop URLs for each team
        shopUrls.put("Adelaide Strikers", "http://shop.bigbash.com.au/strikers/");
        shopUrls.put("Brisbane Heat", "http://shop.bigbash.com.au/heat/");
        shopUrls.put("Hobart Hurricanes", "http://shop.bigbash.com.au/hurricanes/");
        shopUrls.put("Melbourne Renegades", "http://shop.bigbash.com.au/renegades/");
        shopUrls.put("Melbourne Stars", "http://shop.bigbash.com.au/stars/");
        shopUrls.put("Perth Scorchers", "http://shop.bigbash.com.au/scorchers/");
        shopUrls.put("Sydney Sixers", "http://shop.bigbash.com.au/6ers/");
        shopUrls.put("Sydney Thunder", "http://shop.bigbash.com.au/thunder/");

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        colourPaint = new Paint();
        colourPaint.setColor(CricketApp.getInstance().getAccentColor());
        colourPaint.setStyle(Paint.Style.FILL);

        // Builds the colour lists once with no team selected, so they start out on the accent
        // colour.
        rebuildColorStates();
    }

    /**
     * Needs a selected team, since it reads team.id; returns true only for ids that are keys of
     * teamIdRemap.
     */
    public boolean isSeasonActive() {
        return teamIdRemap.containsKey(team.id);
    }

    public int getTabDrawableId(int teamId) {
        // For example, 344 maps to 241 and gives "_241_tab", while an id not in the map, such as
        // 10, gives "_10_tab".
        teamId = teamIdRemap.containsKey(teamId) ? teamIdRemap.get(teamId) : teamId;
        return getDrawableId("_" + teamId + "_tab");
    }

    public int getLogoDrawableId(int teamId) {
        teamId = teamIdRemap.containsKey(teamId) ? teamIdRemap.get(teamId) : teamId;
        return getDrawableId("_" + teamId + "_logo");
    }

    public int getBackgroundDrawableId(int teamId) {
        teamId = teamIdRemap.containsKey(teamId) ? teamIdRemap.get(teamId) : teamId;
        return getDrawableId("_" + teamId + "_bg");
    }

    public int getDrawerBackgroundDrawableId(int teamId) {
        teamId = teamIdRemap.containsKey(teamId) ? teamIdRemap.get(teamId) : teamId;
        return getDrawableId("_" + teamId + "_drawer_bg");
    }

    public int getDrawableId(String resId) {
        if (drawableIdCache.containsKey(resId)) {
            return drawableIdCache.get(resId);
        }
        // getIdentifier returns 0 when no drawable has that name. Only positive ids are cached, so
        // a missing name is looked up again on each call and 0 is returned.
        int resource = context.getResources().getIdentifier(resId, "drawable", packageName);
        if (resource > 0) {
            drawableIdCache.put(resId, resource);
        }
        return resource;
    }

    public Team getTeam() {
        return team;
    }

    public String getShopUrl() {
        Team team = getTeam();
        // Keyed by the team's display name; no team or an unknown name falls back to the general
        // shop URL.
        return team != null && shopUrls.containsKey(team.name) ? shopUrls.get(team.name) :
                "https://shop.belnebex.com.au/";
    }

    public Drawable getTintedDrawable(int resId, int color) {
        // mutate keeps the colour filter from reaching other drawables loaded from the same
        // resource. A colour of 0 leaves the drawable with no filter, while any other colour is
        // multiplied into its pixels.
        Drawable drawable = ViewUtils.getDrawable(context, resId).mutate();

        drawable.clearColorFilter();
        if (color != 0) {
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    public int getTeamColor(Team team) {
        return team != null ? parseColour(team.teamColour) : 0;
    }

    public int parseColour(String teamColor) {
        // Returns 0 for null, empty or unparseable input, so 0 doubles as "no colour", and a
        // parsed fully transparent black cannot be told apart from it.
        int colour = 0;
        if (!TextUtils.isEmpty(teamColor)) {
            try {
                colour = Color.parseColor(teamColor);
            } catch (IllegalArgumentException e) {
                OmLogger.verbose(TAG, e.toString());
            }
        }
        return colour;
    }

    public void clearSelectedTeam() {
        // Stores 0 as the favourite, which selectTeam treats as no team.
        AppPreferences.getInstance(context).setFavouriteClubTeam(0);
        team = null;
        rebuildColorStates();
    }

    public void selectTeam(int teamId) {
        // Ids of 0 or less store nothing and leave the current team as it is. The getTeams(false)
        // list is searched after getTeams(true), so a match there wins. An id found in neither
        // list leaves the previous team selected, and the colour lists are rebuilt in every case.
        if (teamId > 0) {
            AppPreferences.getInstance(context).setFavouriteClubTeam(teamId);

            if (CricketApp.getInstance().getTeams(true) != null) {
                for (final Team team : CricketApp.getInstance().getTeams(true)) {
                    if (team.id == teamId) {
                        this.team = team;
                        break;
                    }
                }
            }

            if (CricketApp.getInstance().getTeams(false) != null) {
                for (final Team team : CricketApp.getInstance().getTeams(false)) {
                    if (team.id == teamId) {
                        this.team = team;
                        break;
                    }
                }
            }
        }

        rebuildColorStates();
    }

    public int getThemeColor() {
        int colour = 0;
        if (team != null) {
            colour = parseColour(team.teamColour);
        }

        // Falls back to the accent colour when there is no team, no colour string, or a colour
        // that does not parse.
        if (colour == 0) {
            colour = CricketApp.getInstance().getAccentColor();
        }
        return colour;
    }

    public void refreshTheme() {
        int teamId = AppPreferences.getInstance(context).getFavouriteClubTeam();
        // When logged in, a favourite id that is a key of teamIdRemap picks the WBBL series id and
        // any other id picks the BBL one; when logged out, the featured series id is always used.
        // The team is selected afterwards, which also rebuilds the colours.
        if (CricketApp.getInstance().isLoggedIn()) {
            standingsSeriesId = teamIdRemap.containsKey(teamId) ? CricketApp.getInstance().getWbblSeriesId() : CricketApp.getInstance().getBblSeriesId();
        } else {
            standingsSeriesId = CricketApp.getInstance().getFeaturedSeriesId();
        }
        selectTeam(teamId);
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public ColorStateList getSecondaryTextColors() {
        return secondaryTextColors;
    }

    public StateListDrawable createTabBackground() {
        float radius = CommonUtils.dpToPx(context, 6);
        int themeColor = getThemeColor();
        int greyColor = Color.GRAY;

        GradientDrawable themeShape = new GradientDrawable();
        themeShape.setColor(themeColor);
        themeShape.setCornerRadius(radius);

        GradientDrawable greyShape = new GradientDrawable();
        greyShape.setColor(greyColor);
        greyShape.setCornerRadius(radius);

        StateListDrawable drawable = new StateListDrawable();
        // The first state set that matches the view wins, so the empty set, which matches
        // anything, must stay last. Focused, pressed or disabled tabs get grey, and all others get
        // the theme colour.
        drawable.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, greyShape);
        drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, greyShape);
        drawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, greyShape);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, greyShape);
        drawable.addState(new int[]{}, themeShape);

        return drawable;
    }

    public int getStandingsSeriesId() {
        return standingsSeriesId;
    }

    public SeriesItem getFeaturedSeries() {
        return featuredSeries;
    }

    public SeriesItem setFeaturedSeries(SeriesItem featuredSeries) {
        // Keeps only the first non-null series given; later calls ignore the argument and return
        // the stored series. The BBL and WBBL setters below work the same way.
        if (featuredSeries != null && this.featuredSeries == null) {
            this.featuredSeries = featuredSeries;
        }
        return this.featuredSeries;
    }

    public SeriesItem getBblSeries() {
        return bblSeries;
    }

    public SeriesItem setBblSeries(SeriesItem bblSeries) {
        if (bblSeries != null && this.bblSeries == null) {
            this.bblSeries = bblSeries;
        }
        return this.bblSeries;
    }

    public SeriesItem getWbblSeries() {
        return wbblSeries;
    }

    public SeriesItem setWbblSeries(SeriesItem wbblSeries) {
        if (wbblSeries != null && this.wbblSeries == null) {
            this.wbblSeries = wbblSeries;
        }
        return this.wbblSeries;
    }

    private void rebuildColorStates() {
        // A ColorStateList uses the first matching row, so selected, pressed or checked tabs take
        // the theme colour and everything else takes the grey.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_empty},
                new int[]{}  // default
        };

        int activeColor = getThemeColor();
        int inactiveColor = ViewUtils.getColor(context, R.color.tab_pid_text_grey);

        int[] colors = new int[]{
                activeColor,
                activeColor,
                activeColor,
                inactiveColor,
                inactiveColor
        };

        tabTextColors = new ColorStateList(states, colors);


        // The reverse of the tab colours: grey when selected, pressed or checked, and the theme
        // colour otherwise.
        int[][] secondaryStates = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_empty},
                new int[]{}  // default
        };

        int secondaryInactiveColor = ViewUtils.getColor(context, R.color.tab_pid_text_grey);
        int secondaryActiveColor = getThemeColor();

        int[] secondaryColors = new int[]{
                secondaryInactiveColor,
                secondaryInactiveColor,
                secondaryInactiveColor,
                secondaryActiveColor,
                secondaryActiveColor
        };

        secondaryTextColors = new ColorStateList(secondaryStates, secondaryColors);

    }
}
