/*
 * Assembles a pre-roll VAST ad request URL from a base URL in CricketApp, picked by the live flag.
 * It then appends fixed ad-unit, custom-parameter, size and app query parameters. Callers chain
 * setters on a fresh instance from create(), then call build(). A device ad id, set up once per
 * process through initAdId, is appended only once it holds a non-empty value.
 */
package au.com.belnebex.components.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.CommonUtils;

public class VastAdUrlBuilder {

	private StringBuilder urlBuilder = new StringBuilder();
	private String contentId;
	private String contentType = "vod";
	private String playerWidth = "800";
	private String playerHeight = "450";
	private boolean isLive;
	private static AdIdFetcher adIdInfo;

	private VastAdUrlBuilder() {
	}

	public static VastAdUrlBuilder create() {
		return new VastAdUrlBuilder();
	}

	public VastAdUrlBuilder setContentId(String videoId) {
		this.contentId = videoId;
		return this;
	}

	/**
	 * @param isLive Should be false for VOD, true for live stream.
	 */
	public VastAdUrlBuilder setLive(boolean isLive) {
		this.isLive = isLive;
		// Only true changes the type. False keeps whatever is already set, such as the default vod
		// or an earlier replay.
		if (this.isLive) {
			contentType = isLive ? "live" : "vod";
		}
		return this;
	}

	/**
	 * @param isReplay Marks the content as a replay.
	 */
	public VastAdUrlBuilder setReplay(boolean isReplay) {
		// Order matters: setLive(true) after setReplay(true) turns replay back into live.
		if (isReplay) {
			this.contentType = "replay";
		}
		return this;
	}

	public VastAdUrlBuilder setWidth(int width) {
		// Negative sizes are ignored and keep the 800 by 450 defaults; zero is accepted.
		if (width >= 0) {
			this.playerWidth = width + "";
		}
		return this;
	}

	public VastAdUrlBuilder setHeight(int height) {
		if (height >= 0) {
			this.playerHeight = height + "";
		}
		return this;
	}

	public String build() {
		// The builder is reused, so it is cleared to let build run more than once on one instance.
		urlBuilder.setLength(0);
		String baseUrlText;
		if (isLive) {
			baseUrlText = CricketApp.getPreRollLiveUrl();
		} else {
			baseUrlText = CricketApp.getPreRollVodUrl();
		}
		if (!TextUtils.isEmpty(baseUrlText)) {
			urlBuilder.append(baseUrlText);
		} else {
			// With no base URL configured there is no request at all, and the empty string tells
			// the caller so.
			return "";
		}
		String adunit = "AD_MANAGER_NETWORK_CODE";
		String adEnv = "prod";
		urlBuilder.append("&iu=").append("/").append(adunit).append("/").append("CricketNetworkApp").append("/").append("videos").append("/").append(isLive ? "live" : "ondemand");
		// %3D and %26 are the encoded = and &, so cust_params carries, for example,
		// video_type=live&env=prod as one value.
		urlBuilder.append("&cust_params=video_type").append("%3D").append(contentType).append("%26").append("env").append("%3D").append(adEnv);
		urlBuilder.append("&vid=").append(contentId);
		urlBuilder.append("&playerWidth=").append(playerWidth);
		urlBuilder.append("&playerHeight=").append(playerHeight);
		urlBuilder.append("&idtype=").append("adid");
		urlBuilder.append("&msid=").append("com.cricketnetwork");
		urlBuilder.append("&an=").append("Cricket%20Network");

		// The fetcher runs its task in the background, so URLs built before adId is filled go out
		// without rdid and is_lat.
		if (adIdInfo != null && !TextUtils.isEmpty(adIdInfo.adId)) {
			urlBuilder.append("&rdid=").append(adIdInfo.adId);
			urlBuilder.append("&is_lat=").append(adIdInfo.limitAdTracking);
		}

		CommonUtils.noOp("VAST AD URL : " + urlBuilder.toString());

		return urlBuilder.toString();
	}

	public static void initAdId(Context context) {
		// Only the first call creates a fetcher, so the id is requested once per process.
		if (adIdInfo == null)
			adIdInfo = new AdIdFetcher(context);
	}

	static class AdIdFetcher {
		String adId;
		String limitAdTracking = "0";

		private AdIdFetcher(Context context) {
			AsyncTask task = new AdIdTask(this, context);
			task.execute("");
		}
	}

}
