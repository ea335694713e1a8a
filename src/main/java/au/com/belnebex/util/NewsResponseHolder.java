package au.com.belnebex.util;

import au.com.belnebex.api.model.NewsResponse;

/**
 * Keeps the last news response so the next screen can reuse it instead of loading it again.
 */
public class NewsResponseHolder {

    private static final NewsResponseHolder instance = new NewsResponseHolder();
    private NewsResponse response;

    public static NewsResponseHolder getInstance() {
        return instance;
    }

    public void setResponse(NewsResponse response) {
        this.response = response;
    }

    public NewsResponse getResponse() {
        return response;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public void clear() {
        response = null;
    }
}
