/*
 * Draws a divider after each item of a RecyclerView laid out by a LinearLayoutManager and reserves
 * space for it. The drawable is read from the theme's android.R.attr.listDivider when the
 * decoration is built. getItemOffsets adds a gap after each item equal to the drawable's intrinsic
 * height (vertical lists) or intrinsic width (horizontal lists). onDraw paints the drawable into
 * that gap for each attached child and reads the direction from the layout manager on every call.
 * Both methods throw IllegalStateException if the layout manager is not a LinearLayoutManager or a
 * subclass of it.
 */
package com.brivalio.hdsec.query.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A single-attribute array, so index 0 in the TypedArray refers to listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerDecoration(Context context) {
        // 设置默认分割线风格
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled right after the drawable is read; the drawable itself stays
        // in the field.
        a.recycle();
    }

    /**
     * 获取LinearLayoutManager的方向
     */
    private int getOrientation(RecyclerView parent) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } catch (ClassCastException e) {
            // The cast is the only check, so subclasses such as GridLayoutManager pass.
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints before the children, so dividers sit under the items and show only in the
        // gap reserved by getItemOffsets.
        super.onDraw(c, parent, state);

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    /**
     * 绘制水平分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();//父布局的左内边距
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        // top and bottom clamp each divider so it never draws into the parent's vertical padding.
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();//子布局的个数
        // Only attached children are visited, so dividers are drawn just for items currently laid
        // out, including one after the last of them.
        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);//获取子item的view
            //得到RecyclerView.LayoutParams，方便得到params的其他属性，如margin值
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();

            final int start = Math.max(top, childView.getBottom() + params.bottomMargin);
            // For a child whose bottom is 200, with bottomMargin 4 and a 2px drawable, the divider
            // spans y 204 to 206, capped at the padded bottom edge.
            final int end = Math.min(bottom, start + divider.getIntrinsicHeight());
            //准备填充屏幕的Rect
            divider.setBounds(left, start, right, end);
            divider.draw(c);//绘制在Canvas中
        }
    }

    /**
     * 绘制垂直分割线
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Mirrors drawVertical on the x axis: the line starts right after the child's right
            // edge and margin and runs the full padded height.
            final int start = Math.max(left, childView.getRight() + params.rightMargin);
            // This uses the intrinsic width as the width of a vertical line, matching the gap
            // that getItemOffsets reserves.
            final int end = Math.min(right, start + divider.getIntrinsicWidth());
            divider.setBounds(start, top, end, bottom);
            divider.draw(c);
        }
    }

    /**
     * 由RecyclerView处理，可以实现四个方向的偏移，类似padding
     * 这里只实现了水平和垂直的Offset
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // 对于垂直方向的列表，item底部增加一个分割线的高度
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Horizontal lists reserve the intrinsic width to the right of each item, which is the
            // gap drawHorizontal fills.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
