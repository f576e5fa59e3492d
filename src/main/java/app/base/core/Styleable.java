/*
 * Re-exports a generated R.styleable attribute array as a constant; the class holds only
 * constants, and its private constructor keeps it from being created.
 */
package app.base.core;

import com.selrivia.zjsyy.R;

/**
 * Styleable attribute arrays of the app's own views, as read with Context.obtainStyledAttributes.
 */
public final class Styleable {

    /**
     * Attributes of com.selrivia.zjsyy.view.MaxHeightNestedScrollView (res/values/attrs.xml).
     * Index 0 is maxHeight, a dimension.
     */
    public static final int[] MaxHeightNestedScrollView = R.styleable.MaxHeightNestedScrollView;

    private Styleable() {
    }
}
