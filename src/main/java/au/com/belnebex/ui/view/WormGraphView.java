/*
 * Draws a run worm or run-rate graph for one selected innings over an inflated layout; the
 * layout's segment rows give the vertical scale and its x-axis container holds the over labels.
 * Both setGraphData and a spinner selection lead to setup. Setup resets the shared bounds, widens
 * them to fit every innings' points and the clamped required rate, and rebuilds the axis labels
 * from them. Only then does it turn each innings into a GraphSeries whose paths are placed in
 * pixels against the segment layout. dispatchDraw paints the stored series over the child views,
 * and team names from setupDetail decide each innings' colour.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.GraphController;
import au.com.belnebex.api.controller.match.GraphController.DataType;
import au.com.belnebex.api.controller.match.GraphController.InningsData;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.ui.adapter.WormInningsSpinnerAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

public class WormGraphView extends RelativeLayout implements AdapterView.OnItemSelectedListener {
    /**
     * RGB values with no alpha byte; addSeries ORs the alpha in. Index 1 is used for the home team
     * and index 0 for any other team.
     */
    private static final int[] teamColors = new int[] { 0x129c92, 0xf2734c };
    private static final int[] teamHighlightColors = new int[] { 0xff129c92, 0xfff2734c };
    private static final String logTag = "r";

    private List<GraphSeries> series;
    /**
     * Used as a data range, not screen space: right holds the largest point count, top the largest
     * value and bottom the smallest. All start from 0 after setEmpty.
     */
    private RectF bounds;
    private GraphController graphController;
    private DataType dataType;
    private String yellowTeam;
    private String blueTeam;
    private ViewBuilder views;
    private Spinner inningsSpinner;
    private int selectedInnings;
    private boolean expanded = false;
    /**
     * Makes the controller's default innings apply only on the first setGraphData call, so later
     * refreshes keep the innings the user picked.
     */
    private boolean needsInitialInnings = true;
    private int unitValue;
    private int segmentCount;
    /**
     * Shared by chooseStep and roundUpToStep, and chooseStep must run first so rounding uses the
     * step picked for the current range. For ranges above 100, the last value set stays in use,
     * starting at 50.
     */
    private int axisStep = 50;
    /**
     * Width and line height are stored by buildPaths when it builds a required-rate line, then
     * read by addSeries to place the label.
     */
    private float plotWidth = 0;
    private boolean hideLastLabel;
    private float requiredRateY = 0;

    public WormGraphView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the series lines land over the segment backgrounds and
        // labels.
        super.dispatchDraw(canvas);

        for (GraphSeries s : series) {
            s.draw(canvas);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedInnings = position;
        setup(selectedInnings);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setGraphData(GraphController controller, DataType dataType) {
        this.graphController = controller;
        this.dataType = dataType;

        bindTeamNames();

        ViewBuilder inningsBuilder = views.child(R.id.spin_innings);
        // The spinner is shown only when the view is expanded and the controller reports at least
        // two innings.
        inningsBuilder.gone(!expanded || (graphController.getInningsCount() < 2));
        inningsSpinner = inningsBuilder.findView(Spinner.class);
        if (inningsSpinner != null) {
            if (needsInitialInnings) {
                selectedInnings = controller.getDefaultInnings();
                needsInitialInnings = false;
            }
            inningsSpinner.setOnItemSelectedListener(this);
            inningsSpinner.setAdapter(new WormInningsSpinnerAdapter(getContext(), controller));
            inningsSpinner.setSelection(selectedInnings);
        } else {
            selectedInnings = controller.getDefaultInnings();
        }

        views.child(R.id.txt_vertical_runrate).textResource(getVerticalLegend());
        setup(selectedInnings);
    }

    public void setupDetail(MatchDetailController controller) {

        if(controller != null) {
        	
        
        MatchController mc = controller.getMatchController();
        if (mc != null) {
            blueTeam = mc.getAwayShortName();
            yellowTeam = mc.getHomeShortName();

            String seriesName = mc.getSeriesName();
            String matchTitle = mc.getMatchTitle();
            String venueName = mc.getVenueName();
            bindTeamNames();

            views.child(R.id.txt_title_large).text(seriesName);
            // When expanded and a summary exists, the small title is hidden and the subtitle and
            // detail text describe the match; otherwise only the detail line is hidden.
            if (expanded && !controller.hasNoMatchSummary()) {
                views.child(R.id.txt_title).gone(true);
                views.child(R.id.txt_subtitle).text(matchTitle + " at "+venueName);
                views.child(R.id.txt_detail).gone(false);
                views.child(R.id.txt_detail).text(controller.getResponse().matchDetail.matchSummary.matchSummaryText);
            } else {
                views.child(R.id.txt_detail).gone(true);
            }
        }
        }
    }


    public void setupError(int messageId) {
        // Clearing the series makes dispatchDraw paint no lines, leaving just the error text.
        series.clear();
        views.child(R.id.txt_error).gone(false).textResource(messageId);
        invalidate();
    }

    public void setExpanded(boolean expanded, OnClickListener listener) {
        this.expanded = expanded;
        views.child(R.id.img_expand).onClick(listener).gone(expanded);
        views.child(R.id.txt_title_large).gone(!expanded);
        views.child(R.id.spin_innings).gone(!expanded);
    }

    private void setup(int innings) {
        // Every call starts from empty bounds, so the scale reflects only the innings now
        // selected.
        series.clear();
        bounds.setEmpty();
        unitValue = unitForDataType(dataType);
        views.child(R.id.txt_error).gone(true);
        if (graphController.getInningsCount() <= 0) {
            invalidate();
            return;
        }

        int currentOver = graphController.getCurrentOver();
        float requiredRate;

        if (dataType.equals((GraphController.DataType.RUN_RATE))) {
            requiredRate = graphController.getRequiredRate(currentOver);
            views.child(R.id.txt_required_runrate).gone(requiredRate <= 0);
        } else {
            views.child(R.id.txt_required_runrate).gone(true);
        }

        if (inningsSpinner != null) {
            inningsSpinner.setSelection(selectedInnings);
        }
        List<InningsData> inningsDataList = graphController.getInningsData(selectedInnings, dataType);
        requiredRate = graphController.getRequiredRate(currentOver);

        int title = (selectedInnings == 0) ? R.string.worm_firstinnings : R.string.worm_secondinnings;
        String subtitle = getContext().getResources().getString(title);
        if (!expanded) {
            views.child(R.id.txt_title).text(graphController.getTitle());
            views.child(R.id.txt_subtitle).text(subtitle);
        }

        if (dataType == DataType.RUN_RATE) {
            // This flag is set before updateRange because setUnitSegments reads it. A rate above
            // 20 is clamped to 20 for scaling and the top label is blanked. For example, a rate of
            // 24 with no higher point makes top 20, giving 20 / 4 + 1 = 6 segments labelled 4 to
            // 24, with 24 left blank.
            hideLastLabel = requiredRate > 20;
            includeValue(clampRate(requiredRate));
        }

        // All innings widen the range before any path is built, because every x and y below
        // depends on the final bounds and segment count.
        for (InningsData data : inningsDataList) {
            updateRange(data);
        }

        for (int i = 0; i < inningsDataList.size(); i++) {
            InningsData data = inningsDataList.get(i);
            // Innings whose team name matches the home short name use colour index 1; every other
            // name uses index 0.
            boolean isYellow = yellowTeam.equalsIgnoreCase(data.teamName());
            addSeries(requiredRate, isYellow ? 0x1 : 0x0, data);
        }

        invalidate();
    }

    private float clampRate(float value) {
        return Math.min(value, 20);
    }

    private void bindTeamNames() {

        if (!TextUtils.isEmpty(yellowTeam) && !TextUtils.isEmpty(blueTeam)) {
            views.child(R.id.txt_yellowteam).text(yellowTeam);
            views.child(R.id.txt_blueteam).text(blueTeam);
        }

    }

    private void addSeries(float requiredRate, int colorIndex, InningsData data) {

        Path linePath = new Path();
        Path area = new Path();
        Path dots = new Path();
        Path requiredRatePath = null;
        if (requiredRate > 0 && dataType.equals(DataType.RUN_RATE)) {
            requiredRatePath = new Path();
        }
        int lineColor = 0xff000000 | teamColors[colorIndex];
        int areaColor = 0x20000000 | teamColors[colorIndex];
        int dotColor = teamHighlightColors[colorIndex];

        buildPaths(requiredRate, data, linePath, area, dots, requiredRatePath);
        GraphSeries.InningsSeries inningsSeries = new GraphSeries.InningsSeries(getContext(), requiredRatePath, linePath, area, dots, lineColor, areaColor, dotColor);
        
        // The label sits this many dp in from the right end of the rate line: 75dp normally, and
        // 175dp on large screens to fit the longer caption.
        int padFactor = 75;

        if(CommonUtils.isLargeScreen(CricketApp.getInstance()))
        {
        	padFactor = 175;		
        }      
        
        inningsSeries.setLabelPosition(plotWidth-CommonUtils.dpToPx(getContext(), (float)padFactor), requiredRateY, requiredRate);
        series.add(inningsSeries);
    }


    private void initViews() {
        setWillNotDraw(false);
        inflate(getContext(), R.layout.linegraph, this);
        views = new ViewBuilder(this);
        bounds = new RectF();
        series = new ArrayList<GraphSeries>();
        Bitmap expandBitmap = BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.btn_worm_expand);
        BitmapDrawable expandIconResource = new BitmapDrawable(getResources(), expandBitmap);
        // The expand icon is tinted by multiplying its pixels with the worm_gray colour.
        expandIconResource.setColorFilter(getResources().getColor(R.color.worm_gray), PorterDuff.Mode.MULTIPLY);
        ImageView expandIcon = (ImageView)views.child(R.id.img_expand).getView();
        expandIcon.setImageDrawable(expandIconResource);
    }

    /**
     * Widens the bounds for one innings, then rebuilds both axes. For example, 250 runs at unit
     * 100 gives 250 / 100 + 1 = 3 segments, labelled 100, 200 and 300.
     */
    private void updateRange(InningsData data) {
        float pointCount = data.points().size();
        if (pointCount > bounds.right) {
            bounds.right = pointCount;
        }

        for (InningsData.Point p : data.points()) {
            includeValue(p.runs());
        }

        setUnitSegments((int) bounds.top / unitValue + 1);
        setRange((int) bounds.right);

    }

    private int getVerticalLegend() {
        return (dataType.equals(DataType.RUN_RATE)) ? R.string.runrate_runs : R.string.worm_runs;
    }

    private void includeValue(float value) {
        if (value < bounds.bottom) {
            bounds.bottom = value;
        }
        if (value > bounds.top) {
            bounds.top = value;
        }
    }

    private void buildPaths(float requiredRate, InningsData data, Path linePath, Path areaPath, Path dotsPath, Path requiredRatePath) {

        // Pixel positions come from the segment layout's current laid-out size and position, so
        // the paths land correctly only once it has been measured.
        View segmentLayout = views.child(R.id.layout_segments).getView();

        dotsPath.rewind();
        linePath.rewind();
        float x0 = xForIndex(segmentLayout, 0);
        // The line starts at index 0 on the bottom edge, which is value 0, and point i is placed
        // at index i + 1.
        linePath.moveTo(x0, segmentLayout.getBottom());
        for (int i = 0; i < data.points().size(); i++) {
            InningsData.Point p = data.points().get(i);
            float x = xForIndex(segmentLayout, i + 1);
            float y = yForValue(segmentLayout, p.runs());
            linePath.lineTo(x, y);
            if (p.wickets() > 0) {
                // one dot per wicket, stacked upwards above the point
                for (int j = 0; j < p.wickets(); j++) {
                    dotsPath.moveTo(x, y);
                    // Each further wicket at the same point adds a 6dp-radius circle 14dp higher;
                    // two wickets give circles at y and at y minus 14dp.
                    dotsPath.addCircle(x, y - (CommonUtils.dpToPx(getContext(), 14) * j), CommonUtils.dpToPx(getContext(), 6.0f), Path.Direction.CCW);
                }
            }
        }

        areaPath.rewind();
        // The area copies the line, drops to the bottom edge at the last point's x, and close
        // joins it back to the start, which is already on the bottom edge, so the fill sits under
        // the curve.
        areaPath.addPath(linePath);
        float x1 = xForIndex(segmentLayout, data.points().size());
        areaPath.lineTo(x1, segmentLayout.getBottom());

        if (requiredRatePath != null) {
            float y = yForValue(segmentLayout, clampRate(requiredRate));
            // The guide spans the whole segment layout width at the clamped rate's height, while
            // data points keep 32dp of padding.
            requiredRatePath.moveTo(0, y);
            requiredRatePath.lineTo(segmentLayout.getWidth(), y);
            plotWidth = segmentLayout.getWidth();
            requiredRateY = y;
        }

        areaPath.close();
    }

    /**
     * The x axis spans the rounded range, not the raw count. For example, 37 points round to 40
     * with step 10, so factor is 37 / 40, and index 37 lands at 37/40 of the usable width after
     * 32dp of padding on each side.
     */
    private float xForIndex(View segmentLayout, float index) {
        int paddingPx = CommonUtils.dpToPx(getContext(), 32);
        float usableWidth = segmentLayout.getWidth() - paddingPx * 2;
        float start = segmentLayout.getLeft() + paddingPx;
        float factor = bounds.right / roundUpToStep((int) bounds.right);
        float ratio = index / bounds.right;
        return start + usableWidth * ratio * factor;
    }

    private float yForValue(View segmentLayout, float value) {
        float segmentHeight = (float) segmentLayout.getHeight();
        // Pixels per unit of value. For example, a 300px height, unit 100 and 3 segments give 1px
        // per run, so 150 runs sits 150px above the layout's bottom edge.
        float unitHeight = segmentHeight / (unitValue * segmentCount);
        return segmentLayout.getTop() + (segmentHeight - value * unitHeight);
    }

    private void setUnitSegments(int segmentCount) {
        this.segmentCount = segmentCount;

        ViewBuilder segmentLayoutBuilder = views.child(R.id.layout_segments);
        LinearLayout segmentLayout = segmentLayoutBuilder.findView(LinearLayout.class);
        if (segmentLayout == null) {
            OmLogger.error(logTag, "segment layout not available");
            return;
        }


        segmentLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);

        for (int i = 0; i < segmentCount; i++) {
            TextView segment = (TextView) inflate(getContext(), R.layout.linegraph_unit_bg, null);
            segment.setText("" + unitLabel(i, segmentCount));
            // Each label is inserted at index 0, so the first and smallest value ends up at the
            // bottom and the largest at the top.
            segmentLayout.addView(segment, 0, layoutParams);
        }

    }

    private String unitLabel(int i, int segmentCount) {
        String value = ((i + 1) * unitValue) + "";
        if (hideLastLabel && i == segmentCount - 1) {
            value = "";
        }
        return value;
    }

    private void setRange(int rangeMax) {
        int rangeStep = chooseStep(rangeMax);
        int roundedRange = roundUpToStep(rangeMax);

        LinearLayout layout = views.child(R.id.x_axis_container).findView(LinearLayout.class);
        layout.removeAllViews();
        // Adds one equally weighted, right-aligned label per step up to the rounded range; 37
        // overs gives labels 10, 20, 30 and 40.
        for (int i = rangeStep; i <= roundedRange; i += rangeStep) {
            TextView segment = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            segment.setLayoutParams(params);
            segment.setText(String.valueOf(i));
            segment.setGravity(Gravity.RIGHT);
            segment.setTextColor(getResources().getColor(R.color.worm_gray));
            segment.setTextSize(10f);
            layout.addView(segment);
        }

        invalidate();
    }

    private int roundUpToStep(int rangeMax) {
        // Rounds up to the next multiple of axisStep: 37 with step 10 gives 40, and an exact
        // multiple such as 40 stays 40.
        return ((int) Math.ceil((double) rangeMax / (double) axisStep)) * axisStep;
    }

    private int chooseStep(int rangeMax) {
        // Picks coarser steps for larger ranges: up to 10 uses 2, up to 20 uses 4, up to 50 uses
        // 10, and up to 100 uses 20.
        if (rangeMax <= 10) {
            axisStep = 2;
        } else if (rangeMax <= 20) {
            axisStep = 4;
        } else if (rangeMax <= 50) {
            axisStep = 10;
        } else if (rangeMax <= 100) {
            axisStep = 20;
        }

        return axisStep;
    }

    private int unitForDataType(DataType type) {
        switch (type) {
            case RUN_RATE:
                return 4;
            default:
                return 100;
        }
    }
}
