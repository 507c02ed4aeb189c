/*
 * Draws grid dividers under and to the right of each visible RecyclerView child using the theme's
 * listDivider drawable, and reserves room for them through item offsets. getSpanCount reads the
 * span count from a GridLayoutManager or StaggeredGridLayoutManager. isLastRow and isLastColumn
 * compare it with the adapter's item count to decide which edges get no space. The drawable is
 * loaded lazily by ensureDivider, which the offset and draw methods call before using it. onDraw
 * runs drawHorizontal and then drawVertical over the children currently laid out.
 */
package com.brivalio.hdsec.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only one attribute is requested through obtainStyledAttributes, so its drawable is read at
     * index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Loaded from the theme on first use; every draw and offset call needs it set first.
     */
    private Drawable divider;

    private void ensureDivider(RecyclerView parent) {
        if (divider == null) {
            // The TypedArray is recycled right after reading; the drawable is cached in the field,
            // so the theme is read once per decoration instance.
            final TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        // Stays -1 for any other layout manager, such as a LinearLayoutManager.
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        ensureDivider(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The strip runs from the outer edge of the left margin to one divider width past the
            // right margin, so it also fills the corner where it meets the vertical strip.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            // Sits directly below the bottom margin and is as tall as the divider's intrinsic
            // height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        ensureDivider(parent);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // Starts at the outer edge of the right margin and spans the child's full height
            // including vertical margins, one divider width wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For a grid with span 3, position 2 gives (2 + 1) % 3 == 0, so positions 2, 5 and 8 count
        // as last columns.
        if (layoutManager instanceof GridLayoutManager) {

            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // A vertical staggered grid uses the same modulo test, while a horizontal one uses the
            // item-count test below.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Start of the last column; with 10 items and span 3 this gives 9, so only
                // position 9 counts as last; with 9 items, positions 6 to 8 do.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 10 items and span 3, childCount becomes 9 and only position 9 is the last row;
            // with 9 items, positions 6 to 8 are treated as last.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager && 竖直方向
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager && 水平方向
            {
                // With span 3, positions 2, 5 and 8 pass this modulo test and are treated as the
                // last row.
                if ((pos + 1) % spanCount == 0)// 如果是最后一行，则不需要绘制底部
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        ensureDivider(parent);
        int spanCount = getSpanCount(parent);
        // Uses the adapter's total item count, not the visible child count, so rows and columns
        // are judged against the whole data set; getAdapter() must return non-null here.
        int childCount = parent.getAdapter().getItemCount();
        // The last-row test is checked first, so an item that is in both the last row and the last
        // column still gets a right offset of one divider width.
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Other items reserve one divider width on the right and one divider height below,
            // matching where drawHorizontal and drawVertical paint.
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }
}
