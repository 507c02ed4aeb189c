/*
 * Flow layout that packs its visible children onto lines, starting a new line when the next child
 * plus a gap would pass the width inside the padding. onMeasure and onLayout each walk the
 * children with the same wrap rule, so a change to one wrap test needs the same change in the
 * other. GONE children take no space in either pass.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (labels) out left to right and wraps to a new line when a child does not fit
 * the remaining width, with a small gap between children and between lines.
 */
public class MyViewGroup extends ViewGroup {
    /**
     * Space between neighbours on a line and between lines, 6dp in px, e.g. 12px at density 2.
     */
    private final int gap;

    public MyViewGroup(Context context) {
        this(context, null);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, contentWidth is close to Integer.MAX_VALUE and every child fits on
        // one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wraps only when the line already holds one, so a child wider than the
            // content still gets a line of its own. Example: content 100px, gap 6, widths 40, 40,
            // 40 give line widths 40, then 86, then 132 > 100, so the third wraps.
            if (lineWidth > 0 && lineWidth + gap + w > contentWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + gap;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? gap : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Closes the last line, whose width and height the loop has not added yet.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, maxWidth);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous child, so this matches the measure
            // test lineWidth + gap + w > contentWidth.
            if (x > getPaddingLeft() && x + w > contentRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
