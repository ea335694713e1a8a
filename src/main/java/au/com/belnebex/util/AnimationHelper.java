package au.com.belnebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations for showing and hiding a view, set up through an AnimationConfig.
 */
public class AnimationHelper {

    public static class AnimationConfig {
        private Animator.AnimatorListener listener;
        private boolean reverse;

        public void setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
        }

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }
    }

    /**
     * Grows the view from 0 to the given height in pixels (the other way round when the config is
     * reversed).
     */
    public static void expand(View view, int height, AnimationConfig config) {
        animateHeight(view, 0, height, config);
    }

    /**
     * Shrinks the view from the given height to 0 and then hides it (the other way round when the
     * config is reversed).
     */
    public static void collapse(View view, int height, AnimationConfig config) {
        animateHeight(view, height, 0, config);
    }

    private static void animateHeight(final View view, int from, int to, AnimationConfig config) {
        final int start = config.reverse ? to : from;
        final int end = config.reverse ? from : to;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(end == 0 ? View.GONE : View.VISIBLE);
            }
        });
        if (config.listener != null) {
            animator.addListener(config.listener);
        }
        view.setVisibility(View.VISIBLE);
        animator.start();
    }
}
