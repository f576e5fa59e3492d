/*
 * Sets each grid cell's offsets so that columns are columnSpacing apart and rows rowSpacing apart,
 * with no gap at the outer edges. The constructor turns both spacings from dp into pixels; the
 * public fields then hold pixels, so values written to them directly are not converted. Every item
 * is assumed to take one cell, laid out row by row.
 */
package com.selrivia.zjsyy.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Even gaps for a grid: rowSpacing dp between rows and columnSpacing dp between columns, none at
 * the outer edges. spanCount must match the grid's span count; each column gives up the same
 * width, so the cells stay equal.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int rowSpacing;
    public int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = SizeUtils.dp2px(rowSpacing);
        this.columnSpacing = SizeUtils.dp2px(columnSpacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With 3 columns and 30 px, the lefts are 0, 10 and 20 and the rights are 20, 10 and 0, so
        // each cell gives up 20 px. Integer division can make the shares differ by a pixel: 10 px
        // over 3 columns gives 7, 7 and 6.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Only rows after the first get a top gap, so the gap above the grid stays empty.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
