/*
 * Two independent view helpers: a sideways shake, and a temporary disable that turns itself off
 * after a delay.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small helpers for feedback on tapped views.
 */
public class ViewUtils {

    /** How long a view stays unclickable after a tap, in ms. */
    public static final long REPEAT_CLICK_INTERVAL = 1000;

    /**
     * Shakes the view sideways for half a second, as feedback for a tap that has nothing new to
     * show.
     */
    public static void shake(View view) {
        // The amplitude is 8 dp in pixels; at density 2 that is 16 px, so the view moves 0, 16,
        // -16, 16, -16, 8, -8, 0 over 500 ms and ends where it started.
        float d = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, d, -d, d, -d, d / 2, -d / 2, 0);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Disables the view for REPEAT_CLICK_INTERVAL ms, so a second tap in that time does nothing.
     */
    public static void preventRepeatClick(final View view) {
        view.setEnabled(false);
        // The re-enable is posted to the view itself, so it runs on the view's thread once the
        // interval has passed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, REPEAT_CLICK_INTERVAL);
    }
}
