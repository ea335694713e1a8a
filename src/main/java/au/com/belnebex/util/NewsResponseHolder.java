package au.com.belnebex.util;

import au.com.belnebex.api.model.NewsResponse;

/**
 * Keeps the latest news list so that news screens can show it again without a request.
 */
public final class NewsResponseHolder {

    private static final NewsResponseHolder INSTANCE = new NewsResponseHolder();

    private NewsResponse response;

    private NewsResponseHolder() {
    }

    public static NewsResponseHolder getInstance() {
        return INSTANCE;
    }

    public NewsResponse getResponse() {
        return response;
    }

    public void setResponse(NewsResponse response) {
        this.response = response;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public void clear() {
        response = null;
    }
}
