package au.com.belnebex.widgetprovider;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Holds the intent actions, update intervals and text-bitmap helpers used by the widget providers.
 */
public class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Tag for logging
     */
    final static String LOG_TAG = "a";

    /**
     * Intent action identifiers
     */
    protected static final String ACTION_REFRESH = "REFRESH";
    /**
     * Intents with request code 0 are told apart only by action, so these values must stay
     * distinct.
     */
    protected static final String ACTION_VIEW_ALL = "VIEW_ALL";
    protected static final String ACTION_PREVIOUS = "PREVIOUS";
    protected static final String ACTION_MATCH_DETAIL = "match_detail";
    protected static final String ACTION_NEWS_DETAIL = "news_detail";
    protected static final String ACTION_NEXT = "NEXT";
    protected static final String ACTION_LISTEN = "LISTEN";

    /**
     * The frequency with which the widget will update when showing LIVE data.
     */
    protected static final long WIDGET_UPDATE_LIVE_SCORE = 120000;

    /**
     * The frequency with which the widget will update when NOT showing LIVE data.
     */
    protected static final long WIDGET_UPDATE_NONLIVE_SCORE = 1800000;

    /**
     * The text baseline sits on the bottom edge, so anything below the baseline falls outside the
     * bitmap. At 35 dp and density 2.0: text size 70 px, height (int)(70 * 0.72) = 50 px.
     */
    public static Bitmap createTextBitmap(Context context, String text, int color, float sizeDP, String fontName) {

        float size = dpToPx(context, sizeDP);
        Paint paint = new Paint();

        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), fontName);
        paint.setAntiAlias(true);
        paint.setTypeface(fontFace);
        paint.setColor(color);
        paint.setTextSize((int) size);

        int width = (int) (paint.measureText(text));

        // bitmap height is a fixed fraction of the text size
        int height = (int) (size * .72);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, height, paint);
        return image;
    }

    /**
     * Truncates the result: 50 dp at density 2.625 gives 131.25, returned as 131.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
}
