/*
 * Coordinates startup config loading. start triggers the general config fetch and the series list
 * load, and both report back to onControllerResult, which proceeds only once each has a result. It
 * then queues one SeriesThemeTask per series that has a theme URL in a StepChain. applyConfig runs
 * directly when no series has a theme, or from onResult when the chain reports success.
 * applyConfig publishes the matched series and the config controller to CricketApp, then notifies
 * the outer listener.
 */
package au.com.belnebex.api.controller.config;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.match.SeriesItemListController;
import au.com.belnebex.api.controller.media.ThemeController;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.chain.Step;
import au.com.belnebex.util.chain.StepChain;

public class ConfigLoadController extends ControllerBase implements ControllerResultListener, StepChain.Callback {


    private final String tag = ConfigLoadController.class.getSimpleName();
    private SeriesItemListController seriesListController;
    private ControllerResultListener listener;
    private Context context;
    private AppGeneralConfigController generalConfigController;
    private AppGeneralConfigModel generalConfig;
    private StepChain themeQueue;
    /**
     * Becomes true only inside applyConfig, just before the listener is notified.
     */
    private boolean themeInfoCompleted;

    public ConfigLoadController(Context context, ControllerResultListener controllerResultListener, ControllerErrorListener controllerErrorListener) {
        super(controllerResultListener, controllerErrorListener);
        this.context = context;
        this.listener = controllerResultListener;

        // This class is the result listener for both inner controllers, while their errors go
        // straight to the caller's error listener.
        generalConfigController = new AppGeneralConfigController(this.context, this, controllerErrorListener);
        seriesListController = new SeriesItemListController(this.context, this, controllerErrorListener);

    }

    public void start() {
        generalConfigController.registerForUpdates();
        seriesListController.load(this);
    }


    @Override
    public void onControllerResult() {
        // Either controller may finish first; the first callback sees only one result and does
        // nothing, so the work starts on the second callback.
        if (seriesListController.hasResult() && generalConfigController.hasResult()) {
            themeQueue = new StepChain(this);

            int count = 0;
            for (SeriesItem series : seriesListController.getSeriesItems()) {

                if (!TextUtils.isEmpty(series.getThemeUrl())) {
                    SeriesThemeTask themeTask = new SeriesThemeTask(series);
                    themeQueue.add(themeTask);
                    count++;
                }
            }

            // Without theme tasks the chain is never started, so applyConfig must be called here
            // or the listener would never be notified.
            if (count > 0) {
                themeQueue.startAll();
            } else {
                applyConfig();
            }
        }
    }

    /**
     * Applies config found onto the app and notifies listener
     */
    private void applyConfig() {
        generalConfig = generalConfigController.getResult();
        // Both stay null when no series id matches, and setCurrentSeries then receives null.
        SeriesItem featured = null, currentbbl = null;

        for (SeriesItem series : seriesListController.getSeriesItems()) {

            if (generalConfig.featuredSeriesId == series.getId()) {
                CricketApp.getDataManager().setFeaturedSeries(series);
                featured = series;

            }

            if (generalConfig.bblSeriesId == series.getId()) {
                CricketApp.getDataManager().setBblSeries(series);
                currentbbl = series;
            }

            if (generalConfig.wbblSeriesId == series.getId()) {
                CricketApp.getDataManager().setWbblSeries(series);
            }
        }

        if (featured != null) {
            featured.setTag(generalConfig.preRollsURL);
        }

        CricketApp.setConfigController(generalConfigController);

        // showBBL selects the series matched by bblSeriesId; otherwise the featured series is
        // used. For example, with showBBL false and featuredSeriesId 12, the series with id 12
        // becomes current.
        CricketApp.setCurrentSeries(generalConfig.showBBL ? currentbbl : featured);

        themeInfoCompleted = true;

        listener.onControllerResult();
    }

    public boolean isThemeInfoCompleted() {
        CommonUtils.noOp("-- mIsThemeInfoCompleted : " + themeInfoCompleted);
        return themeInfoCompleted;
    }

    @Override
    public void onResult(boolean success) {

        // On failure applyConfig is skipped and the listener is not called from here.
        if (success) {
            applyConfig();
        }
    }


    private class SeriesThemeTask extends Step implements ControllerErrorListener, ControllerResultListener {
        private ThemeController themeController;
        private SeriesItem series;

        public SeriesThemeTask(SeriesItem series) {
            this.series = series;
        }

        @Override
        protected void run() {
            themeController = new ThemeController(context, this, this, series.getThemeUrl());
            themeController.load(this);
        }

        @Override
        public void onControllerResult() {
            // A null theme is skipped but the step still finishes as a success, so one missing
            // theme never stops the chain.
            Theme theme = (Theme) themeController.getResult();

            if (theme != null) {
                CricketApp.putTheme(series.getId(), theme);
            }
            finish(true);
        }

        @Override
        public void onControllerError(ControllerError error) {
            // errors are ignored; the step still finishes
            finish(true);
        }
    }
}
