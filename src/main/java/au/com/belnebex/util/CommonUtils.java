/*
 * Static helpers shared across the app: input checks, dialogs, intents that open the store, a
 * browser or another app, timing helpers built on UTC strings shaped like
 * yyyy-MM-dd'T'HH:mm:ss'Z', screen-size checks, connectivity and location checks, and share
 * intents limited to a set of package names. The class holds no instances. The only shared state
 * is the lazily filled timeZoneAbbreviation. getRelativeTime switches to getUtcToLocalFormatted
 * for older items, and that method relies on utcToLocalDate. The screen checks all rely on
 * getScreenSizeCategory, and both that method and isNarrowScreen convert their dp thresholds with
 * dpToPx before comparing pixels.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import au.com.belnebex.CricketApp;

import com.cricketnetwork.R;

import com.bralevik.common.util.OmLogger;
import com.bralevik.common.util.DateFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final String logTag = "z";

    /**
     * Cache for getTimeZoneAbbreviation. Null means not yet computed. Once set, it is returned
     * as-is, so a later change of the default zone is only picked up if this field is set back to
     * null.
     */
    public static String timeZoneAbbreviation;

    public static String unusedText;

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns true only for four or more characters. "abc" gives false, and null or "" also give
     * false through the TextUtils check.
     */
    public static boolean isMoreThanThreeChars(String name) {
        return !TextUtils.isEmpty(name) && name.length() > 3;
    }

    public static void showMessageDialog(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        builder.setMessage(messageId);
        builder.setPositiveButton("OK", null);
        // builder.show() creates and shows the dialog first, so its message view exists by the
        // time findViewById looks it up for centring.
        TextView textView = (TextView) builder.show().findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * The market scheme is tried first. If no installed app handles it, ActivityNotFoundException
     * switches to the http store page. The second startActivity sits outside the try, so it is not
     * guarded.
     */
    public static void openPlayStore(Activity context, String appPackageName) {
        try {
            final String marketUrl = "market://details?id=" + appPackageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException anfe) {
            final String webUrl = "http://play.google.com/store/apps/details?id=" + appPackageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    // Falls back to the store page when the app cannot be launched
    public static void launchApp(Activity context, String appPackageName) {
        try {
            Intent launchIntent = new Intent();
            launchIntent.setPackage(appPackageName);
            PackageManager pm = context.getPackageManager();
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when the package has no launcher activity or is not
            // installed. The dereference on the next line then throws, and the broad catch below
            // turns that into the store fallback.
            ResolveInfo ri = pm.resolveActivity(launchIntent, launchIntent.getFlags());
            // Makes the intent explicit by setting the resolved package and activity class, so
            // startActivity targets exactly that launcher entry.
            ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
            launchIntent.setComponent(cn);
            context.startActivity(launchIntent);
        } catch (Exception anfe) {
            CommonUtils.openPlayStore(context, appPackageName);
        }
    }

    /**
     * Parses the UTC string and measures how long ago it was from now. Thresholds are strict, so
     * exactly one day (86,400,000 ms) still reads "24h ago". Examples: 3h 20m gives "3h ago", 2d
     * 5h gives "2d ago", and 8 days gives the local date as "dd MMMM yyyy". Empty input, a parse
     * failure or a future time gives "".
     */
    public static String getRelativeTime(String dateInString) {
        if (!TextUtils.isEmpty(dateInString)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {

                Date date = formatter.parse(dateInString);
                Date currentDate = Calendar.getInstance().getTime();
                long diff = currentDate.getTime() - date.getTime();
                // A time ahead of the device clock, for example from clock skew, yields an empty
                // label rather than a negative count.
                if (diff < 0) {
                    return "";
                }

                if (diff > DateUtils.DAY_IN_MILLIS) {
                    // toDays truncates, so 47 hours counts as "1d ago". 6 days 23 hours is still
                    // "6d ago", and 7 whole days moves to the absolute date.
                    long days = TimeUnit.MILLISECONDS.toDays(diff);
                    if (days < 7) {
                        return days + "d ago";
                    } else {
                        // The original string is parsed again inside getUtcToLocalFormatted, which
                        // returns "" if that parse fails.
                        return getUtcToLocalFormatted(dateInString, "dd MMMM yyyy");
                    }
                } else if (diff > DateUtils.HOUR_IN_MILLIS) {
                    long hours = TimeUnit.MILLISECONDS.toHours(diff);
                    return hours + "h ago";
                } else if (diff > DateUtils.MINUTE_IN_MILLIS) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    return minutes + "m ago";
                } else {
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    return seconds + "s ago";
                }
            } catch (ParseException e) {
                OmLogger.errorWithException(logTag, "Issue with relative time", e);
            }
        }
        return "";
    }

    @SuppressLint("SimpleDateFormat")
    public static long getCountdownMillis(String dateInString) {
        // Remains 0 when parsing fails, which a caller cannot tell apart from a target exactly at
        // the current second.
        long timeDiff = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date targetDate = formatter.parse(dateInString);
            Date currentDate = new Date();
            // Formatting now and parsing it back drops milliseconds, so both instants are at whole
            // seconds. For example, 12:00:05.789 becomes 12:00:05.000. The result is positive for
            // a future target and negative for a past one.
            String current = formatter.format(currentDate);
            currentDate = formatter.parse(current);
            timeDiff = targetDate.getTime() - currentDate.getTime();
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with getting count down time", e);
        }
        return timeDiff;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDuration(String duration) {
        StringBuilder formatedDuration = new StringBuilder();
        try {

            if (!TextUtils.isEmpty(duration)) {
                String[] parts = duration.split(":");
                if (parts.length >= 3) {
                    int hours = Integer.parseInt(parts[0]);
                    int minutes = Integer.parseInt(parts[1]);
                    int seconds = Integer.parseInt(parts[2]);
                    DecimalFormat formater = new DecimalFormat("#00");
                    if (hours > 0) {
                        formatedDuration.append(hours).append(":").append(formater.format(minutes)).append(":").append(formater.format(seconds));
                    } else if (minutes > 0) {
                        formatedDuration.append(minutes).append(":").append(formater.format(seconds));
                    } else if (seconds != 0) {
                        formatedDuration.append("0:").append(formater.format(seconds));
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            OmLogger.errorWithException(logTag, "Issue with parsing int", nfe);
        }
        return formatedDuration.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static int[] getCountdownParts(String dateInString) {
        long timeDiff = 0;
        // Stays all zeros for a past target, a target at the current second, or a parse failure.
        int[] dateParts = new int[3]; // Days, Hours, Minutes
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date targetDate = formatter.parse(dateInString);
            Date currentDate = new Date();
            String current = formatter.format(currentDate);
            // Reparsing the formatted current time truncates it to whole seconds, matching the
            // precision of the parsed target.
            currentDate = formatter.parse(current);
            timeDiff = targetDate.getTime() - currentDate.getTime();
            if (timeDiff > 0) {
                int days = (int) TimeUnit.MILLISECONDS.toDays(timeDiff);
                // Each whole unit is subtracted before the next is measured, so each slot holds a
                // remainder. A diff of 90,061,000 ms (1d 1h 1m 1s) gives [1, 1, 1], whereas
                // toHours on the full diff would give 25. Seconds are discarded.
                timeDiff -= (days * DateUtils.DAY_IN_MILLIS);
                int hours = (int) TimeUnit.MILLISECONDS.toHours(timeDiff);
                timeDiff -= (hours * DateUtils.HOUR_IN_MILLIS);
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeDiff);
                dateParts[0] = days;
                dateParts[1] = hours;
                dateParts[2] = minutes;
            }
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with getting count down time", e);
        }
        return dateParts;
    }

    @SuppressLint("SimpleDateFormat")
    public static long getElapsedMillis(String dateInString) {
        // Same steps as getCountdownMillis with the operands swapped: positive once the given time
        // has passed, negative before it, and 0 when parsing fails.
        long timeDiff = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date targetDate = formatter.parse(dateInString);
            Date currentDate = new Date();
            String current = formatter.format(currentDate);
            currentDate = formatter.parse(current);
            timeDiff = currentDate.getTime() - targetDate.getTime();
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with getting passed time", e);
        }
        return timeDiff;
    }

    //Get the difference
    @SuppressLint("SimpleDateFormat")
    public static long getDifferenceMillis(String dateInString) {
        // Computes target minus now at whole-second precision, so positive means the time is still
        // ahead. This is the same result as getCountdownMillis; only the log message differs.
        long timeDiff = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date targetDate = formatter.parse(dateInString);
            Date currentDate = new Date();
            String current = formatter.format(currentDate);
            currentDate = formatter.parse(current);
            timeDiff = targetDate.getTime() - currentDate.getTime();
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with getting passed time", e);
        }
        return timeDiff;
    }

    public static long getHoursAgo(String dateInString) {
        long hours = 0;
        SimpleDateFormat formatter;

        try {

            // The Z pattern letter in SimpleDateFormat expects a numeric offset such as +0000
            // rather than a literal Z, so a trailing Z is rewritten. Inputs that already carry an
            // offset like +1000 parse unchanged.
            if (dateInString.endsWith("Z")) {
                dateInString = dateInString.substring(0, dateInString.length() - 1) + "+0000";
            }
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

            Date date = formatter.parse(dateInString);
            Date currentDate = Calendar.getInstance().getTime();
            long diff = currentDate.getTime() - date.getTime();
            // toHours truncates toward zero: 90 minutes ago gives 1, 59 minutes gives 0, and a
            // time 30 minutes ahead also gives 0. The result is 0 when parsing fails.
            hours = TimeUnit.MILLISECONDS.toHours(diff);
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with relative time", e);
        }

        return hours;
    }

    public static boolean isLargeScreen(Context context) {
        return getScreenSizeCategory(context) == 2;
    }

    public static boolean isMediumScreen(Context context) {
        return getScreenSizeCategory(context) == 1;
    }

    public static boolean isAtLeastMediumScreen(Context context) {
        int sizeCategory = getScreenSizeCategory(context);
        // Equivalent to the category being anything other than 0 (small).
        return sizeCategory == 1 || sizeCategory == 2;
    }

    // 2 = large, 1 = medium, 0 = small
    public static int getScreenSizeCategory(Context context) {
        // The smallest side is used, so rotating the device does not change the category.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // The smallest side is in pixels. The 720 and 600 dp thresholds are converted before they
        // are compared.
        int smallestSizePx = Math.min(screenSize.x, screenSize.y);
        int largeScreenMinSizeDp = 720;
        int mediumScreenMinSizeDp = 600;

        // At density 2.0 the thresholds become 1440 px and 1200 px. A 1200x1920 display has a
        // smallest side of 1200, so it is medium (1). A 1600x2560 display is large (2).
        if (smallestSizePx >= CommonUtils.dpToPx(context, largeScreenMinSizeDp)) {
            return 2;
        } else if (smallestSizePx >= CommonUtils.dpToPx(context, mediumScreenMinSizeDp)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Unlike the size category, this follows the current orientation, so the value changes
        // when the device rotates.
        return screenSize.x;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A new Point is filled on every call, so callers can modify the returned value freely.
        Point screenSize = new Point();
        display.getSize(screenSize);

        return screenSize;
    }

    public static void setAdaptiveOrientation(Activity activity) {
        // Large screens may turn between either landscape direction by sensor. Medium and small
        // screens are both locked to portrait.
        if (isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 600 dp at density 1.5 gives 900 px, and 1 dp
        // at 1.33 gives 1 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isMeteredConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 16 the platform's metered flag is used. On older versions, any active network
        // other than Wi-Fi counts as metered, and having no active network counts as not metered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return connectivityManager.isActiveNetworkMetered();
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static Date utcToLocalDate(String utc) {
        // No zone is set on this formatter, so the string is read as a wall time in the device's
        // default zone, with the trailing Z taken as a literal.
        SimpleDateFormat dateFormatUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        long time = new Date().getTime();
        // The offset is the default zone's offset at the current moment, not at the parsed time. A
        // date on the other side of a daylight-saving change is therefore shifted by today's
        // offset.
        long localOffset = TimeZone.getDefault().getOffset(time);
        Date utcDate;
        try {
            utcDate = dateFormatUtc.parse(utc);
            long millisLocal = utcDate.getTime() + localOffset;
            return new Date(millisLocal);
        } catch (ParseException e) {
            OmLogger.errorWithException(logTag, "Issue with convert utc time to local time", e);
        }
        // Null signals a parse failure. getUtcToLocalFormatted checks for it and returns "".
        return null;
    }

    /**
     * Parse the incoming UTC dateTime string and format it in the local zone with the given pattern
     */
    @SuppressLint("SimpleDateFormat")
    public static String getUtcToLocalFormatted(String utcDateTimeString, String dateFormat) {
        String localDateTimeString = "";

        Date localDate = utcToLocalDate(utcDateTimeString);
        if (localDate != null) {
            // The pattern string is passed through unchanged. getRelativeTime uses "dd MMMM yyyy"
            // for items that are a week or more old.
            localDateTimeString = DateFormatter.format(localDate, dateFormat);
        }
        return localDateTimeString;
    }

    public static boolean containsPattern(String content, String pattern) {
        if (content == null) {
            return false;
        }
        // Uses find, so a match anywhere in the content counts. For example, "abc123" with "\\d+"
        // gives true. The pattern is compiled on every call.
        return Pattern.compile(pattern).matcher(content).find();
    }


    public static boolean isActivityRunning(Class<?> activityClass) {
        ActivityManager activityManager = (ActivityManager) CricketApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Only each task's base activity is compared, ignoring case against the canonical
            // class name. An activity started on top of another within the same task is not
            // detected.
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    public static void showVideoMeterWarning(Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        builder.setMessage(R.string.video_meter_warning);
        // Back and outside touches are ignored, so the user has to choose. Yes runs the caller's
        // listener, and cancel has a null listener, so it only closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, onClickListener);
        builder.setNeutralButton(android.R.string.cancel, null);

        builder.create().show();
    }

    public static void openInBrowser(Context context, String videoUrl, boolean showDialog) {
        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialogue_text, null);
            ((TextView) layout.findViewById(R.id.txt_msg)).setText(R.string.dialog_msg_open_browser);
            builder.setView(layout);
            // The yes handler starts the browser and then dismisses. The no handler only
            // dismisses.
            builder.setPositiveButton(R.string.dialog_btn_yes,
                    (dialog, which) -> launchBrowserUrl(videoUrl, context, dialog, which));
            builder.setNegativeButton(R.string.dialog_btn_no,
                    (dialog, which) -> dismissDialog(dialog, which));
            builder.create().show();

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            // The dialog path has no such flag because showing a dialog needs an activity context
            // anyway.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(videoUrl));
            context.startActivity(intent);
        }
    }

    private static void launchBrowserUrl(String videoUrl, Context context, DialogInterface dialog, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(videoUrl));
        context.startActivity(browserIntent);
        // Dismissal comes after startActivity. If the start throws, the dialog stays open.
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static boolean tryOpenOnNexus(Context context, String url) {
        boolean supported = false;
        String model = Build.MODEL.toLowerCase(Locale.US);
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        String check = model + " " + manufacturer;
        // Checks the combined lowercased model and manufacturer text only on API 23 and above.
        // When matched, it opens the URL directly without the confirmation dialog and reports
        // true. Otherwise it returns false and leaves handling to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (check.contains("nexus")) {
                supported = true;
                openInBrowser(context, url, false);
            }
        }
        return supported;
    }

    public static String getRelativeTimeLabel(String publishDate) {
        // A plain pass-through, so labels match getRelativeTime exactly.
        return getRelativeTime(publishDate);
    }

    public static boolean isNarrowScreen(Context context) {
        int screenWidthInPx = getScreenWidth(context);
        // Compares the width in the current orientation against 1260 dp. At density 2.0 the
        // threshold is 2520 px, so a 2560 px wide screen is not narrow, and rotating it to
        // portrait makes it narrow.
        return screenWidthInPx < dpToPx(context, 1260);
    }

    public static void enableDomStorage(WebSettings settings) {
        settings.setDomStorageEnabled(true);
    }

    public static Point getViewCenter(View view) {
        Point coords = new Point(0, 0);
        if (view != null) {
            int[] screenPos = new int[2];
            view.getLocationOnScreen(screenPos);

            // Adds half the size to the top-left screen position, using integer division. A view
            // at (100, 200) sized 50x31 gives (125, 215). A view not yet laid out has zero size,
            // so its top-left corner is returned.
            coords.x = screenPos[0] + (view.getWidth() / 2);
            coords.y = screenPos[1] + (view.getHeight() / 2);
        } else if (CricketApp.getInstance() != null) {
            Display display = ((WindowManager) CricketApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            coords.x = screenSize.x / 2;
            coords.y = screenSize.y / 2;
        }
        return coords;

    }

    public static void shareText(Context context, String messageText, String caption) {
        // Always starts the chooser normally, never for a result.
        shareTextViaChooser(context, messageText, caption, false);
    }

    public static void shareTextViaChooser(Context context, String messageText, String caption, boolean forResult) {

        if (!TextUtils.isEmpty(messageText)) {

            List<Intent> targetShareIntents = new ArrayList<>();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain"); // Set shared file type
            // Lists every activity that accepts plain-text ACTION_SEND. Each one that passes the
            // package filter gets its own explicit copy of the message.
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);

            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                String name = resInfo.activityInfo.name;

                OmLogger.debug(logTag, "Package Name : " + packageName);
                OmLogger.debug(logTag, "Name : " + name);

                // only offer the listed apps, leaving out the Twitter direct message screen
                if (!(!packageName.contains("com.facebook") &&
                        !packageName.contains("com.twitter.android") &&
                        !packageName.contains("com.google.android.apps.plus") &&
                        !packageName.contains("com.google.android.gm") &&
                        !packageName.contains("android.email") &&
                        !packageName.contains("com.android.mms") &&
                        !packageName.contains("com.skype") &&
                        !packageName.contains("com.whatsapp") || name.contains("com.twitter.app.dm.DMActivity"))) {

                    // By De Morgan, this branch runs when at least one listed substring occurs in
                    // the package name and the activity name does not contain the excluded class.
                    Intent targetShareIntent = new Intent();
                    targetShareIntent.setComponent(new ComponentName(packageName, name));

                    targetShareIntent.setAction(Intent.ACTION_SEND);
                    targetShareIntent.setType("text/plain"); // Set shared file type

                    // The subject is only added when a caption is present. The text extra is
                    // always set.
                    if (!TextUtils.isEmpty(caption)) {
                        targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, caption);
                    }
                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, messageText);

                    targetShareIntents.add(targetShareIntent);
                }
            }

            if (!targetShareIntents.isEmpty()) {
                // The first intent is removed so the chooser gets it as its main target. The rest
                // become EXTRA_INITIAL_INTENTS, so none appears twice. With no match, nothing is
                // started.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share via");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                // A result is only requested when the caller asks for one and the context is a
                // FragmentActivity. Otherwise a plain start is used.
                if (context instanceof FragmentActivity && forResult) {
                    ((FragmentActivity) context).startActivityForResult(chooserIntent, 8789);
                } else {
                    context.startActivity(chooserIntent);
                }
            }
        }

    }

    public static Intent findFacebookShareIntent(Context context, String messageText) {
        Intent targetShareIntent = null;
        if (!TextUtils.isEmpty(messageText)) {

            List<Intent> targetShareIntents = new ArrayList<>();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain"); // Set shared file type
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);

            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                String name = resInfo.activityInfo.name;

                OmLogger.debug(logTag, "Package Name : " + packageName);
                OmLogger.debug(logTag, "Name : " + name);
                // The loop stops at the first matching activity, so only that one becomes the
                // explicit target. Unlike the chooser version, no subject extra is set.
                if (packageName.contains("com.facebook")) {

                    targetShareIntent = new Intent();
                    targetShareIntent.setComponent(new ComponentName(packageName, name));

                    targetShareIntent.setAction(Intent.ACTION_SEND);
                    targetShareIntent.setType("text/plain"); // Set shared file type

                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                    targetShareIntents.add(targetShareIntent);

                    break;
                }
            }
        }
        // Null when the text is empty or no matching activity is installed, so callers must check
        // before starting it.
        return targetShareIntent;

    }

    public static Intent createTwitterShareIntent(Context context, String messageText) {
        Intent targetShareIntent = null;

        if (!TextUtils.isEmpty(messageText)) {

            List<Intent> targetShareIntents = new ArrayList<>();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain"); // Set shared file type
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);

            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                String name = resInfo.activityInfo.name;

                OmLogger.debug(logTag, "Package Name : " + packageName);
                OmLogger.debug(logTag, "Name : " + name);
                // There is no break, so when several activities match, the last one in query order
                // is returned. Activity names containing the excluded class are skipped.
                if (packageName.contains("com.twitter.android") && !name.contains("com.twitter.app.dm.DMActivity")) {

                    targetShareIntent = new Intent();
                    targetShareIntent.setComponent(new ComponentName(packageName, name));

                    targetShareIntent.setAction(Intent.ACTION_SEND);
                    targetShareIntent.setType("text/plain"); // Set shared file type

                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                    targetShareIntents.add(targetShareIntent);
                }
            }
        }
        return targetShareIntent;

    }

    public static boolean containsKeyword(String slug) {
        String[] channelNames = AppConstants.CHANNEL_NAMES;
        for (String channelName : channelNames) {
            // The slug is lowercased with Locale.US before the substring test, but channel names
            // are used as stored, so an entry containing uppercase letters can never match. A null
            // or empty slug, or an empty name array, gives false.
            if (!TextUtils.isEmpty(slug) && slug.toLowerCase(Locale.US).contains(channelName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked, so a device with just GPS enabled reports false.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("InlinedApi")
    public static void openAppStorePage(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Below API 21, CLEAR_WHEN_TASK_RESET is used as the older name for the flag later called
        // NEW_DOCUMENT. Together with MULTIPLE_TASK and NO_HISTORY, the store opens in its own
        // task and is not kept in this app's back stack.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        // Falls back to the web store page when no app handles the market link
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
        }
    }

    public static String stripWebViewMode(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only a mode parameter that starts the query is found. Everything from it onward is
            // cut, so "/page?mode=wv&a=1" becomes "/page", while "/page?a=1&mode=wv" is left
            // unchanged. Null or empty input returns "".
            int wvIndex = url.indexOf("?mode=wv");
            if (wvIndex > -1) {
                url = url.substring(0, wvIndex);
            }
            return url;
        } else {
            return "";
        }
    }

    public static int clamp(int value, int min, int max) {
        // The minimum is checked first, so if min exceeds max, a value below min returns min.
        // clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }

        return value;
    }

    public static void noOp(String ignored) {
    }

    public static String getTimeZoneAbbreviation() {
        if (CommonUtils.timeZoneAbbreviation == null) {
            // Computed only on the first call while the cache is null. Later calls return the
            // cached string even if the default zone changes.
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            String tzName = tz.getDisplayName();
            String[] tzNameStringArray = tzName.split(" ");
            StringBuilder stringBuilder = new StringBuilder();
            for (String word : tzNameStringArray) {
                // Takes the first letter of each space-separated word of the long display name.
                // "Australian Eastern Standard Time" gives "AEST", and a single-word name gives
                // one letter.
                stringBuilder.append((word.trim()).charAt(0));
            }
            timeZoneAbbreviation = stringBuilder.toString();
        }

        return CommonUtils.timeZoneAbbreviation;
    }
}
