/*
 * Holds the user's match-filter choices and turns them into JSON text and back for storage.
 * globalFilter turns filtering on or off. For series, format and team, a true flag means no
 * restriction, and a false flag means only the ids in the matching list are kept. MatchRepository
 * applies these rules, and formatTypes holds hashCodes of match-type strings.
 */
package au.com.belnebex.filter;

import android.text.TextUtils;

import au.com.belnebex.util.PanelJsonLoader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSettings {

    /**
     * Defaults are all category flags true, globalFilter and gender flags false, and empty id
     * lists.
     */
    public FilterSettings(){
        seriesIds = new ArrayList<>();
        teamIds = new ArrayList<>();
        formatTypes = new ArrayList<>();
    }
    public List<Integer> seriesIds;
    public List<Integer> teamIds;
    public List<Integer> formatTypes;

    public boolean seriesFilter = true;
    public boolean formatFilter = true;
    public boolean teamFilter = true;
    public boolean allFilter = true;

    public boolean globalFilter;
    public boolean menFilter;
    public boolean womenFilter;


    /**
     * Writes every field, with keys spelled exactly as the field names. If a JSONException occurs,
     * it returns "", and fromJson turns "" back into default settings.
     */
    public String toJson(){
        String ret = "";
        JSONObject json = new JSONObject();
        try {
            json.put("globalFilter", globalFilter);
            json.put("seriesFilter", seriesFilter);
            json.put("teamFilter", teamFilter);
            json.put("formatFilter", formatFilter);
            json.put("allFilter", allFilter);
            json.put("menFilter", menFilter);
            json.put("womenFilter", womenFilter);

            JSONArray series = new JSONArray();
            // The loop variable is an int, so each element is unboxed; a null element would throw
            // a NullPointerException that is not caught here.
            for(int curr: seriesIds){
                series.put(curr);
            }
            json.put("seriesIds", series);

            JSONArray format = new JSONArray();
            for(int curr: formatTypes){
                format.put(curr);
            }
            json.put("formatTypes", format);

            JSONArray team  = new JSONArray();
            for(int curr: teamIds){
                team.put(curr);
            }
            json.put("teamIds", team);
            ret = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * A null or empty string returns the constructor defaults. Any other string is parsed by
     * PanelJsonLoader into a new instance.
     */
    public static FilterSettings fromJson(String filterSettingsJson){
        FilterSettings ret = new FilterSettings();

        if(!TextUtils.isEmpty(filterSettingsJson)){
            PanelJsonLoader<FilterSettings> loader = new PanelJsonLoader<>(new TypeToken<FilterSettings>(){});
            ret = loader.parseJson(filterSettingsJson);
        }

        return ret;
    }
}
