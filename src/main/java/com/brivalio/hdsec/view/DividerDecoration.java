/*
 * RecyclerView decoration that reserves dividerSize pixels after each item and fills that gap with
 * a rectangle. getItemOffsets adds the space below items in a vertical list or to their right in a
 * horizontal one. onDraw paints the matching band behind each laid-out child, spanning the
 * parent's padded width or height.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a given thickness (px) between the items of a linear list: a light grey band below
 * each item of a vertical list (orientation LinearLayoutManager.VERTICAL = 1), or right of each
 * item of a horizontal one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerDecoration(Context context, int orientation, int dividerSize) {
        // Any value other than the two LinearLayoutManager constants is rejected here, so the
        // later code can branch on VERTICAL versus everything else.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFF2F2F2"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, including the last one.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // The band stays inside the parent's horizontal padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band starts after the item's bottom margin and is dividerSize tall; for
                // example, bottom 200, margin 8 and size 2 draw from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + dividerSize, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The same rule turned sideways: the band begins after the item's right margin.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }
}
