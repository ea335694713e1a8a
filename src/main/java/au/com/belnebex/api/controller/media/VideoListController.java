/*
 * Loads paged videos through a VideoPagingController and feeds them, newest first, to a
 * PanelVideoAdapter used as a RecyclerView adapter. When the paging controller has a model,
 * onControllerResult takes that controller's JSON, parses it back into a VideoResponse with Gson,
 * sorts the videos by publish date and gives them to the adapter before notifying the outer
 * listener. setCategory and resetPaging both return the paging controller to its start state.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.ui.adapter.PanelVideoAdapter;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.Collections;
import java.util.List;

/**
 * A controller that handles the loading of a paged, sorted list of videos.
 */
public class VideoListController extends ControllerBase implements ControllerResultListener
{
	private static final String TAG = "ab";
	private Context context;

	private VideoPagingController videoController;
	private PanelVideoAdapter adapter;
	private List<Video> videos;
	private VideoClickListener callback;

	public VideoListController(final Context ctx, final ControllerResultListener resultListener, final ControllerErrorListener errorListener, final VideoClickListener clickListener, PagingController.PagingListener pagingListener, Handler handler)
	{
		super(resultListener, errorListener);

		context = ctx;

		videoController = new VideoPagingController(ctx, this, errorListener, pagingListener);
		// Twenty videos per page for this list.
		videoController.setPageSize(20);
		callback = clickListener;
		// The adapter also receives the paging controller itself.
		adapter = new PanelVideoAdapter(ctx, callback, videoController, handler);
	}

	public void loadVideos()
	{
		videoController.load(getResultListener());
	}

   /*
    * (non-Javadoc)
    *
    * @see au.com.belnebex.api.controller.ControllerResultListener#onControllerResult()
    */
   @Override
   public void onControllerResult()
   {
		if (videoController.getModel() != null)
		{
			String json = videoController.toNextPageJson();
			if (json != null)
			{
				Gson gson = new Gson();
				// Parsing goes through the New Relic Gson instrumentation helper.
				VideoResponse  model = !(gson instanceof Gson) ? gson.fromJson(json, VideoResponse.class) : GsonInstrumentation.fromJson(gson, json, VideoResponse.class);
				if (model != null && model.videos != null)
				{
					videos = sortVideos(model.videos);
					adapter.setVideos(videos);
				}
			}
			// Listeners are notified even when the JSON is null. In that case the previous videos
			// is left in place.
			getResultListener().onControllerResult();
		}
   }

	public RecyclerView.Adapter getRecyclerAdapter()
	{
		return adapter;
	}

	public void setCategory(VideoCategory vc)
	{
		videoController.setCategory(vc);
		videoController.restart();
	}

	public List<Video> getVideos()
	{
		return videos;
	}

	public void resetPaging()
	{
		videoController.restart();
	}
	public void setRefreshing(boolean refreshing)
	{
		// The refreshing flag is passed to the adapter as its has-more flag.
		if(adapter != null)
		{
			adapter.setHasMore(refreshing);
		}
	}
	private List<Video> sortVideos(final List<Video> videos)
	{
		// Sorts the given list in place and returns that same list.
		Collections.sort(videos, (lhs, rhs) -> compareByPublishDate(lhs, rhs));
		return videos;
	}
	// Newest publish date first
	private static int compareByPublishDate(Video lhs, Video rhs)
	{
		// Compares trimmed publish dates as strings, ignoring case, with rhs before lhs for
		// descending order, so "b" sorts ahead of "a"; the result is then clamped to -1, 0 or 1.
		Integer result = (rhs.publishDate.trim().compareToIgnoreCase(lhs.publishDate.trim()));
		if (result > 0)
		{
			result = 1;
		}
		else if (result < 0)
		{
			result = -1;
		}
		else
		{
			result = 0;
		}
		return result;
	}
}
