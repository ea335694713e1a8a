/*
 * Coordinates a match-videos controller and a paged news controller, choosing which to load and
 * wait for by mode: 1 uses only the paged one, 2 only the live one, and any other value both. Both
 * children report back here, and onControllerResult forwards one notification once every model the
 * mode needs is present. The first paged load clears the shared NewsResponseHolder and loads from
 * the start; later calls ask for an update instead.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.util.NewsResponseHolder;

/**
 * A controller that loads live and paged media data depending on its mode.
 */
public class MatchMediaController extends ControllerBase implements ControllerResultListener
{
	private int mode;
	private MatchVideosController liveController;
	private NewsPagingController pagedController;
	/**
	 * Cleared on the first paged load, after which loadData requests updates rather than fresh
	 * loads.
	 */
	private boolean firstLoad = true;

	public MatchMediaController(final Context ctx, final ControllerResultListener resultListener, final ControllerErrorListener errorListener, String teamId, String competitionId, int mode, PagingController.PagingListener pagingListener)
	{
		super(resultListener, errorListener);
		this.mode = mode;
		liveController = new MatchVideosController(ctx, this, errorListener, teamId, competitionId);

		pagedController = new NewsPagingController(ctx, this, errorListener, teamId, competitionId, pagingListener);
	}
	public void loadData()
	{
		if (mode == 1)
		{
			if (firstLoad)
			{
				firstLoad = false;
				// The shared holder is emptied so the first paged load starts with nothing carried
				// over in it.
				NewsResponseHolder.getInstance().clear();
				pagedController.load(getResultListener());
			}
			else
			{
				pagedController.loadUpdate();
			}
		}
		else if (mode == 2)
		{
			liveController.load(getResultListener());
		}
		else
		{
			liveController.load(getResultListener());
			if (firstLoad)
			{
				firstLoad = false;
				NewsResponseHolder.getInstance().clear();
				pagedController.load(getResultListener());
			}
			else
			{
				pagedController.loadUpdate();
			}
		}
	}
	@Override
	public void onControllerResult()
	{
		if (mode == 1)
		{
			if (pagedController.getModel() != null)
			{
				getResultListener().onControllerResult();
			}
		}
		else if (mode == 2)
		{
			if (liveController.getModel() != null)
			{
				getResultListener().onControllerResult();
			}
		}
		else
		{
			// In combined mode the notification waits for both models.
			if (liveController.getModel() != null && pagedController.getModel() != null)
			{
				getResultListener().onControllerResult();
			}
		}
	}
	/**
	 * In mode 1 the match count is 0 and in mode 2 the video count is 0, so mode 2 with 5 match
	 * videos reports 5.
	 */
	public int getItemCount()
	{
		return getMatchCount() + getVideoCount();
	}
	public int getMatchCount()
	{
		if (mode == 1)
		{
			return 0;
		}
		else
		{
			return liveController.getVideoCount();
		}
	}
	public int getVideoCount()
	{
		if (mode == 2)
		{
			return 0;
		}
		else
		{
			return pagedController.getArticleCount();
		}
	}
	public MatchVideosController getLiveController()
	{
		return liveController;
	}
	public NewsPagingController getPagedController()
	{
		return pagedController;
	}
	public void loadNextPage()
	{
		// The paged controller ignores this call while it is busy or has no more pages.
		pagedController.loadNextPage();
	}
}
