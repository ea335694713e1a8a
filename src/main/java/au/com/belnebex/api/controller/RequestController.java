/*
 * Wraps one Volley request per load, keeps the last parsed model and reports outcomes to the
 * listeners it was built with. Every load entry point ends in load, which builds the request
 * through createRequest, tags it and queues it on the app's shared request queue. The tag and the
 * request are kept so that refresh and cancel can reuse them. Volley then calls onResponse or
 * onErrorResponse, and subclasses override steps of the response chain to read or reshape the
 * model before it is cached.
 */
package au.com.belnebex.api.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import au.com.belnebex.AccountController;
import au.com.belnebex.CricketApp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads one model of type T through a Volley request and tells its listeners. A response passes
 * through the hooks onSuccess, onPageSuccess, handleResponse, processResponse, onResponseReceived,
 * onResult, handleResult, onLoaded and onModelLoaded to setResult, each calling the next; the
 * result listener is told once the chain has returned. A failed request goes to handleError,
 * which tells the error listener.
 */
public abstract class RequestController<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * Delay in milliseconds before refreshAfterDelay reloads.
     */
    private static final long REFRESH_DELAY = 1000L;

    private final Context context;
    private final SuccessListener resultListener;
    private ErrorListener errorListener;
    private AccountController accountController;
    private Object requestTag;
    private Request<?> request;
    private T result;
    private Handler handler;
    /**
     * A single Runnable instance is kept so that removeCallbacks finds the pending post; a new
     * lambda on each call would not match it.
     */
    private final Runnable refreshTask = this::refresh;

    public RequestController(Context context, SuccessListener resultListener, ErrorListener errorListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.errorListener = errorListener;
    }

    /**
     * The request that loads the model. Subclasses override this or buildRequest.
     */
    protected Request<?> createRequest() {
        // With neither method overridden this yields null, and load sends nothing.
        return buildRequest();
    }

    protected Request<?> buildRequest() {
        return null;
    }

    /**
     * Sends the request, tagged with the given object so that it can be cancelled by it.
     */
    public void load(Object tag) {
        // A null tag falls back to this controller, so the request can still be cancelled by its
        // tag.
        requestTag = tag != null ? tag : this;
        Request<?> next = createRequest();
        // When no request is built, the stored request and result are left as they were.
        if (next != null) {
            next.setTag(requestTag);
            // Only the latest request is kept, so cancel stops this one and not earlier requests
            // still in flight.
            request = next;
            CricketApp.getRequestQueue().add(next);
        }
    }

    /**
     * execute, setListener and attachTo only call load, so a subclass that overrides load changes
     * them too.
     */
    public void execute(Object tag) {
        load(tag);
    }

    public void setListener(Object tag) {
        load(tag);
    }

    public void attachTo(Object tag) {
        load(tag);
    }

    /**
     * Before any load the stored tag is null, so load falls back to this controller.
     */
    public void refresh() {
        load(requestTag);
    }

    public void refresh(Object tag) {
        load(tag);
    }

    public void refreshAfterDelay() {
        // The Handler is bound to the main looper, so the delayed refresh runs on the main thread
        // whichever thread asks for it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing first makes repeated calls within the delay collapse into one refresh, 1000 ms
        // after the last call.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_DELAY);
    }

    /**
     * Stops a pending delayed refresh and the latest request; the cached result stays.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Sets the listener for errors and loads, tagged with that listener.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        // The listener becomes the request tag; a null listener falls back to this controller.
        load(errorListener);
    }

    public void setAccountController(AccountController accountController) {
        this.accountController = accountController;
    }

    @Override
    public void onResponse(T response) {
        // The chain runs first, so the result is already stored when the listener is told.
        onSuccess(response);
        if (resultListener != null) {
            resultListener.onControllerResult();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError(error);
    }

    /**
     * Takes any object, so subclasses can report other failures. Without an error listener the
     * failure is dropped.
     */
    public void handleError(Object error) {
        if (errorListener != null) {
            errorListener.onControllerError(ControllerError.from(error));
        }
    }

    public void onSuccess(T response) {
        onPageSuccess(response);
    }

    public void onPageSuccess(T response) {
        handleResponse(response);
    }

    protected void handleResponse(T response) {
        processResponse(response);
    }

    protected void processResponse(T response) {
        onResponseReceived(response);
    }

    protected void onResponseReceived(T response) {
        onResult(response);
    }

    protected void onResult(T response) {
        handleResult(response);
    }

    protected void handleResult(T response) {
        onLoaded(response);
    }

    protected void onLoaded(T response) {
        onModelLoaded(response);
    }

    protected void onModelLoaded(T response) {
        setResult(response);
    }

    /**
     * Stores the response as given, null included, so a null response makes hasResult false again.
     */
    public void setResult(T response) {
        result = response;
    }

    /**
     * getResult, getResponse, getModel, getData and getCurrent all return the same cached field.
     */
    public T getResult() {
        return result;
    }

    public T getResponse() {
        return result;
    }

    public T getModel() {
        return result;
    }

    public T getData() {
        return result;
    }

    public T getCurrent() {
        return result;
    }

    /**
     * These checks only test for null, so a loaded result with empty content still counts as
     * present.
     */
    public boolean hasResult() {
        return result != null;
    }

    public boolean hasResponse() {
        return result != null;
    }

    public boolean getDataLoaded() {
        return result != null;
    }

    public Context getContext() {
        return context;
    }

    public SuccessListener getResultListener() {
        return resultListener;
    }

    public Object getRequestTag() {
        return requestTag;
    }
}
