package au.com.belnebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start command (README): runs the app in Robolectric as Android runs it, on the feed stand-in.
 * The manifest's application class is created, then the launcher activity (or -Dstart.activity=CLASS with
 * -Dstart.extras=key=value,...) is started and resumed. After the main looper and the network
 * replies settle, it prints the texts visible on the screen (and those of a shown dialog and a new
 * toast) and saves target/screen-N.png. -Dstart.taps=STEP,... runs steps in order, printing and
 * saving after each: id:NAME and text:TEXT tap a view, type:ID=TEXT types into a field,
 * pick:ID=TEXT chooses a spinner item (ID may be the text that a spinner without an id shows), back
 * presses back, menu:ID chooses a menu item, swipe:ID=PIXELS drags a finger across a view.
 * -Dstart.location=LAT;LNG gives the device that position and grants the location permission
 * when the app asks for it. -Dstart.data=DIR keeps the app's preferences in DIR between starts.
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

        /** With -Dstart.data=DIR the app starts with the preferences that an earlier start kept there. */
        @Override
        public void onCreate() {
            String kept = System.getProperty("start.data", "");
            if (!kept.isEmpty()) {
                copyPreferences(new File(kept), new File(getDataDir(), "shared_prefs"));
            }
            super.onCreate();
        }
    }

    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The activities as Android stacks them, the shown one first. */
    private final Deque<Shown> stack = new ArrayDeque<>();
    private int screens;
    private int toasts;
    private static Location location;
    private static ShadowActivity.PermissionsRequest answered;

    /** A started activity and, when it was started for a result, the request that started it. */
    private static class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent request;
        final int requestCode;

        Shown(ActivityController<? extends Activity> controller, Intent request, int requestCode) {
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", "w360dp-h640dp-xhdpi"));
        // frames come as the clock runs (settle moves it on), as on a device: an endless animation
        // (the live icon) would otherwise keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
        // the person has let the app draw over other apps (the floating video player)
        ShadowSettings.setCanDrawOverlays(true);
        String position = System.getProperty("start.location", "");
        if (!position.isEmpty()) {
            String[] latLng = position.split(";");
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
            location.setAccuracy(10);
            // the person has allowed the app the device location (in the system's dialog or settings)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_PERMISSIONS);
        }
        // installed, the app holds the manifest's install-time permissions (location is asked at run time)
        for (String permission : manifestNames("uses-permission")) {
            if (!Arrays.asList(LOCATION_PERMISSIONS).contains(permission)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
        // the device's mail and Facebook apps take shared text
        FeedTestApp.installShareApp("com.android.email", "com.android.email.activity.ComposeActivityEmail");
        FeedTestApp.installShareApp("com.facebook.katana", "com.facebook.katana.ShareActivity");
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
        stack.push(new Shown(Robolectric.buildActivity(type, intent).setup(), null, -1));
        show();
        for (String step : split(System.getProperty("start.taps", ""))) {
            if (stack.isEmpty()) {
                break;
            }
            System.out.println("=== " + step + (step(stack.peek().activity(), step) ? "" : ": not found"));
            show();
        }
        String kept = System.getProperty("start.data", "");
        if (!kept.isEmpty()) {
            copyPreferences(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs"), new File(kept));
        }
    }

    /** Runs one step on the shown screen (its dialog first); false when its view or item is not shown. */
    private static boolean step(Activity activity, String step) {
        Dialog dialog = shownDialog();
        if (step.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
            return true;
        }
        if (step.startsWith("swipe:")) {
            // a finger drags across the view by PIXELS (negative: to the left) and lifts, as a person swipes
            int at = step.indexOf('=');
            View target = find(activity.getWindow().getDecorView(), "id:" + step.substring(6, at));
            if (target == null) {
                return false;
            }
            float dx = Float.parseFloat(step.substring(at + 1));
            int[] where = new int[2];
            target.getLocationInWindow(where);
            float x = where[0] + target.getWidth() * (dx < 0 ? 0.8f : 0.2f);
            float y = where[1] + target.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            View root = activity.getWindow().getDecorView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
            return true;
        }
        if (step.startsWith("menu:")) {
            return chooseMenuItem(activity.getWindow().getDecorView(), id(step.substring(5)));
        }
        int eq = step.indexOf('=');
        String where = step.startsWith("type:") || step.startsWith("pick:") ? "id:" + step.substring(5, eq) : step;
        View target = dialog == null ? null : find(dialog.getWindow().getDecorView(), where);
        if (target == null) {
            target = find(activity.getWindow().getDecorView(), where);
        }
        if (target == null && step.startsWith("pick:")) {
            // a spinner that the code builds without an id: named by the text it shows
            String shown = step.substring(5, eq);
            target = dialog == null ? null : findList(dialog.getWindow().getDecorView(), shown);
            target = target != null ? target : findList(activity.getWindow().getDecorView(), shown);
        }
        if (target == null) {
            return false;
        }
        if (step.startsWith("type:")) {
            // as typed: the field takes the focus and the text, its watchers see the change
            target.requestFocus();
            ((TextView) target).setText(step.substring(eq + 1));
        } else if (step.startsWith("pick:")) {
            return pick((AdapterView<?>) target, step.substring(eq + 1));
        } else {
            tap(target);
        }
        return true;
    }

    /** Chooses the item with this shown text in a spinner (or a list) as a person picks it. */
    private static boolean pick(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (FeedTestApp.shown(item).contains(text) || String.valueOf(adapter.getItem(i)).equals(text)) {
                if (list instanceof AbsSpinner) {
                    list.setSelection(i);
                } else {
                    list.performItemClick(item, i, adapter.getItemId(i));
                }
                return true;
            }
        }
        return false;
    }

    /** The shown spinner (or list) that shows this text. */
    private static View findList(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof AdapterView && FeedTestApp.shown(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findList(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The action bar's menu (its overflow too) holding the item: chosen as a person chooses it. */
    private static boolean chooseMenuItem(View view, int id) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof Toolbar) {
            MenuItem item = ((Toolbar) view).getMenu().findItem(id);
            if (item != null && item.isVisible() && item.isEnabled()) {
                ((Toolbar) view).getMenu().performIdentifierAction(id, 0);
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (chooseMenuItem(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Settles the app, follows the activities started (pausing and stopping the one below) and
     * those that finish (back to the one below, with their result), prints and saves the screen.
     */
    private void show() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            settle(stack.peek().activity());
            // Robolectric hands the started intents back most recent first: followed in start order
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(stack.peek().activity()).getNextStartedActivityForResult()) != null) {
                shadowOf(stack.peek().activity()).getNextStartedActivity();
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult each : started) {
                Intent intent = each.intent;
                if (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    // another app's screen (mail, browser, share): shown as the intent, not followed
                    System.out.println("=== started outside the app: " + describe(intent));
                    continue;
                }
                System.out.println("=== started " + intent.getComponent().getClassName());
                Shown below = stack.peek();
                below.controller.pause();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.push(new Shown(Robolectric.buildActivity(type, intent).setup(), intent, each.requestCode));
                below.controller.stop();
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("=== started service "
                        + (service.getComponent() != null ? service.getComponent().getClassName() + " " : "") + service.getAction());
            }
            // an activity below that closed itself (the splash, the background login) leaves the stack
            for (Shown below : new ArrayList<>(stack)) {
                if (below != stack.peek() && below.activity().isFinishing()) {
                    System.out.println("=== finished " + below.activity().getClass().getName());
                    stack.remove(below);
                    below.controller.destroy();
                }
            }
            while (!stack.isEmpty() && stack.peek().activity().isFinishing()) {
                Shown done = stack.pop();
                System.out.println("=== finished " + done.activity().getClass().getName());
                done.controller.pause();
                if (!stack.isEmpty()) {
                    Shown below = stack.peek();
                    if (done.requestCode >= 0) {
                        shadowOf(below.activity()).receiveResult(done.request,
                                shadowOf(done.activity()).getResultCode(), shadowOf(done.activity()).getResultIntent());
                    }
                    below.controller.restart().resume().topActivityResumed(true);
                }
                done.controller.stop().destroy();
                changed = true;
            }
        }
        if (stack.isEmpty()) {
            System.out.println("=== the app closed");
            return;
        }
        Activity activity = stack.peek().activity();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen " + screens + ": " + activity.getClass().getName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layOut(root);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("=== dialog");
            print(window);
            // a dialog window sits in the middle of the screen, over a dimmed activity
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File("target/screen-" + screens++ + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getPath());
    }

    private static void print(View view) {
        // what lies on the screen: not a pager's page beside it, nor rows scrolled out of sight
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
            System.out.println(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The dialog shown last that is still showing, or null. */
    private static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** An intent for another app with its extras (a chooser's with the intent it offers). */
    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append("\n    ").append(key).append(" = ")
                        .append(value instanceof Intent ? describe((Intent) value)
                                : value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            }
        }
        return out.toString();
    }

    /**
     * Runs the main looper, its clock going forward, until the screen has not changed for a while
     * or another activity is started or this one finishes (network replies come in from other
     * threads meanwhile).
     */
    private static void settle(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + Long.getLong("start.settleMillis", 30000L);
        long quietSince = System.currentTimeMillis();
        // quiet on the app's clock too (its timers run on it, slower than the wall under load)
        long appQuietSince = SystemClock.uptimeMillis();
        List<String> last = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // drawn as a device draws each frame: scrolling and sliding views (drawers) move on draw,
            // fades run from their first frame (a frame of the window's size, once it is laid out)
            layOut(root);
            int width = Math.max(1, root.getWidth());
            int height = Math.max(1, root.getHeight());
            if (frame.getWidth() != width || frame.getHeight() != height) {
                frame = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
            root.draw(frame);
            device(activity);
            Thread.sleep(20);
            List<String> texts = FeedTestApp.shown(activity.getWindow().getDecorView());
            Dialog dialog = shownDialog();
            if (dialog != null) {
                texts.addAll(FeedTestApp.shown(dialog.getWindow().getDecorView()));
            }
            if (!texts.equals(last)) {
                last = texts;
                quietSince = System.currentTimeMillis();
                appQuietSince = SystemClock.uptimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000
                    && SystemClock.uptimeMillis() - appQuietSince > 3000
                    || shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()) {
                return;
            }
        }
    }

    /**
     * Lays out what changed since the last frame and gives the frame its time before drawing, as each
     * frame of a device does (view animations, such as a fade in, run on that time).
     */
    private static void layOut(View root) {
        if (root.isLayoutRequested() && root.getWidth() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
    }

    /**
     * The device with -Dstart.location: the person grants the app's location permission request,
     * location is on and the GPS reports the position to whoever listens for it.
     */
    private static void device(Activity activity) {
        if (location == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered
                && Arrays.asList(LOCATION_PERMISSIONS).containsAll(Arrays.asList(request.requestedPermissions))) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("=== location permission granted");
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            shadowOf(manager).setLocationEnabled(true);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        if (!shadowOf(manager).getLocationUpdateListeners().isEmpty()) {
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static View find(View view, String tap) {
        if (!view.isShown()) {
            return null;
        }
        if (tap.startsWith("id:")) {
            int id = id(tap.substring(3));
            if (id != 0 && view.getId() == id) {
                return view;
            }
        } else if (view instanceof TextView
                && ((TextView) view).getText().toString().trim().equals(tap.substring(tap.indexOf(':') + 1))) {
            return view;
        }
        if (view instanceof DrawerLayout) {
            // an open drawer lies over the content: a tap lands on the drawer
            DrawerLayout drawers = (DrawerLayout) view;
            for (int i = 0; i < drawers.getChildCount(); i++) {
                View child = drawers.getChildAt(i);
                if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                        && drawers.isDrawerOpen(child)) {
                    return find(child, tap);
                }
            }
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

    /** The manifest's elements with this tag. */
    private static NodeList manifest(String tag) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName(tag);
    }

    /** The names of the manifest's elements with this tag. */
    private static List<String> manifestNames(String tag) throws Exception {
        NodeList elements = manifest(tag);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++) {
            names.add(((Element) elements.item(i)).getAttribute("android:name"));
        }
        return names;
    }

    private static String launcherActivity() throws Exception {
        NodeList activities = manifest("activity");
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

    /** The stored preferences (a device keeps them between starts of the app). */
    private static void copyPreferences(File from, File to) {
        File[] files = from.listFiles((dir, name) -> name.endsWith(".xml"));
        to.mkdirs();
        for (File file : files == null ? new File[0] : files) {
            try {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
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
