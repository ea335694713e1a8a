/*
 * Wraps one operation on a view behind a runtime type check. Each subclass fixes the expected View
 * class in its constructor, apply casts the target through castView, and only a successful cast
 * reaches onApply. A null or mismatched target is logged and skipped instead of throwing, so
 * callers can chain actions without guarding each one. The nested abstract classes only bind the
 * class token for common widget types.
 */
package au.com.belnebex.ui.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralevik.common.util.OmLogger;

/**
 * A generic way to perform actions on {@link View}s.
 *
 * @param <T> The subclass of {@link View} this Action is intended for.
 */
@SuppressWarnings("unchecked")
abstract class ViewAction<T extends View> {

    private static final String logTag = "a";
    /**
     * Class token checked by apply; final, so set once by each subclass constructor.
     */
    private final Class<T> viewClass;

    ViewAction(Class<T> viewClass) {
        this.viewClass = viewClass;
    }

    /*
     * Assists in casting a View to the sub-type.
     *
     * @return The view if it can be cast to the supplied class, null otherwise.
     */
    static <T extends View> T castView(View view, Class<T> cls) {
        if (view == null) {
            OmLogger.error(logTag,
                    "View is null, cannot perform " + cls.getSimpleName());
            return null;
        }
        // isInstance also accepts subclasses, so a Spinner passes an AdapterView check and every
        // non-null view passes the View check.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        } else {
            OmLogger.error(logTag,
                    "View is not a " + cls.getSimpleName());
        }
        return null;
    }

    void apply(View target) {
        T viewByType = castView(target, viewClass);
        if (viewByType != null) {
            // Reached only with a non-null view of type T, so implementations need no null or type
            // checks of their own.
            onApply(viewByType);
        }
    }

    abstract void onApply(T target);

    abstract static class AdapterViewAction extends ViewAction<AdapterView> {
        AdapterViewAction() {
            super(AdapterView.class);
        }
    }

    /**
     * Narrower than AdapterViewAction: a ListView passes that check but is logged and skipped
     * here.
     */
    abstract static class SpinnerAction extends ViewAction<Spinner> {
        SpinnerAction() {
            super(Spinner.class);
        }
    }

    abstract static class TextViewAction extends ViewAction<TextView> {

        public TextViewAction() {
            super(TextView.class);
        }
    }

    abstract static class ImageViewAction extends ViewAction<ImageView> {

        public ImageViewAction() {
            super(ImageView.class);
        }
    }

    abstract static class ViewGroupAction extends ViewAction<ViewGroup> {

        public ViewGroupAction() {
            super(ViewGroup.class);
        }
    }

    abstract static class HorizontalScrollAction extends ViewAction<HorizontalScrollView> {

        public HorizontalScrollAction() {
            super(HorizontalScrollView.class);
        }
    }

    abstract static class GenericViewAction extends ViewAction<View> {
        public GenericViewAction() {
            super(View.class);
        }
    }
}
