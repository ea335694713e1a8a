/*
 * A network image view that supports pinch zoom through a PhotoViewAttacher. The attacher is
 * created in every constructor and refreshed whenever a new bitmap is set, so the zoom state
 * follows the loaded image.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class ZoomableImageView extends NetworkImageView {
    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttacher();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
    }

    public ZoomableImageView(Context context) {
        super(context);
        initAttacher();
    }

    private PhotoViewAttacher  attacher;

    private void initAttacher() {
        // Matrix scale type is set before the attacher is made, since the attacher drives the view
        // through its image matrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        attacher.update();
    }
}
