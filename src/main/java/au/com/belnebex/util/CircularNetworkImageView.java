/*
 * Shows a network-loaded image as a circle. Each delivered bitmap is scaled to the view width,
 * painted over a white square and wrapped in a rounded drawable. A null bitmap is replaced by the
 * default resource, which setDefaultImageResId keeps in step with the parent class.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.cricketnetwork.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class CircularNetworkImageView extends DynamicNetworkImageView {

    private int defaultImageResId = R.drawable.player_generic;

    public CircularNetworkImageView(final Context context) {
        super(context);

    }

    public CircularNetworkImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        final int targetWidth = getWidth();
        // Before layout the width is 0, so the bitmap is dropped rather than scaled to nothing.
        if (targetWidth == 0) {
            return;
        }
        if (bitmap == null) {
            bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), defaultImageResId);
        }

        // now chop bitmap down to a square
        final float destRatio = 1.0f;
        // The height keeps the source aspect ratio at the view width. In a 200-pixel view, a
        // 400x300 bitmap becomes 200x150 and leaves a 50-pixel white strip in the 200x200 square.
        // A 400x600 bitmap becomes 200x300 and loses its lower 100 pixels.
        final int targetHeight = (int) ((float) targetWidth * destRatio * (float) bitmap.getHeight() / (float) bitmap.getWidth());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

        final Bitmap roundedBitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
        final Canvas bmpCanvas = new Canvas(roundedBitmap);
        final RectF rect = new RectF(0, 0, targetWidth, targetWidth);
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bmpCanvas.drawRect(rect, paint);
        bmpCanvas.drawBitmap(scaledBitmap, 0, 0, paint);
        // createScaledBitmap can return the source itself when no scaling is needed, so only a
        // distinct copy is recycled.
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }

        final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), roundedBitmap);
        // A radius equal to the full width is at least half of each side, so the corners meet and
        // the square is drawn as a circle.
        roundedDrawable.setCornerRadius(targetWidth);
        setImageDrawable(roundedDrawable);
    }


    @Override
    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        super.setDefaultImageResId(defaultImageResId);
    }
}
