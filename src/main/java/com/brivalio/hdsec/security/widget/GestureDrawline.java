/*
 * Tracks a finger across the nine grid cells and draws the path into an off-screen bitmap. It also
 * builds a gesture code from the indexes of the cells visited, in order. onTouchEvent drives this:
 * down picks the first cell, move adds cells and segments and repaints, and up either compares the
 * code with the saved password or hands it to the callback. lockForDelay blocks input and repaints
 * the committed segments in the error color. It then posts ResetTask, which clears the code,
 * segments and cell states and turns drawing back on. States stored on the shared ImagePoint
 * objects mark which cells are already taken.
 */
package com.brivalio.hdsec.security.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绘制手势轨迹的View gesturecontentview 的孩子
 */
public class GestureDrawline extends View {

	// 当前cell
	private ImagePoint currentCell;
	// 基本的尺寸 屏幕
	private int[] gridSize;

	// 画笔
	private Paint paint;
	// 画布
	private Canvas canvas;
	// 位图
	private Bitmap bitmap;
	// 每一个cell 有 左上角，右下角
	private List<ImagePoint> cells;
	// 路径
	private List<Pair<ImagePoint, ImagePoint>> segments; // 路径的每次转折算作一个路段
	// 是否可以触摸绘制
	private boolean isDraw = true;

	/**
	 * One of these is called on each ACTION_UP: checkedSuccess or checkedFail in verify mode,
	 * onGestureCodeInput otherwise.
	 */
	public interface GestureCallBack {

		// 手势密码绘制成功需要实现的回调函数
		public void checkedSuccess();

		// 手势密码检查失败需要实现的回调函数

		public void checkedFail();

		public void onGestureCodeInput(String inputCode);

	}

	// 接口回调要用的对象
	private GestureCallBack gestureCallBack;

	private boolean isVerifyPass;
	private String passwd;
	/**
	 * Collects cell indexes in visiting order and is replaced only in ResetTask, so the code sent
	 * at ACTION_UP holds everything appended since the last reset.
	 */
	private StringBuilder builder;

	/**
	 * Maps a pair of indexes, smaller first, to the cell lying midway between them on a straight
	 * line.
	 */
	private Map<String, ImagePoint> linkMap;

	public GestureDrawline(Context context, List<ImagePoint> cells,
			boolean isVerifyPass, String passwd,
			GestureDrawline.GestureCallBack callback) {
		super(context);
		// 获取屏幕的大小
		gridSize = ScreenUtils.getScreenSize(context);
		// 数据准备
		paint = new Paint(Paint.DITHER_FLAG);
		// 创建位图
		bitmap = Bitmap.createBitmap(gridSize[0], gridSize[0], Bitmap.Config.ARGB_8888);
		// 创建画布
		canvas = new Canvas();
		// 在画布上绘制已创建的位图
		canvas.setBitmap(bitmap);

		// 设置空心
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(10);

		paint.setColor(getResources().getColor(R.color.colorSingleLine));

		paint.setAntiAlias(true);
		// 获取9个图片资源
		this.cells = cells;

		// cells is assigned above because initLinkMap, called next, looks its middle cells up in
		// that list.
		segments = new ArrayList<Pair<ImagePoint, ImagePoint>>();
		// 初始化
		this.initLinkMap();
		this.gestureCallBack = callback;
		this.isVerifyPass = isVerifyPass;
		// 初始化 stringbuilder
		builder = new StringBuilder();
		this.passwd = passwd;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	private int touchX;
	private int touchY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 不能再画的时候
		if (!isDraw) {
			// Consuming events while locked keeps a new gesture from starting until ResetTask sets
			// isDraw back to true.
			return true;
		}

		// showErrorPath leaves the paint in the error color, so the normal line color is set again
		// on every event.
		paint.setColor(getResources().getColor(R.color.colorSingleLine));
		switch (event.getAction()) {

		// 触摸屏幕
		case MotionEvent.ACTION_DOWN:

			touchX = (int) event.getX();
			touchY = (int) event.getY();

			currentCell = this.findCellAt(touchX, touchY);

			if (currentCell != null) {
				// A down outside every node leaves currentCell null; the move branch then takes
				// the first node the finger enters as the start.
				currentCell.setState(1);
				builder.append(currentCell.getIndex());
			}

			this.invalidate();

			break;

		// 触摸并移动
		case MotionEvent.ACTION_MOVE:
			// 每次绘制前 重绘
			this.redrawSegments();

			// These locals shadow the fields, which keep the position from the down event.
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// 判断当前cell
			ImagePoint targetCell = this.findCellAt(touchX, touchY);

			if (currentCell == null && targetCell == null) {
				return true;
			}

			// 这是第一个连接点的存在 校验
			if (currentCell == null) {
				currentCell = targetCell;

				currentCell.setState(1);
				builder.append(currentCell.getIndex());
			}
			

			// A target counts only if it differs from the current cell and is not already in state
			// 1, so each index enters the code at most once through this branch.
			if (targetCell != null && !currentCell.equals(targetCell)
					&& 1 != targetCell.getState()) {

				canvas.drawLine(currentCell.getCenterX(),
						currentCell.getCenterY(), targetCell.getCenterX(),
						targetCell.getCenterY(), paint);

				// The target is marked before the link lookup, so a move from 1 to 3 checks cell 2
				// on its own.
				targetCell.setState(1);

				// 找到两点之间的连线cell ，查找cell之间的连接
				ImagePoint linkCell = this.findLinkCell(currentCell, targetCell);

				// 如果连接点不为空
				if (linkCell != null
						&& 1 != linkCell.getState()) {

					// 创建一个笔画的集合
					Pair<ImagePoint, ImagePoint> segmentCells = new Pair<ImagePoint, ImagePoint>(
							currentCell, linkCell);

					segments.add(segmentCells);
					builder.append(linkCell.getIndex());

					// 创建一个笔画的集合
					segmentCells = new Pair<ImagePoint, ImagePoint>(linkCell,
							targetCell);
					segments.add(segmentCells);
					builder.append(targetCell.getIndex());

					linkCell.setState(1);

					// 终点
					currentCell = targetCell;

				} else {

					// 创建一个笔画的集合
					Pair<ImagePoint, ImagePoint> segmentCells = new Pair<ImagePoint, ImagePoint>(
							currentCell, targetCell);
					segments.add(segmentCells);

					builder.append(targetCell.getIndex());

					// 终点
					currentCell = targetCell;

				}

			} else {
				// The finger is not on a new node, so only a temporary line to the touch point is
				// drawn; the next move event clears it.
				canvas.drawLine(currentCell.getCenterX(),
						currentCell.getCenterY(), event.getX(), event.getY(),
						paint);
			}

			this.invalidate();
			break;

		case MotionEvent.ACTION_UP:

			// In verify mode passwd must be non-null, since equals is called on it.
			if (isVerifyPass) {
				// 判断是否输入正确
				if (passwd.equals(builder.toString())) {
					gestureCallBack.checkedSuccess();
				} else {
					gestureCallBack.checkedFail();
				}
			} else {
				gestureCallBack.onGestureCodeInput(builder.toString());
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 错误的路径进行标注
	 */
	private void showErrorPath() {

		// Wipes the bitmap, then redraws every committed segment in the error color and sets both
		// of its end cells to state 2.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		paint.setColor(getResources().getColor(R.color.colorGestureError));

		for (Pair<ImagePoint, ImagePoint> s : segments) {

			s.first.setState(2);
			s.second.setState(2);

			canvas.drawLine(s.first.getCenterX(), s.first.getCenterY(),
					s.second.getCenterX(), s.second.getCenterY(), paint);

		}

		invalidate();
	}

	/**
	 * 初始化连线map
	 */
	private void initLinkMap() {

		// Only the eight pairs with a cell between them have an entry; any other pair, such as 1
		// and 6, gets null from findLinkCell and is joined directly.
		linkMap = new HashMap<String, ImagePoint>();

		// note: linkMap中key存储的序列大的排到后面，即key:1,3,value:2，此间隔用以表示1-2，2-3 即表示两线

		linkMap.put("1,3", this.findCellByNumber(2));
		linkMap.put("1,7", this.findCellByNumber(4));
		linkMap.put("1,9", this.findCellByNumber(5));
		linkMap.put("2,8", this.findCellByNumber(5));
		linkMap.put("3,7", this.findCellByNumber(5));
		linkMap.put("3,9", this.findCellByNumber(6));
		linkMap.put("4,6", this.findCellByNumber(5));
		linkMap.put("7,9", this.findCellByNumber(8));
	}

	/**
	 * 锁定结束后重置手势状态
	 */
	final class ResetTask implements Runnable {

		@Override
		public void run() {
			builder = new StringBuilder();

			// 清空路径
			segments.clear();
			redrawSegments();

			for (ImagePoint cell : cells) {
				cell.setState(0);
			}

			invalidate();

			isDraw = true;
		}
	}

	/**
	 * 设置数据的锁定
	 * 
	 * @param time
	 *            锁定的时间
	 */
	public void lockForDelay(long time) {

		// A time of zero or less skips the lock and the error path but still posts ResetTask,
		// which then clears the gesture almost at once.
		if (time > 0) {
			isDraw = false;
			showErrorPath();
		}

		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one, normally the UI thread this view belongs to.
		new Handler().postDelayed(new ResetTask(), time);
	}

	private ImagePoint findCellByNumber(int number) {

		for (ImagePoint s : cells) {
			if (s.getIndex() == number) {
				return s;
			}
		}

		return null;
	}

	/**
	 * 绘制只能在每个点的点上
	 * 
	 * @param x
	 *            点的X
	 * @param y
	 *            点的Y
	 * @return 当前cell
	 */
	private ImagePoint findCellAt(int x, int y) {
		for (ImagePoint cell : cells) {

			int leftX = cell.getLeftX();
			int rightX = cell.getRightX();

			// Bounds are half-open, and the gaps left by the insets belong to no cell, so a touch
			// there returns null.
			if (x >= leftX && x < rightX) {

				int topY = cell.getTopY();
				int bottomY = cell.getBottomY();

				if (y >= topY && y < bottomY) {
					return cell;
				}
			}
		}
		return null;
	}

	/**
	 * 是否有连接点。当存在时返回这个点。
	 * 
	 * @param sourceCell
	 *            起始点
	 * @param targetCell
	 *            结束点
	 * @return 连接点
	 */
	private ImagePoint findLinkCell(final ImagePoint sourceCell,
			final ImagePoint targetCell) {

		int sourceIndex = sourceCell.getIndex();
		int targetIndex = targetCell.getIndex();

		String key;

		// Puts the smaller index first to match the linkMap keys, so moves from 3 to 1 and from 1
		// to 3 both look up "1,3".
		if (sourceIndex < targetIndex) {
			key = sourceIndex + "," + targetIndex;

		} else {
			key = targetIndex + "," + sourceIndex;

		}

		return linkMap.get(key);
	}

	/**
	 * 重新绘制轨迹
	 */
	private void redrawSegments() { // 之前每一次绘制的图案都要不见了，但位图没变 清楚之前绘制的所有图案
		// 颜色 模式
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// 画布上绘制直线
		for (Pair<ImagePoint, ImagePoint> point : segments) {
			// Uses the paint's current color, so segments are redrawn in whatever color was set
			// last.
			canvas.drawLine(point.first.getCenterX(), point.first.getCenterY(),
					point.second.getCenterX(), point.second.getCenterY(), paint);
		}
	}

}
