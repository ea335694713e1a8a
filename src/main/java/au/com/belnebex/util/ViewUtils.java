package au.com.belnebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resource, drawable and bitmap helpers for views.
 */
public class ViewUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * The drawable is mutated first, so the tint does not reach other users of the same resource.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    public static void setBackgroundDrawable(Context context, View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Blurs by scaling down to an eighth and back up with filtering.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    /**
     * Writes the bitmap as PNG to the app's private file of the given name.
     */
    public static void saveBitmap(Bitmap bitmap, Context context, String fileName) throws IOException {
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Reads a bitmap saved by saveBitmap; null when there is none.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        return BitmapFactory.decodeFile(context.getFileStreamPath(fileName).getAbsolutePath());
    }
}
