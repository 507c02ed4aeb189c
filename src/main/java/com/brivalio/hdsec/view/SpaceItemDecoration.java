package com.brivalio.hdsec.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list. With one value: a gap of that many px below each item. With two:
 * leftRight px on both sides of each item and topBottom px between items (and above the first).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftRight;
    private final int topBottom;
    private final boolean bottomOnly;

    public SpaceItemDecoration(int space) {
        this.leftRight = 0;
        this.topBottom = space;
        this.bottomOnly = true;
    }

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.bottomOnly = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (bottomOnly) {
            outRect.set(0, 0, 0, topBottom);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.top = position == 0 ? topBottom : 0;
        outRect.bottom = topBottom;
    }
}
