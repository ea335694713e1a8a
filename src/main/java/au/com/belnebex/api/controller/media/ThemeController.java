/*
 * Loads the theme for one series through RequestFactory.seriesThemeResponse and stores each theme
 * it receives. When the request fails, handleError builds a fixed default theme and passes it to
 * onResponse, just as a received theme would be.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

/**
 * Gives us access to the design for selected series (colours and banner).
 * 
 */
public class ThemeController extends RequestController {

	private static final String TAG = "t";
	private Theme theme;
	private String seriesId;

	public ThemeController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener,
			String seriesId) {
		super(context, resultListener, errorListener);
		this.seriesId = seriesId;
	}

	@Override
	protected Request<?> buildRequest() {
		return RequestFactory.seriesThemeResponse(this, this, seriesId);
	}

	@Override
	protected void handleResult(Object result) {
		handleTheme((Theme) result);
	}

	protected void handleTheme(Theme theme) {
		// The superclass gets the theme before the field is updated.
		super.handleResult(theme);
		this.theme = theme;
	}

	/**
	 * Falls back to a default theme.
	 */
	@Override
	public void handleError(Object error) {
		// The fallback is passed to onResponse rather than reported as an error, so listeners get
		// a theme either way.
		Theme theme = new Theme();
		theme.backgroundColor = "#e7e7e7";
		theme.primaryfontColor = "#e6f01e";
		theme.thirdFontColor = "#000000";
		theme.secondaryFontColor = "#3d3c3f";
		theme.forthFontColor = "#aaa6a6";
		theme.tabletBanner = "https://media.example/themes/series/default-banner-tablet.ashx";
		onResponse(theme);
	}
}
