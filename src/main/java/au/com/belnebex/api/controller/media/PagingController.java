/*
 * Drives a request controller through a small state machine so subclasses can issue start,
 * next-page and update requests from a single createRequest hook. The state is set before each
 * load and read twice: createRequest picks the request builder from it, and onModelLoaded sends
 * the response to the matching handler, which returns the state to FREE. Errors and onReset also
 * return it to FREE. markNoMorePages sets a flag that blocks further page loads and tells the
 * PagingListener.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Used for paged controllers
 */
public abstract class PagingController<T> extends RequestController<T>
{
   /**
    * Set only by markNoMorePages; nothing here clears it again, restart included.
    */
   private boolean exhausted;
   protected enum ControllerState
   {
      ERROR, FREE, PAGE, START, UPDATE
   }

   /**
    * Starts at START. isBusy is true for every state except FREE, so no page or update can be
    * requested until the first result has been handled.
    */
   private ControllerState state;
   private String pageToken;

   private PagingListener listener;

   public interface PagingListener
   {
      void noMorePages();
   }

   public PagingController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, PagingListener listener)
   {
      super(context, resultListener, errorListener);

      state = ControllerState.START;
      exhausted = false;

      this.listener = listener;
   }
   public boolean canLoadMore()
   {
      return !exhausted && !isBusy();
   }
   public boolean isBusy()
   {
      return state != ControllerState.FREE;
   }
   protected boolean isAtStart()
   {
      return state == ControllerState.START;
   }
   @Override
   protected Request<?> createRequest()
   {
      Request<?> request = null;

      // ERROR and FREE reach the last branch, which resets to START and builds a start request.
      if (state == ControllerState.START)
         request = buildStartRequest();
      else if (state == ControllerState.PAGE)
         request = buildPageRequest(pageToken);
      else if (state == ControllerState.UPDATE)
         request = buildUpdateRequest();
      else
      {
         state = ControllerState.START;
         request = buildStartRequest();
      }

      return request;
   }
   @Override
   public void onErrorResponse(VolleyError error)
   {
      super.onErrorResponse(error);

      // Freed after an error so the next page or update can be tried.
      state = ControllerState.FREE;
   }
   public void onReset()
   {
      state = ControllerState.FREE;
   }
   protected abstract Request<?> buildStartRequest();
   protected abstract Request<?> buildPageRequest(String token);
   protected abstract Request<?> buildUpdateRequest();

   public void loadNextPage()
   {
      if (canLoadMore())
      {
         // The state is set before loading so that createRequest and onModelLoaded both see PAGE.
         state = ControllerState.PAGE;
         super.load(this);
      }
   }
   public void loadUpdate()
   {
      // Updates are skipped while a request is in flight and before the first result, since START
      // also counts as busy.
      if (!isBusy())
      {
         state = ControllerState.UPDATE;
         super.load(this);
      }
   }
   public void markNoMorePages()
   {
      exhausted = true;
      state = ControllerState.FREE;

      if (listener != null)
         listener.noMorePages();
   }
   protected void setPageToken(String token)
   {
      this.pageToken = token;
   }
   @Override
   protected void onModelLoaded(T response)
   {
      // The default branch covers FREE and ERROR: the response is not passed to the base class and
      // only the state is freed.
      switch (state)
      {
         case START:
            handleStartResult(response);
            break;
         case UPDATE:
            handleUpdateResult(response);
            break;
         case PAGE:
            handlePageResult(response);
            break;
         default:
            state = ControllerState.FREE;
            break;
      }
   }
   protected void handleStartResult(T response)
   {
      super.onModelLoaded(response);

      state = ControllerState.FREE;
   }
   protected void handleUpdateResult(T response)
   {
      super.onModelLoaded(response);

      state = ControllerState.FREE;
   }
   protected void handlePageResult(T response)
   {
      super.onModelLoaded(response);

      state = ControllerState.FREE;
   }
   /**
    * Only the state changes; the page token and the exhausted flag stay as they are, and no
    * request is made until the next load.
    */
   public void restart()
   {
      state = ControllerState.START;
   }
}
