/*
 * Loads ball-by-ball commentary for one innings of a match and turns each comment that carries a
 * video replay id into a highlight video. When a response arrives, buildVideos chooses the run and
 * wicket clip durations from which team is batting, collects replay videos in over-and-ball order,
 * and rebuildItems refills both the items list and the binder adapter under the current filter.
 * Once loaded is true, setFilter can refilter the videos already built without a new request.
 * toNextPageJson serialises the current items and writes each video id only once.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Comment;
import au.com.belnebex.api.model.CommentaryResponse;
import au.com.belnebex.api.model.CommentedBall;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.api.model.MediaExtraAttributes;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderTypeAdapter;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.binder.MediaHighlightsBinder;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinder;
import au.com.belnebex.ui.listener.UiListener;

import com.android.volley.Request;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request controller that handles the loading of Commentary for a match.
 */
public class CommentaryController extends RequestController<CommentaryResponse>
{
	private static final String TAG = "au.com.belnebex.api.controller.media.a";
	private BinderTypeAdapter adapter;
    /**
     * Videos taken from the latest response and rebuilt on every load; filtering always reads from
     * this list.
     */
    private List<Video> videos = new ArrayList<>();
	/**
	 * Media items kept in the same order as the adapter's binders; both are rebuilt together.
	 */
	private List<MediaItem> items;
    private Video firstVideo;

	private UiListener binderHost;
	private boolean isFirstPage;
	private MediaListViewBinder.MediaViewType viewType;
	private String seriesId;
	private String matchId;
	private int inningsNumber;
	private int filterId;
	private int teamId;
	private int maxCount;
	private boolean loaded;
	/**
	 * Durations in effect for run and wicket clips; buildVideos may swap them relative to the
	 * defaults.
	 */
	private int runDuration;
	/**
	 * Constructor values are kept so each swap is computed from the originals and repeated loads
	 * cannot compound it.
	 */
	private int defaultRunDuration;
	private int wicketDuration;
	private int defaultWicketDuration;

	public CommentaryController(
			Context context,
			ControllerResultListener resultListener,
			ControllerErrorListener errorListener,
			UiListener binderHost,
			String matchId,
			String seriesId,
			int inningsNumber,
			int filterId,
			int teamId,
			int maxCount,
			int runDuration,
			int wicketDuration
	)
    {
        super(context, resultListener, errorListener);

		items = new ArrayList<>();
		List<ItemBinder> data = new ArrayList<>();

		// The adapter starts empty and is refilled in place by rebuildItems, so a caller can keep
		// the instance returned by getAdapter.
		adapter = new BinderTypeAdapter(context, data);

		this.binderHost = binderHost;
		isFirstPage = true;
		viewType = MediaListViewBinder.MediaViewType.ONE_BY_ONE;
		this.seriesId = seriesId;
		this.matchId = matchId;
		this.inningsNumber = inningsNumber;
		this.filterId = filterId;
		this.maxCount = maxCount;
		// Stays false until the first response has been handled; setFilter depends on it.
		loaded = false;

		this.runDuration = runDuration;
		this.defaultRunDuration = runDuration;

		this.wicketDuration = wicketDuration;
		this.defaultWicketDuration = wicketDuration;
		this.teamId = teamId;
    }

	public BinderTypeAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected Request<CommentaryResponse> createRequest()
    {
        // Only match, series and innings vary; the other arguments are always 0, an empty string
        // and 0.
        return (RequestFactory.comments(
		        this,
		        this,
		        matchId,
		        seriesId,
		        inningsNumber,
		        0,
		        "",
		        0
        ));
    }
	@Override
	public void onModelLoaded(CommentaryResponse model)
	{
		// Videos and items are rebuilt before the base class handling runs, so the adapter already
		// holds the new binders at that point.
		onCommentaryLoaded(model);
    }
    public void onCommentaryLoaded(CommentaryResponse model)
    {
        buildVideos(model);
		super.onModelLoaded(model);
        // Set last, so setFilter rebuilds only after a response has been fully handled.
        loaded = true;
    }
	/**
	 * Serialises the current filtered items into an object with a placeholder nextPage and a
	 * videos array. Items with an empty video id are skipped, and a repeated id is written once,
	 * so two items sharing id A produce one entry. A non-empty series name is wrapped in a
	 * one-element series array with id "0". Empty items still give an object with an empty array.
	 */
	public String toNextPageJson()
	{
		JSONObject json = null;
		if (items != null)
		{
			try
			{
				json = new JSONObject();
				JSONObject news = new JSONObject();
				news.put("total", 100);
				json.put("nextPage", "No Data");
				JSONArray jsonArray = new JSONArray();
				List<String> videoIds = new ArrayList<>();
				for (MediaItem item : items)
				{
					if (!TextUtils.isEmpty(item.getVideoId()))
					{
						// videoIds records ids already written, so a duplicate is skipped with one
						// linear list lookup per item.
						if (!videoIds.contains(item.getVideoId()))
						{
							videoIds.add(item.getVideoId());
							JSONObject itemObject = new JSONObject();
							itemObject.put("videoId", item.getVideoId());
							itemObject.put("summary", item.getSummary());
							itemObject.put("videoUrl", item.getVideoUrl());
							itemObject.put("duration", item.getDuration());
							itemObject.put("publishDate", item.getPublishDate());
							itemObject.put("premiumContent", item.isPremiumContent());
							itemObject.put("id", item.getId());
							itemObject.put("title", item.getTitle());
							itemObject.put("thumbnailUrl", item.getThumbnailUrl());
							itemObject.put("isOptusExclusiveContent", false);
							String seriesName = item.getSeriesName();
							if (!TextUtils.isEmpty(seriesName))
							{
								JSONArray seriesArray = new JSONArray();
								JSONObject seriesObject = new JSONObject();
								seriesObject.put("id", "0");
								seriesObject.put("name", seriesName);
								seriesArray.put(seriesObject);
								itemObject.put("series", seriesArray);
							}
							jsonArray.put(itemObject);
						}
					}
				}
				json.put("videos", jsonArray);
			}
			catch (Exception e)
			{
				OmLogger.error(TAG, "---Video-Next-Json-Creation---" + e);
			}
		}
		String jsonString = null;
		if (json != null)
		{
			if (!(json instanceof JSONObject))
			{
				jsonString = json.toString();
			}
			else
			{
				jsonString = JSONObjectInstrumentation.toString(json);
			}
		}
		return jsonString;
	}
    private void buildVideos(CommentaryResponse model)
    {
        videos.clear();
        // Only the first innings in the response is used, both for the batting-team check and for
        // the overs.
        boolean hasInnings = hasInnings(model);
        if (hasInnings)
		{
            if (!TextUtils.isEmpty(model.commentary.innings.get(0).teamId))
			{
                // When the configured team is not the batting team, the run and wicket durations
                // swap. Defaults of 10 and 20 become run 20 and wicket 10. A non-numeric teamId
                // makes Integer.parseInt throw NumberFormatException.
                if (teamId != Integer.parseInt(model.commentary.innings.get(0).teamId))
				{
                    runDuration = defaultWicketDuration;
                    wicketDuration = defaultRunDuration;
                }
				else
				{
                    runDuration = defaultRunDuration;
                    wicketDuration = defaultWicketDuration;
                }
            }
			else
			{
                // With no team id on the innings, the defaults apply.
                runDuration = defaultRunDuration;
                wicketDuration = defaultWicketDuration;
            }
        }
        if (hasInnings && model.commentary.innings.get(0).overs != null && !model.commentary.innings.get(0).overs.isEmpty())
        {
            for (CommentedOver over : model.commentary.innings.get(0).overs)
            {
                int overNumber, ballNumber;

                // Null overs, balls and comments are skipped one by one, so a single null entry
                // does not stop the build.
                if (over == null)
                {
                    continue;
                }
                if (over.balls != null)
                {
                    // Over numbers are shifted down by one, so over 1, ball 3 later shows as "0.3"
                    // in publishDate.
                    overNumber = over.number - 1;
                    for (CommentedBall ball : over.balls)
                    {
                        if (ball == null)
                        {
                            continue;
                        }
                        if (ball.comments != null)
                        {
                            ballNumber = ball.ballNumber;
                            for (Comment comment : ball.comments)
                            {
                                if (comment == null)
                                {
                                    continue;
                                }
                                // Only comments with a replay id become videos.
                                if (!TextUtils.isEmpty(comment.videoReplayId))
                                {
                                    videos.add(createVideo(comment, overNumber, ballNumber));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Items are rebuilt even when no videos were found, which leaves both the list and the
        // adapter empty.
        rebuildItems();
    }
	/**
	 * False when the model, commentary or innings is null, or when innings is empty.
	 */
	private boolean hasInnings(CommentaryResponse model)
	{
		return model != null && model.commentary != null && model.commentary.innings != null && model.commentary.innings.size() > 0;
	}
    /**
     * Clears and refills items and adapter in one pass so their positions match. Filter 0 keeps
     * every video; 1 keeps summary "4", 2 keeps "6" and 4 keeps "w", all ignoring case; any other
     * value keeps none. Each kept video becomes a highlighted item wrapped in a
     * MediaHighlightsBinder.
     */
    private void rebuildItems()
    {
        items.clear();
        adapter.clear();
        // A firstVideo, when set, leads the list only under filter 0.
        if (firstVideo != null && filterId == 0)
		{
            MediaItem item = new VideoItem(firstVideo);
            item.setHighlighted(true);
            items.add(item);
			adapter.add(new MediaHighlightsBinder(item, binderHost));
        }
        for (Video v : videos)
		{
            if (filterId == 0)
			{
                MediaItem item = new VideoItem(v);
                item.setHighlighted(true);
                items.add(item);
				adapter.add(new MediaHighlightsBinder(item, binderHost));
            }
			else
			{
				if ( (filterId == 1 && v.summary.equalsIgnoreCase("4")) || (filterId == 2 && v.summary.equalsIgnoreCase("6")) || (filterId == 4 && v.summary.equalsIgnoreCase("w")) )
				{
					MediaItem item = new VideoItem(v);
					item.setHighlighted(true);
					items.add(item);
					adapter.add(new MediaHighlightsBinder(item, binderHost));
				}
            }
        }
    }
    /**
     * Both id and videoId take the replay id, videoUrl is empty and publishDate holds the
     * over.ball position. Wickets get summary "w", the wicket duration and a series name such as
     * "FOW: 3-120" from the wicket count and team score. Other balls take the runs text as
     * summary, or "u" when runs is empty, together with the run duration.
     */
    private Video createVideo(Comment c, int overNumber, int ballNumber)
    {
        Video v = new Video();
        v.id = c.videoReplayId;
        v.videoId = c.videoReplayId;
        v.duration = "";
        v.publishDate = "";

        v.videoUrl = "";
        v.thumbnailUrl = c.thumbnailURL;
        v.videoStillUrl = c.videoStillURL;
        v.series = new ArrayList<>();
        MediaExtraAttributes.Series series = new MediaExtraAttributes.Series();
        v.series.add(series);
        String batsman = c.batsmanName == null ? "" : c.batsmanName;
        String bowler = c.bowlerName == null ? "" : c.bowlerName;
        v.publishDate = overNumber + "." + ballNumber;
        if (c.isFallOfWicket)
        {
            if (c.wicketSummary != null)
            {
                if (!TextUtils.isEmpty(c.wicketSummary.batsmanName))
                {
                    // Gives a title such as "X 45 (60)", meaning runs then balls faced, with the
                    // dismissal method added on a new line below.
                    v.title = c.wicketSummary.batsmanName + " " + c.wicketSummary.batsmanRuns + " (" + c.wicketSummary.ballsFaced + ")";
                }
                if (!TextUtils.isEmpty(c.wicketSummary.batsmanName))
                {
                    v.title = v.title + "\n" + c.wicketSummary.dismissalMethod;
                }
            }
            series.name = "FOW: ";
            v.duration = "" + wicketDuration;
            series.name = series.name + c.wickets + "-" + c.battingTeamScore;
            v.summary = "w";
        }
        else
        {
            if (!TextUtils.isEmpty(c.runs))
            {
                // runs is matched by containment with "4" checked first, so "4" gets the FOUR
                // prefix, "6" gets SIX, and a value such as "1" gets no prefix.
                if (c.runs.contains("4"))
                {
                    v.title = "FOUR: ";
                }
                else if (c.runs.contains("6"))
                {
                     v.title = "SIX: ";
                }
                if (!TextUtils.isEmpty(batsman) && !TextUtils.isEmpty(bowler))
                {
                    // Appends bowler then batsman, giving for example "FOUR: B to A"; with no
                    // prefix the title starts at the bowler.
                    v.title = (v.title == null ? "" : v.title) + bowler + " to " + batsman;
                }
                v.summary = c.runs;
                // Run balls carry an empty series name; only wickets fill it.
                series.name = "";
            }
            else
            {
                if (!TextUtils.isEmpty(batsman) && !TextUtils.isEmpty(bowler))
                {
                    v.title = (v.title == null ? "" : v.title) + bowler + " to " + batsman;
                }
                v.summary = "u";
            }
            v.duration = "" + runDuration;
        }
        return v;
    }

	/**
	 * Stores the filter, and once a response has been handled it rebuilds items from the existing
	 * videos and notifies the result listener with no new request. Before that, the stored filter
	 * is applied when the first response arrives.
	 */
	public void setFilter(int position)
	{
		filterId = position;
		if (loaded)
		{
			rebuildItems();
			getResultListener().onControllerResult();
		}
	}
	public boolean isLoaded()
	{
		return loaded;
	}
}
