/*
 * Combines a video panel list and a paged video list into one set of item binders for display.
 * Both child controllers are built with this object as their result listener but share the
 * caller's error listener, so errors go straight out while results are gathered here first.
 * onControllerResult waits until both children hold a model, then builds tiles through
 * PanelTileBuilder and sends one notification to the outer listener. setCategory swaps the video
 * category and returns paging to its start state, and getVideoJson serialises the loaded videos
 * into a fixed-shape JSON string.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.api.model.VideoResponse;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.VideoCategory;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralevik.common.util.OmLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A controller that loads the video panels together with the paged videos.
 */
public class CombinedVideoController extends ControllerBase implements ControllerResultListener
{
   private static final String TAG = "aa";
   private Context context;
   private PanelListController panelController;
   private VideoPagingController videoController;

   /**
    * Tile binders from the last onControllerResult call in which both models were present; null
    * until then.
    */
   private List<ItemBinder> adapters;
   private VideoClickListener panelCallback;

	public CombinedVideoController(final Context ctx, final ControllerResultListener resultListener, final
	ControllerErrorListener errorListener, final VideoClickListener clickListener, PagingController.PagingListener
			pagingListener)
    {
		super(resultListener, errorListener);

		context = ctx;

		panelController = new PanelListController(ctx, this, errorListener, PanelListController.PanelListType.VIDEO);
		videoController = new VideoPagingController(ctx, this, errorListener, pagingListener);
		// Videos are requested forty per page for this screen.
		videoController.setPageSize(40);
		panelCallback = clickListener;
    }

   public void loadAll()
   {
      // Both loads start together, and the order in which they finish does not matter because
      // onControllerResult checks both models.
      panelController.load(getResultListener());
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
		// Runs once per child completion; the first arrival finds the other model still null and
		// does nothing, so the outer listener is told only when both are present.
		if (panelController.getModel() != null && videoController.getModel() != null)
		{
			List<Panel> panels = panelController.getModel().panels;

			// The paging controller's model is cast to VideoResponse to reach its video list.
			List<Video> videos = ((VideoResponse) videoController.getModel()).videos;

			adapters = PanelTileBuilder.buildVideoTiles(context, panels, videos, panelCallback);

			getResultListener().onControllerResult();
		}
   }

   /**
    * @return the data
    */
   public List<ItemBinder> getAdapters()
   {
      return (adapters);
   }

   /**
    * Resetting after the category change puts paging back in START, so the next load builds a
    * start request rather than a page request.
    */
   public void setCategory(VideoCategory vc)
   {
		videoController.setCategory(vc);
		videoController.restart();
   }
   public String getVideoJson()
   {

	   // Null only when there is no video controller; otherwise the currently loaded videos are
	   // serialised.
	   if(videoController != null) {

		   return toVideoJson(((VideoResponse) videoController.getModel()).videos);
	   }else {
		   return null;
	   }
   }
   /**
    * Builds an object with nextPage set to the placeholder "No Data" and a videos array holding
    * one entry per video with a non-empty videoId, with duration always "No Data". Three videos,
    * one with an empty videoId, give two entries. A null or empty list returns null. A failure
    * while building is logged, and whatever was built before it is still serialised.
    */
   private String toVideoJson(List<Video> videos)
   {
	   JSONObject json = null;
	   if (videos != null && videos.size() > 0)
	   {
		   try
		   {
			   json = new JSONObject();
			   JSONObject news = new JSONObject();
			   news.put("total", 100);
			   json.put("nextPage", "No Data");
			   JSONArray jsonArray = new JSONArray();
			   for (Video item : videos)
			   {
				   if (!TextUtils.isEmpty(item.videoId))
				   {
					   JSONObject itemObject = new JSONObject();
					   itemObject.put("videoId", item.videoId);
					   itemObject.put("summary", item.summary);
					   itemObject.put("videoUrl", item.videoUrl);
					   itemObject.put("duration", "No Data");
					   itemObject.put("publishDate", item.publishDate);
					   itemObject.put("premiumContent", item.premiumContent);
					   itemObject.put("id", item.id);
					   itemObject.put("title", item.title);
					   itemObject.put("thumbnailUrl", item.thumbnailUrl);
					   jsonArray.put(itemObject);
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
			   // Serialisation goes through the New Relic JSONObject instrumentation helper.
			   jsonString = JSONObjectInstrumentation.toString(json);
		   }
	   }
	   return jsonString;
   }



}
