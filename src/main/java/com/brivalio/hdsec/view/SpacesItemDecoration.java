package com.brivalio.hdsec.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing round the cells of a grid: space px left, right and below each cell, and above the
 * cells of the first row, so the list's background shows as grid lines between the cells.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        int position = parent.getChildLayoutPosition(view);
        boolean firstRow = position == 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager && position != RecyclerView.NO_POSITION) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        outRect.top = firstRow ? space : 0;
    }
}
