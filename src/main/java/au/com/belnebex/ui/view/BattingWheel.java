/*
 * Draws a wagon wheel over a background image: one line for each shot, from a fixed origin to the
 * shot's landing point, coloured by run value. loadBalls and loadBallsByKey sort the controller's
 * shots into one list per run key from "1" to "6", optionally for a single batsman, and then
 * request a redraw. onDraw walks the keys in order, skipping any key in the filtered set, which
 * setKeyFiltered updates. Nothing beyond the background is drawn until a load has run.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.belnebex.api.controller.match.BattingController;
import au.com.belnebex.api.controller.match.ShotItem;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("AppCompatCustomView")
public class BattingWheel extends ImageView {

    private Paint paint;

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6"};
    /**
     * Colours line up with KEYS by index, so COLORS[i] paints the lines for KEYS[i]; both arrays
     * must keep the same length and order.
     */
    private static final int[] COLORS = {-15557486, -1202364, -887988, -6218666, -3387722, -16556667};

    /**
     * Null until the first load; after that it holds one list for each entry in KEYS.
     */
    private Map<String, List<ShotPoint>> ballsByKey;
    /**
     * Keys in this set are skipped when drawing. getFilteredSet returns this same set, so changes
     * made through it take effect at the next redraw.
     */
    private Set<String> filteredKeys;

    public BattingWheel(Context context) {
        super(context);

        initView();
    }

    public BattingWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public BattingWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ballsByKey == null) {
            return; // no data
        }

        // Keys are drawn in KEYS order, so where lines cross, higher-run lines are painted over
        // lower-run ones.
        for (int i = 0; i < KEYS.length; i++) {
            String key = KEYS[i];
            if (filteredKeys.contains(key)) {
                continue;
            }
            paint.setColor(COLORS[i]);

            List<ShotPoint> shots = ballsByKey.get(key);

            if (shots != null) {
                for (ShotPoint p : shots) {
                    // Width and height are read for every shot, so the lines scale with the view's
                    // current size.
                    drawBall(canvas, p, getWidth(), getHeight());
                }
            }
        }
    }

    /**
     * Load shots data for filtered player, from a BattingController.
     *
     * @param playerId   {@code -1} to show all
     */
    public void loadBalls(BattingController controller, int playerId) {
        // Buckets are rebuilt from scratch, so each load replaces the previous shots rather than
        // adding to them.
        resetBuckets();

        // load all balls into relevant buckets
        int len = controller.getShotCount();
        ShotPoint p;
        for (int i = 0; i < len; i++) {
            ShotItem item = controller.getShot(i);
            // if displaying one player only, show only them
            if ((playerId == -1) || (playerId == item.getBatsmanId())) {
                p = new ShotPoint(item.getAngle(), item.getDistance());
                // A run value with no bucket returns null here, and that shot is skipped.
                List<ShotPoint> shots = ballsByKey.get(item.getRun());
                if (null != shots) {
                    shots.add(p);
                }
            }
        }

        invalidate();
    }

    public void loadBallsByKey(BattingController controller, String playerName) {
        int playerId;
        // A null name means all players; otherwise the controller maps the name to an id.
        if (playerName == null) {
            playerId = -1;
        } else {
            playerId = controller.getPlayerIdByName(playerName);
        }
        loadBalls(controller, playerId);
    }

    public void setKeyFiltered(String key, boolean isOn) {
        if (isOn) {
            filteredKeys.add(key);
        } else {
            filteredKeys.remove(key);
        }

        invalidate();
    }

    public Set<String> getFilteredSet() {
        return filteredKeys;
    }

    private void initView() {
        filteredKeys = new HashSet<String>();
        paint = new Paint();
        paint.setARGB(0xff, 0xff, 0, 0xff);
        paint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1.5f));
        paint.setAntiAlias(true);

        setImageResource(R.drawable.bg_wagonwheel);
    }

    private void resetBuckets() {
        ballsByKey = new HashMap<String, List<ShotPoint>>(KEYS.length);

        for (int i = KEYS.length - 1; i >= 0; --i) {
            ballsByKey.put(KEYS[i], new LinkedList<ShotPoint>());
        }
    }

    /**
     * Draw a single ball mark on the wheel.
     */
    private void drawBall(Canvas canvas, ShotPoint p, int width, int height) {

        // The polar shot position becomes offsets in unit-radius space, shrunk to 98%. y is
        // negated because screen y grows downward.
        double x = p.getDistance() * Math.cos(p.getAngle()) * .98;
        double y = p.getDistance() * -Math.sin(p.getAngle()) * .98;

        float startX = (float) (.5 * width);
        // Lines start at the horizontal centre and at this fraction of the height, above the
        // vertical centre, while end points are measured from the true centre.
        float startY = (float) (height * 0.42836400866508484);

        // Example in a 200x200 view: angle 0 and distance 100 give x 0.98 and y 0, so the line
        // runs from (100, 85.7) to (198, 100).
        float stopX = (float) (width * .5 + x * width * .5);
        float stopY = (float) (height * .5 + y * height * .5);

        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    private static class ShotPoint {
        private double angle;
        private double distance;

        public ShotPoint(int angle, int distance) {
            // Degrees become radians (0.0174532925 is pi/180), and the distance becomes a fraction
            // in which 100 maps to 1.0.
            this.angle = angle * 0.0174532925;
            this.distance = distance / 100.0;
        }

        public double getAngle() {
            return angle;
        }

        public double getDistance() {
            return distance;
        }
    }

}
