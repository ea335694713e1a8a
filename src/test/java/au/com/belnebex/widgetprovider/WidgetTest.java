package au.com.belnebex.widgetprovider;

import static au.com.belnebex.FeedTestApp.settle;
import static au.com.belnebex.FeedTestApp.shown;
import static au.com.belnebex.FeedTestApp.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import au.com.belnebex.feed.FeedServer;

import com.cricketnetwork.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The small home screen widget as a launcher adds it: its update service loads the fixtures and
 * the widget shows the live match's score.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    @Test
    public void smallWidgetShowsTheLiveMatchScore() {
        write("fixtures.json", "{\"matchList\":{\"matches\":[{\"id\":2001,\"name\":\"1st Test\","
                + "\"series\":{\"id\":1001,\"name\":\"Test Series\"},"
                + "\"homeTeam\":{\"id\":11,\"name\":\"Australia\",\"shortName\":\"AUS\"},"
                + "\"awayTeam\":{\"id\":12,\"name\":\"England\",\"shortName\":\"ENG\"},"
                + "\"startDateTime\":\"{now-5h}\",\"endDateTime\":\"{now+4d}\",\"status\":\"LIVE\","
                + "\"scores\":{\"homeScore\":\"2/187\",\"homeOvers\":\"52.3\",\"awayScore\":\"\",\"awayOvers\":\"\"}}]}}");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        // adding the widget calls onUpdate, which starts the update service
        widgets.createWidget(AppWidgetProviderSmall.class, R.layout.widget_small);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(AppWidgetProviderSmall.UpdateServiceSmall.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(AppWidgetProviderSmall.UpdateServiceSmall.class, update).create().startCommand(0, 1);

        // the provider pushes its views to every small widget by component, which the shadow
        // manager does not take up: the launcher's view is drawn from the views it pushes
        settle(() -> shown(launcherView(app)).containsAll(Arrays.asList("2/187", "52.3", "LIVE")));
    }

    private static View launcherView(Application app) {
        try {
            Field pushed = AppWidgetProviderSmall.class.getDeclaredField("cachedViews");
            pushed.setAccessible(true);
            return ((RemoteViews) pushed.get(null)).apply(app, new FrameLayout(app));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
