/*
 * Supplies a PanelList for one of six panel list kinds chosen at construction. For HOME, SERIES,
 * NEWS, FIXTURE and SERIES_NEWS, load reads the list through PanelJsonLoader and reports it at
 * once through onResponse. For VIDEO, load hands off to the base class load. createRequest maps
 * the kind to a RequestFactory request but has no case for SERIES_NEWS, so that kind reaches the
 * default branch and throws IllegalArgumentException.
 */
package au.com.belnebex.api.controller.panel;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.PanelJsonLoader;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

public class PanelListController extends RequestController<PanelList> {

    public enum PanelListType {
        HOME,
        SERIES,
        NEWS,
        FIXTURE,
        VIDEO,
        SERIES_NEWS
    }

    private PanelListType type;

    public PanelListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, PanelListType type) {
        super(context, resultListener, errorListener);
        this.type = type;
    }

    /**
     * Loads the panel list for the current type. Video panels are loaded by the base controller.
     *
     * @param resultListener listener passed on when loading video panels
     */
    public void load(ControllerResultListener resultListener) {
        // The anonymous TypeToken subclass keeps the generic PanelList type at runtime, so the
        // loader can tell Gson what to build.
        PanelJsonLoader<PanelList> jsonLoader = new PanelJsonLoader<>(new TypeToken<PanelList>() {});
        PanelList item = null;

        switch (this.type) {
            case HOME:  item = jsonLoader.load(PanelListType.HOME);
                break;
            case SERIES:  item = jsonLoader.load(PanelListType.SERIES);
                break;
            case NEWS: item = jsonLoader.load(PanelListType.NEWS);
                break;
            case FIXTURE: item = jsonLoader.load(PanelListType.FIXTURE);
                break;
            case SERIES_NEWS: item = jsonLoader.load(PanelListType.SERIES_NEWS);
                break;
            // VIDEO leaves item null, so the onResponse call below is not made here; the result
            // comes through the base load instead.
            case VIDEO:
                super.load(resultListener);
                break;
        }

        // When the loader returns null, the method ends without calling onResponse, and nothing
        // else in this method reports the miss.
        if (item != null) {
            onResponse(item);
        }
    }

    @Override
    protected Request<?> createRequest() {
        switch (type) {
            case HOME:
                return RequestFactory.homePanels(this, this);
            case SERIES:
                return RequestFactory.seriesPanels(this, this);
            case NEWS:
                return RequestFactory.newsPanels(this, this);
            case FIXTURE:
                return RequestFactory.scoresPanels(this, this);
            case VIDEO:
                return RequestFactory.videosPanels(this, this);
            default:
                throw new IllegalArgumentException("set a request for type " + type);
        }

    }
}
