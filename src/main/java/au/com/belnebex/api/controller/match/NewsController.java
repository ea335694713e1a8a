/*
 * Pages through a news list for one section. The start and update requests ask for pageSize
 * articles. Later pages are requested from the id of the last article received, which showResponse
 * records as the page token before handing the response to the parent. Reaching the end of the
 * scroll asks for the next page.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsListController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

public class NewsController extends NewsListController {
    private String sectionId = "";

    @Override
    public void onResponse(Object response) {
        showResponse((NewsResponse) response);
    }

	public NewsController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, PagingController.PagingListener pagingListener, String sectionId) {
        super(context, resultListener, errorListener, pagingListener);
        this.sectionId = sectionId;
    }

    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected Request<?> buildPageRequest(String pagingReferenceId) {
		return RequestFactory.newsPage(this, this, pagingReferenceId, sectionId, "", context);
    }

    @Override
    protected Request<?> buildStartRequest() {
		return RequestFactory.newsList(this, this, pageSize, sectionId, "", context);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
		return RequestFactory.newsList(this, this, pageSize, sectionId, "", context);
    }

    public void showResponse(NewsResponse response) {
        // With a null, missing or empty article list the token is left unchanged, so the next page
        // request continues from the earlier position.
        if (response != null && response.newsArticles != null && !response.newsArticles.isEmpty()) {
            setPageToken(response.newsArticles.get(response.newsArticles.size()  - 1).id);
        }
        super.onResponse(response);
    }

	@Override
	protected void setPageToken(String pageToken) {
        // An empty or null token is ignored, so a last article without an id cannot overwrite the
        // stored token.
        if (!TextUtils.isEmpty(pageToken)) {
            super.setPageToken(pageToken);
        }
    }
}
