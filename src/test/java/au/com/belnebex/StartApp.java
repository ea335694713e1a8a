package au.com.belnebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start command (README): runs the app in Robolectric as Android runs it, on the feed stand-in.
 * The manifest's application class is created, then the launcher activity (or -Dstart.activity=CLASS with
 * -Dstart.extras=key=value,...) is started and resumed. After the main looper and the network
 * replies settle, it prints the texts visible on the screen and saves target/screen-N.png.
 * -Dstart.taps=id:NAME,text:TEXT,... taps views in order, printing and saving after each tap.
 * The normal test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.App.class)
public class StartApp {

    /** The app on the sample feed (stubs/feed/data, or -Dstart.feed=FOLDER) and its remote config. */
    public static class App extends FeedTestApp {
        @Override
        protected File dataFolder() {
            if (System.getProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY) == null) {
                System.setProperty(FirebaseRemoteConfig.SETTINGS_FILE_PROPERTY, "stubs/feed/remote-config.properties");
            }
            return new File(System.getProperty("start.feed", "stubs/feed/data"));
        }
    }

    private int screens;

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", "w360dp-h640dp-xhdpi"));
        String activityName = System.getProperty("start.activity", "");
        if (activityName.isEmpty()) {
            activityName = launcherActivity();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(RuntimeEnvironment.getApplication(), activityName);
        for (String pair : split(System.getProperty("start.extras", ""))) {
            int eq = pair.indexOf('=');
            intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityName);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        activity = show(activity);
        for (String tap : split(System.getProperty("start.taps", ""))) {
            View target = find(activity.getWindow().getDecorView(), tap);
            System.out.println("=== tap " + tap + (target == null ? ": not found" : ""));
            if (target != null) {
                tap(target);
            }
            activity = show(activity);
        }
    }

    /** Settles the app, follows a started activity, prints and saves the screen. */
    private Activity show(Activity activity) throws Exception {
        settle(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                // another app's screen (mail, browser, share): shown as the intent, not followed
                System.out.println("=== started outside the app: " + next);
                break;
            }
            System.out.println("=== started " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            settle(started);
            // an activity that closes itself (the splash, the background login) leaves the one below
            if (!started.isFinishing() || activity.isFinishing()) {
                activity = started;
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen " + screens + ": " + activity.getClass().getName());
        for (String text : FeedTestApp.shown(root)) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        File png = new File("target/screen-" + screens++ + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getPath());
        return activity;
    }

    /**
     * Runs the main looper, its clock going forward, until the screen has not changed for a while
     * or another activity is started (network replies come in from other threads meanwhile).
     */
    private static void settle(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + Long.getLong("start.settleMillis", 30000L);
        long quietSince = System.currentTimeMillis();
        List<String> last = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // drawn as a device draws each frame: scrolling and sliding views (drawers) move on draw
            root.draw(frame);
            Thread.sleep(20);
            List<String> texts = FeedTestApp.shown(activity.getWindow().getDecorView());
            if (!texts.equals(last)) {
                last = texts;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000
                    || shadowOf(activity).peekNextStartedActivity() != null) {
                return;
            }
        }
    }

    private static View find(View view, String tap) {
        if (!view.isShown()) {
            return null;
        }
        if (tap.startsWith("id:")) {
            int id = view.getResources().getIdentifier(tap.substring(3), "id",
                    RuntimeEnvironment.getApplication().getPackageName());
            if (id != 0 && view.getId() == id) {
                return view;
            }
        } else if (view instanceof TextView
                && ((TextView) view).getText().toString().trim().equals(tap.substring(tap.indexOf(':') + 1))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), tap);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * As a touch: the nearest view that takes clicks gets it; a list row without one inside it is
     * tapped through its list.
     */
    private static void tap(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private static String launcherActivity() throws Exception {
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(
                        ((Element) categories.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    return name.startsWith(".") ? "com.cricketnetwork" + name : name;
                }
            }
        }
        throw new IllegalStateException("the manifest names no launcher activity");
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim());
            }
        }
        return out;
    }
}
