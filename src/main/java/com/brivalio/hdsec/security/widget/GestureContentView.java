/*
 * Lays out nine ImageView nodes in a 3 by 3 grid on a square whose side is dp2px(260). It also
 * builds a GestureDrawline over the same cell list, so touches on that view are tested against the
 * node bounds worked out here. The constructor fixes cellSize before createCells runs. createCells
 * must fill cells before GestureDrawline is built, because the drawing view looks up its link
 * cells in that list. setParentView adds both views to one parent, the drawing view first, and
 * lockForDelay forwards to it.
 */
package com.brivalio.hdsec.security.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 放置触摸区域的Viewgroup
 */
public class GestureContentView extends ViewGroup {

	private Context context;

	// 每个item的尺寸
	private int cellSize;
	// item的间距
	private int padding = 6;
	
	// 接收用户手势的画布
	private GestureDrawline gestureDrawline;
	// 屏幕大小
	private int[] size;
	// cell
	private List<ImagePoint> cells;

	/**
	 * 
	 * @param context
	 * @param isVerify
	 *            是否为校验密码
	 * @param password
	 *            保存的密码
	 * @param callBack
	 *            回调函数
	 */
	public GestureContentView(Context context, boolean isVerify,
			String password, GestureDrawline.GestureCallBack callBack) {
		super(context);
		this.size = ScreenUtils.getScreenSize(context);
		// Only index 0 is read afterwards, so the screen width is replaced by a fixed 260dp side;
		// if dp2px gave 780, cellSize would be 260.
		this.size[0] = DisplayUtil.dp2px(260.0F);
		this.cellSize = size[0] / 3;

		this.cells = new ArrayList<ImagePoint>();
		this.context = context;

		// 初始化
		createCells();

		gestureDrawline = new GestureDrawline(context, cells, isVerify,
				password, callBack);
	}

	/**
	 * 初始化cell
	 */
	private void createCells() {

		// 初始化图片
		for (int i = 0; i < 9; i++) {

			ImageView imageView = new ImageView(context);
			
			imageView.setBackgroundResource(R.drawable.gesture_node_normal);
			addView(imageView);
			invalidate();

			int row = i / 3;
			int col = i % 3;

			// Each node is inset by cellSize / padding on every side; with cellSize 260 and
			// padding 6 the inset is 43, so node 0 spans x 43 to 217 and node 1 spans x 303 to
			// 477.
			int leftX = col * cellSize + cellSize / padding;
			int topY = row * cellSize + cellSize / padding;

			int rightX = col * cellSize + cellSize - cellSize / padding;
			int bottomY = row * cellSize + cellSize - cellSize / padding;

			// Indexes run 1 to 9, row by row, and these bounds are the hit boxes GestureDrawline
			// tests touches against.
			ImagePoint item = new ImagePoint(leftX, rightX, topY, bottomY, imageView, i + 1);

			cells.add(item);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		for (int i = 0; i < getChildCount(); i++) {

			int row = i / 3;
			int col = i % 3;

			View childView = getChildAt(i);

			// Uses the same inset formula as createCells, so each image sits exactly on its hit
			// box.
			childView.layout(col * cellSize + (cellSize / padding), row
					* cellSize + (cellSize / padding), col * cellSize
					+ (cellSize - cellSize / padding), row * cellSize
					+ (cellSize - cellSize / padding));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(50, 50);
		}
	}

	/**
	 * 设置触摸轨迹View
	 */
	public void setParentView(ViewGroup parent) {
		// Both views get the same square side so the drawing view's touch coordinates line up with
		// this grid's cell bounds.
		LayoutParams layoutParams = new LayoutParams(size[0], size[0]);

		this.setLayoutParams(layoutParams);
		gestureDrawline.setLayoutParams(layoutParams);

		parent.addView(gestureDrawline);
		parent.addView(this);
	}

	/**
	 * 设置初始锁倒计时
	 */
	public void lockForDelay(long delayTime) {
		gestureDrawline.lockForDelay(delayTime);
	}
}
