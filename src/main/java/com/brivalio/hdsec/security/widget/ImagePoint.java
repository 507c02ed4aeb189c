/*
 * Holds one point's pixel bounds, the center derived from them, an index and the ImageView that
 * shows it. setState stores a display state and swaps the view's background drawable to match.
 * equals and hashCode compare only the bounds and the view, so two points with the same bounds and
 * view are equal whatever their state or index.
 */
package com.brivalio.hdsec.security.widget;

import android.widget.ImageView;

import com.brivalio.hdsec.R;

/**
 * 画点格式类
 */
public class ImagePoint
{
	/** state 0表示正常显示，1表示触摸和移动经过，2表示错位置。对应三张不同的图片 */
	private int state;
	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;
	private ImageView imageView;
	private int centerX;
	private int centerY;
	private int index;

	public ImagePoint(int leftX, int rightX, int topY, int bottomY, ImageView imageView, int index) {
		super();
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.imageView = imageView;
		// Integer division rounds toward zero, e.g. leftX 10 and rightX 25 give centerX 17, and
		// topY 0 and bottomY 5 give centerY 2.
		centerX = (leftX + rightX) / 2;
		centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass is never equal to an
		// ImagePoint.
		if (ImagePoint.class != obj.getClass()) {
			return false;
		}
		ImagePoint other = (ImagePoint) obj;
		// State, index and center are left out of the comparison; center is derived from the
		// bounds, and hashCode uses the same fields, so the two stay consistent.
		if (bottomY != other.bottomY) {
			return false;
		}
		if (imageView == null) {
			if (other.imageView != null) {
				return false;
			}
		} else if (!imageView.equals(other.imageView)) {
			return false;
		}
		if (leftX != other.leftX) {
			return false;
		}
		if (rightX != other.rightX) {
			return false;
		}
		if (topY != other.topY) {
			return false;
		}
		return true;
	}

	public int getState() {
		return state;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public String toString() {
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY=" + bottomY + "]";
	}

	public void setState(int state) {
		this.state = state;
		// A value other than 0, 1 or 2 is still stored but leaves the current background
		// unchanged.
		switch (state) {
		case 0:
			imageView.setBackgroundResource(R.drawable.trail_cicular);
			break;
		case 1:
			imageView.setBackgroundResource(R.drawable.trail_cicular_selected);
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.trail_cicular_error);
			break;
		default:
			break;
		}
	}
}
