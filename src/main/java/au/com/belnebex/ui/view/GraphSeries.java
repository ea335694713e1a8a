/*
 * Builds the drawable layers of one innings on a worm graph: a shaded area, its outline, wicket
 * dots and, when given, a dashed required-rate line labelled with its value. The caller supplies
 * the paths ready-built; each series owns only the paints it creates, and replays the paths onto
 * whatever canvas it is handed.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

public abstract class GraphSeries {

	/**
	 * Solid paint for lines and fills: anti-aliased, with round caps and a 2dp stroke. The style
	 * argument decides whether a path is stroked or filled.
	 */
	public static Paint createPaint(Context context, Style style, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeWidth(CommonUtils.dpToPx(context, 2));
		paint.setStyle(style);
		paint.setColor(color);
		return paint;
	}

	/**
	 * Thinner 1dp dashed stroke, 2dp on and 4dp off, starting at phase 0, used for the
	 * required-rate guide line.
	 */
	public static Paint createDashedPaint(Context context, Style style,
			int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeWidth(CommonUtils.dpToPx(context, 1));
		paint.setPathEffect(new DashPathEffect(new float[] { CommonUtils.dpToPx(context, 2),
				CommonUtils.dpToPx(context, 4) }, 0));
		paint.setStyle(style);
		paint.setColor(color);
		return paint;
	}

	public abstract void draw(Canvas canvas);

	public static class InningsSeries extends GraphSeries {

		private Path linePath;
		private Path areaPath;
		private Paint linePaint;
		private Paint areaPaint;
		private Path dotPath;
		private Paint dotPaint;
		private Path rateLinePath;
		private Paint dashedPaint;
		private float labelX = 0;
		private float labelY = 0;
		/**
		 * Rate shown in the label text. It is set together with the label position through
		 * setLabelPosition and stays 0 until then.
		 */
		private float requiredRate = 0;

		public InningsSeries(Context context, Path requiredRatePath,
				Path linePath, Path areaPath, Path dotPath, int lineColor,
				int areaColor, int dotColor) {
			this.linePath = linePath;
			this.areaPath = areaPath;
			this.dotPath = dotPath;
			this.rateLinePath = requiredRatePath;
			this.linePaint = createPaint(context, Style.STROKE, lineColor);
			this.areaPaint = createPaint(context, Style.FILL, areaColor);
			this.dotPaint = createPaint(context, Style.FILL, dotColor);
			this.dashedPaint = createDashedPaint(context, Style.STROKE,
					Color.LTGRAY);
		}

		public void setLabelPosition(float x, float y, float requiredRate) {
			this.labelX = x;
			this.labelY = y;
			this.requiredRate = requiredRate;
		}

		@Override
		public void draw(Canvas canvas) {
			// The order fixes the layering: the translucent area goes first, the outline over it,
			// and the wicket dots last so they stay visible on top.
			canvas.drawPath(areaPath, areaPaint);
			canvas.drawPath(linePath, linePaint);
			canvas.drawPath(dotPath, dotPaint);

			if (rateLinePath != null) {
				canvas.drawPath(rateLinePath, dashedPaint);

				Paint textPaint = new Paint();
				textPaint.setStyle(Style.FILL);
				textPaint.setColor(Color.LTGRAY);
				textPaint.setTextSize(CommonUtils.dpToPx(
						CricketApp.getInstance(), 12));
				textPaint.setAntiAlias(true);
				rateLinePath.moveTo(labelX, labelY);

				// Large screens get the full caption and others the short form. Both are drawn 5px
				// above the guide line, shifted along the path by labelX.
				if (CommonUtils.isLargeScreen(CricketApp.getInstance())) {

					canvas.drawTextOnPath("REQUIRED RUN RATE" + "  "
							+ requiredRate, rateLinePath, labelX, -5, textPaint);

				} else {

					canvas.drawTextOnPath("RRR" + "  " + requiredRate,
							rateLinePath, labelX, -5, textPaint);
				}

			}
		}

	}

}
