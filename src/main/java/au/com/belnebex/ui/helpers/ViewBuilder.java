/*
 * Wraps one view in a fluent builder where each setter builds a typed ViewAction, applies it to
 * the wrapped view at once and returns the same builder so calls chain. child looks up a
 * descendant by id once and caches a builder for it, so repeated child(id) calls reuse both the
 * lookup and the builder. Actions whose target is null or of the wrong widget type are logged by
 * ViewAction and do nothing, and the chain carries on. Calling child switches the chain to the
 * child's builder, so later calls in that chain no longer touch the parent.
 */
package au.com.belnebex.ui.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A simple builder that caches child {@link View}s by their {@link View#getId()}s in a
 * SparseArray and offers a fluent API when working with them.
 */
@SuppressWarnings("unchecked")
public class ViewBuilder {

    /**
     * The wrapped view; it is null when this builder came from a failed lookup, and then every
     * action only logs.
     */
    private View view;
    /**
     * Builders for descendants keyed by view id, filled lazily by child; the initial capacity is
     * eight.
     */
    private SparseArray<ViewBuilder> children;

    public ViewBuilder(Activity activity) {
        // Wraps the activity's content root, the container that holds the layout set with
        // setContentView.
        this(activity.findViewById(android.R.id.content));
    }

    public ViewBuilder(View view) {
        this.view = view;
        this.children = new SparseArray<>(8);
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unused")
    public <T extends View> T findView(Class<T> cls) {
        // Casts this builder's own view, not a child; returns null after logging when the type
        // does not match.
        return ViewAction.castView(view, cls);
    }

    /**
     * Caches child Views and saves them onto a {@link SparseArray} by their resource IDs.
     *
     * E.g. calling child(R.id.mainContainer).gone(true) will retrieve the existing ViewBuilder
     * with the real R.id.mainContainer {@link View} set.
     *
     * @param resId The child's resource ID
     * @return The child's View attached to a ViewBuilder
     */
    public ViewBuilder child(int resId) {
        // A cache hit returns the builder made on the first call even if the hierarchy has changed
        // since, so a view later replaced under the same id is not picked up.
        ViewBuilder builder = children.get(resId);
        if (builder == null) {
            // A null parent yields a child builder that wraps null, keeping the chain usable while
            // every action on it only logs.
            if (view == null) {
                builder = new ViewBuilder(view);
            } else {
                // findViewById returns null when nothing matches the id; the resulting
                // null-wrapping builder is cached too, so later calls do not retry the lookup.
                builder = new ViewBuilder(view.findViewById(resId));
            }
            children.append(resId, builder);
        }
        return builder;
    }

    public ViewBuilder onClick(final View.OnClickListener listener) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setOnClickListener(listener);
            }
        });
    }

    public ViewBuilder onLongClick(final View.OnLongClickListener listener) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setOnLongClickListener(listener);
            }
        });
    }

    public ViewBuilder gone(final boolean gone) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                // gone(false) and invisible(false) both set VISIBLE, so gone(true) followed by
                // invisible(false) leaves the view visible; the last call wins.
                target.setVisibility(gone ? View.GONE : View.VISIBLE);
            }
        });
    }

    public ViewBuilder invisible(final boolean invisible) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public ViewBuilder enabled(final boolean enabled) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setEnabled(enabled);
            }
        });
    }

    /**
     * Simple way to add a child View in the target container View.
     *
     * @param childView The View to add
     */
    public ViewBuilder addChild(final View childView) {
        // ViewGroup.addView throws IllegalStateException when childView already has a parent, and
        // that exception is not caught here.
        return applyAction(new ViewAction.ViewGroupAction() {
            void addTo(ViewGroup viewGroup) {
                viewGroup.addView(childView);
            }

            @Override
            void onApply(ViewGroup target) {
                addTo(target);
            }
        });
    }

    /**
     * Simple way to add a child View in the target container View.
     *
     * @param childView The View to add
     */
    public ViewBuilder addChildWithParams(final View childView,
                                          final ViewGroup.LayoutParams layoutParams) {
        // Uses the given layout params instead of the defaults the container would generate.
        return applyAction(new ViewAction.ViewGroupAction() {
            void addTo(ViewGroup viewGroup) {
                viewGroup.addView(childView, layoutParams);
            }

            @Override
            void onApply(ViewGroup target) {
                addTo(target);
            }
        });
    }

    public ViewBuilder removeAllChildren() {
        return applyAction(new ViewAction.ViewGroupAction() {
            void clearGroup(ViewGroup viewGroup) {
                viewGroup.removeAllViews();
            }

            @Override
            void onApply(ViewGroup target) {
                clearGroup(target);
            }
        });
    }

    public ViewBuilder imageResource(final int resId) {
        return applyAction(new ViewAction.ImageViewAction() {
            void setImage(ImageView imageView) {
                imageView.setImageResource(resId);
            }

            @Override
            void onApply(ImageView target) {
                setImage(target);
            }
        });
    }

    public ViewBuilder imageBitmap(final Bitmap bitmap) {
        return applyAction(new ViewAction.ImageViewAction() {
            void setImage(ImageView imageView) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            void onApply(ImageView target) {
                setImage(target);
            }
        });
    }

    /**
     * resId must be a string resource id; text(CharSequence) sets literal text instead.
     */
    public ViewBuilder textResource(final int resId) {
        return applyAction(new ViewAction.TextViewAction() {
            void setText(TextView textView) {
                textView.setText(resId);
            }

            @Override
            void onApply(TextView target) {
                setText(target);
            }
        });
    }

    public ViewBuilder scrollTo(final int x, final int y) {
        // Only a HorizontalScrollView accepts this; smoothScrollTo animates to the offset rather
        // than jumping.
        return applyAction(new ViewAction.HorizontalScrollAction() {
            void scroll(HorizontalScrollView hsc) {
                hsc.smoothScrollTo(x, y);
            }

            @Override
            void onApply(HorizontalScrollView target) {
                scroll(target);
            }
        });
    }

    public ViewBuilder text(final CharSequence s) {
        return applyAction(new ViewAction.TextViewAction() {
            void setText(TextView textView) {
                textView.setText(s);
            }

            @Override
            void onApply(TextView target) {
                setText(target);
            }
        });
    }

    public ViewBuilder backgroundResource(final int resId) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setBackgroundResource(resId);
            }
        });
    }

    /**
     * color is a packed ARGB value, not a color resource id; backgroundResource takes resource
     * ids.
     */
    public ViewBuilder backgroundColor(final int color) {
        return applyAction(new ViewAction.GenericViewAction() {
            @Override
            void onApply(View target) {
                target.setBackgroundColor(color);
            }
        });
    }

    /**
     * Like backgroundColor, this expects a packed ARGB color value rather than a resource id.
     */
    public ViewBuilder textColor(final int color) {
        return applyAction(new ViewAction.TextViewAction() {
            void setTextColor(TextView textView) {
                textView.setTextColor(color);
            }

            @Override
            void onApply(TextView target) {
                setTextColor(target);
            }
        });
    }

    /**
     * Simple way to set an adapter on an AdapterView.
     *
     * @param adapter The adapter to set
     */
    public ViewBuilder adapter(final Adapter adapter) {
        // Accepts any AdapterView, so the raw type is used and the adapter is not checked against
        // the view's generic type.
        return applyAction(new ViewAction.AdapterViewAction() {
            @Override
            void onApply(AdapterView view) {
                applyAdapter(view);
            }

            void applyAdapter(AdapterView view) {
                view.setAdapter(adapter);
            }
        });
    }

    /**
     * @param listener The listener to attach to the view.
     */
    public ViewBuilder onItemSelected(final AdapterView.OnItemSelectedListener listener) {
        return applyAction(new ViewAction.AdapterViewAction() {
            @Override
            void onApply(AdapterView view) {
                applyListener(view);
            }

            void applyListener(AdapterView view) {
                view.setOnItemSelectedListener(listener);
            }
        });
    }

    /**
     * Set selection on a Spinner.
     *
     * @param position The position to set
     */
    public ViewBuilder selection(final int position) {
        // A non-Spinner AdapterView is logged and skipped; the false argument makes the selection
        // change without animation.
        return applyAction(new ViewAction.SpinnerAction() {
            void selectItem(Spinner spinner) {
                spinner.setSelection(position, false);
            }

            @Override
            void onApply(Spinner view) {
                selectItem(view);
            }
        });
    }

    /**
     * Apply a ViewAction to the target View.
     *
     * @return this ViewBuilder for fluency.
     */
    private <T extends View> ViewBuilder applyAction(ViewAction<T> action) {
        // Runs the action immediately with no batching, so effects happen in the order the chained
        // calls are made.
        action.apply(view);
        return this;
    }

}
