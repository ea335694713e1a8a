/*
 * Fetches the app config through a request built by RequestFactory and decides whether the
 * installed app version is still supported. isAppVersionSupported uses a minimum of "1.1.0" until
 * a result with a non-empty minimumVersion exists. It then passes that minimum to the global
 * config's version check.
 */
package au.com.belnebex.api.controller.config;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.AppConfigModel;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;

public class AppConfigController extends RequestController<AppConfigModel> {

    public AppConfigController(Context context, ControllerResultListener simpleListener, ControllerErrorListener errorListener) {
        super(context, simpleListener, errorListener);
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.appConfig(getContext(), this, this);
    }


    public boolean isAppVersionSupported() {
        // This fallback is used before the config loads, or when the server sends an empty
        // minimum.
        String minVersion = "1.1.0";

        if (getResult() != null && !TextUtils.isEmpty(getResult().minimumVersion)) {
            minVersion = getResult().minimumVersion;
        }
        return CricketApp.getConfig().isVersionSupported(minVersion);
    }

}
