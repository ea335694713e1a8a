/*
 * Keeps the app's account state (sign-in flag, AVS link flag and the latest location request) and
 * writes profile fields to the Gigya account through accounts.setAccountInfo. isStreamingDisabled,
 * getCountry and getConfigController all read the controller stored by startConfigRequest, so
 * until that has run they give false, "" and null. The static helpers convert between prefixed
 * team labels such as "BBL - Heat" and numeric id strings using CricketApp's team lists.
 * sendBblTeam relies on teamIdToName so that the account stores the label rather than the id.
 */
package au.com.belnebex;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.config.LocationController;
import au.com.belnebex.api.model.Team;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.bralevik.common.util.OmLogger;

import java.util.Iterator;
import java.util.List;

public class AccountController {

	/**
	 * Replaced on each startConfigRequest call and null until the first one.
	 */
	private LocationController configController;
	private boolean loggedIn;
	private boolean avsLinked;
	private Context context;

	public AccountController(Context context) {
		this.context = context;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		// the home ladder's series follows the sign-in state (a sign-in or a restored session)
		if (CricketApp.getDataManager() != null) {
			CricketApp.getDataManager().refreshTheme();
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Set once the Gigya account is linked to an AVS id in this run.
	 */
	public void setAvsLinked(boolean avsLinked) {
		this.avsLinked = avsLinked;
	}

	public boolean isAvsLinked() {
		return avsLinked;
	}

	/**
	 * Streams are withheld where the location lookup puts the user on the blacklist.
	 */
	public boolean isStreamingDisabled() {
		// Returns false until a request has been started and has a result, and only a LOC value of
		// exactly "BLACKLIST" (case-sensitive) disables streams.
		return configController != null && configController.hasResult()
				&& "BLACKLIST".equals(configController.getResult().LOC);
	}

	public LocationController startConfigRequest(ControllerResultListener resultListener, ControllerErrorListener errorListener) {
		configController = attachController(new LocationController(context, resultListener, errorListener));
		return configController;
	}

	/**
	 * Links each request controller back to this account holder before handing it out. The generic
	 * type lets the caller keep the concrete controller type.
	 */
	private <T extends RequestController<?>> T attachController(T controller) {
		controller.setAccountController(this);
		return controller;
	}

	public String getCountry() {
		return configController != null ? configController.getCountry() : "";
	}

	/**
	 * The response is only written to the debug log, so callers get no success or failure signal.
	 */
	public static void sendAvsId(String avsId) {
		GSResponseListener responseHandler = (method, response, context) -> onAvsIdResponse(method, response, context);

		GSAPI gsapi = CricketApp.getSocialManager().getApi();
		GSObject request = new GSObject();
		GSObject gsData = new GSObject();
		gsData.put("avsID", avsId);
		request.put("data", gsData);

		gsapi.sendRequest("accounts.setAccountInfo", request, true, responseHandler, null);
	}

	private static void onAvsIdResponse(String method, GSResponse response, Object context) {
		OmLogger.debug("AVSLoginController ", response.getResponseText());
	}

	public static void sendBblTeam(String teamIdArg) {
		String teamId = teamIdArg;

		// An id of "0" is turned into "" so teamIdToName yields "" and bbl_team is sent empty.
		// Null or empty ids take the same path and also send "".
		if (!TextUtils.isEmpty(teamId)) {
			if (teamId.equalsIgnoreCase("0")) {
				teamId = "";
			}
		}

		GSResponseListener responseHandler = (method, response, context) -> onBblTeamResponse(method, response, context);

		GSAPI gsapi = CricketApp.getSocialManager().getApi();
		GSObject request = new GSObject();
		GSObject gsData = new GSObject();

		// A non-numeric id makes teamIdToName throw NumberFormatException before any request is
		// built.
		String name = teamIdToName(teamId);
		gsData.put("bbl_team", name);
		request.put("data", gsData);

		gsapi.sendRequest("accounts.setAccountInfo", request, true, responseHandler, null);
	}

	private static void onBblTeamResponse(String method, GSResponse response, Object context) {
		OmLogger.debug("AVSLoginController ", response.getResponseText());
	}

	/**
	 * Only labels with a "WBBL - " or "BBL - " prefix are looked up. For example, "BBL - Heat" is
	 * cut to "Heat", matched case-insensitively in getTeams(true), and that team's id comes back
	 * as a string such as "7". Unprefixed, unknown, null or empty names return "".
	 */
	public static String teamNameToId(String teamName) {
		String teamId = "";

		if (!TextUtils.isEmpty(teamName)) {
			List<Team> teams = null;
			final String WBBL = "WBBL - ";
			final String BBL = "BBL - ";

			if (teamName.startsWith(WBBL)) {
				teams = CricketApp.getInstance().getTeams(false);
				teamName = teamName.substring(WBBL.length()).trim();
			} else if (teamName.startsWith(BBL)) {
				teamName = teamName.substring(BBL.length()).trim();
				teams = CricketApp.getInstance().getTeams(true);
			}

			if (teams != null) {
				for (Team team : teams) {
					if (team.name.equalsIgnoreCase(teamName)) {
						teamId = "" + team.id;
						break;
					}
				}
			}
		}

		return teamId;
	}

	public static String teamIdToName(String teamIdString) {

		String name = "";
		if (!TextUtils.isEmpty(teamIdString)) {
			// Throws NumberFormatException for non-numeric input such as "abc".
			int teamId = Integer.parseInt(teamIdString);
			List<Team> teams = CricketApp.getInstance().getTeams(true);

			if (teams != null) {
				for (Team team : teams) {
					if (team.id == teamId) {
						// The BBL clubs are searched first. For example, a matching id yields
						// "BBL - " + team.name, and a WBBL club "WBBL - " + team.name.
						name = "BBL - " + team.name;
						break;
					}
				}
			}

			// The second list is searched only when the first gave no match, so an id present in
			// both lists resolves to the "BBL - " label.
			teams = CricketApp.getInstance().getTeams(false);

			if (teams != null && name.isEmpty()) {
				for (Team team : teams) {
					if (team.id == teamId) {
						name = "WBBL - " + team.name;
						break;
					}
				}
			}
		}
		return name;
	}

	/**
	 * Sets the field directly instead of calling setLoggedIn, so refreshTheme is not triggered
	 * here. errorListener is not used, and resultListener, if given, is called synchronously.
	 */
	public void logout(ControllerResultListener resultListener, ControllerErrorListener errorListener) {
		loggedIn = false;
		PushTagManager.getInstance().setAlias("");

		if (resultListener != null) {
			resultListener.onControllerResult();
		}
	}

	public LocationController getConfigController() {
		return configController;
	}
}
