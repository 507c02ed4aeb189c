/*
 * Draws a divider taken from the theme between the items of a RecyclerView that uses a
 * LinearLayoutManager. The constructor loads the drawable once. On each layout pass,
 * getItemOffsets reserves room after every item, and onDraw paints the divider into that room.
 * Both pick the axis from the layout manager's orientation.
 */
package com.brivalio.hdsec.query.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Holds a single attribute, so the resolved divider sits at index 0 of the styled attributes.
	 */
	private static final int[] attrs = new int[] { android.R.attr.listDivider };

	private Drawable divider;

	public DividerDecoration(Context context) {
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
		divider = styledAttributes.getDrawable(0);
		// Releases the TypedArray once the drawable has been read, so it must not be used after
		// this line.
		styledAttributes.recycle();
	}

	private int getOrientation(RecyclerView parent){
		LinearLayoutManager layoutManager;
		try{
			// Any other layout manager type fails this cast and is reported as an
			// IllegalStateException.
			layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		}catch(ClassCastException e){
			throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
		}
		return layoutManager.getOrientation();
	}

	public void drawVertical(Canvas c,RecyclerView parent){
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Places a vertical strip just past the child's right margin, clamped to the parent's
			// padded area.
			final int itemLeft = Math.max(left, child.getRight() + layoutParams.rightMargin);
			final int itemRight = Math.min(right, itemLeft + divider.getIntrinsicHeight());
			divider.setBounds(itemLeft, top, itemRight, bottom);
			divider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Example: a child with bottom 200, bottom margin 8, top padding 0 and divider height
			// 2 gives itemTop 208 and itemBottom min(bottom, 210).
			final int itemTop = Math.max(top, child.getBottom() + layoutParams.bottomMargin);
			final int itemBottom = Math.min(bottom, itemTop + divider.getIntrinsicHeight());
			divider.setBounds(left, itemTop, right, itemBottom);
			divider.draw(c);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		// 1 为纵向布局
		if (getOrientation(parent) == 1) {
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if (getOrientation(parent) == 1) {
			// The offset equals the divider's intrinsic height, which matches the band that onDraw
			// fills below each item.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicHeight(), 0);
		}
	}

}
