/*
 * Single-method callback that tells a screen about a horizontal drag along the bottom of the
 * screen and its direction.
 */
package app.picker;

/**
 * Listener an activity passes to its base together with its layout: called when the user drags
 * (swipes) across the bottom of the screen. rightToLeft is true for a right-to-left drag and
 * false for a left-to-right one, which the screens take as "back".
 */
public interface CheckListener {

    void onDragBottom(boolean rightToLeft);
}
