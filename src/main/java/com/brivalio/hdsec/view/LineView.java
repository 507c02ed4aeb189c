/*
 * Draws a chart from rows of strings: column 1 becomes the linePaint polyline and column 3 the
 * barPaint polyline, both scaled against the largest positive value in either column. They sit
 * over a grid with numbered ticks along the bottom and three labelled horizontal lines. setData
 * stores the rows and invalidates; onDraw rebuilds every path and paint on each call and publishes
 * the line's points in static arrays read by getXY.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class LineView extends View {
    private Path linePath;
    private Path barPath;
    private Path gridPath;
    private Paint linePaint;
    private Paint barPaint;
    private Paint gridPaint;
    private Paint textPaint;
    private String[][] data;
    /**
     * Static, so every LineView instance shares them; they hold the most recently drawn chart's
     * line points and are null until a chart has been drawn.
     */
    private static float[] xCoords;
    private static float[] yCoords;
    /**
     * Pixels kept below the baseline for tick labels; the plot's baseline is at getHeight() -
     * bottomPadding.
     */
    private int bottomPadding = 50;
    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addLine(Path path, float startX, float startY, float endX, float endY) {
        addSegment(path, startX, startY, endX, endY, true);
    }

    public static Object[] getXY() {
        // Returns the current arrays, not copies; each draw allocates new ones, so a reference
        // taken earlier keeps the older coordinates.
        return new Object[]{xCoords, yCoords};
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every row needs at least four cells because columns 1 and 3 are read; cells that are not
        // decimal count as 0.
        if (CommonUtils.isEmptyArray(data)) return;
        LogUtil.logInfo(getClass(), "canvas");
        linePath = new Path();
        barPath = new Path();
        gridPath = new Path();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(0xfffd7058);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(5);
        barPaint.setColor(0xff27a4dc);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(0xffececec);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff666666);
        textPaint.setTextSize(30);
        float MAXSRIZE = 0f;
        for (int i = 0, length = data.length; i < length; i++) {
            if (CommonUtils.isDecimal(data[i][1]) && Float.parseFloat(data[i][1]) > MAXSRIZE)
                MAXSRIZE = Float.parseFloat(data[i][1]);
        }
        for (int i = 0, length = data.length; i < length; i++) {
            if (CommonUtils.isDecimal(data[i][3]) && Float.parseFloat(data[i][3]) > MAXSRIZE)
                MAXSRIZE = Float.parseFloat(data[i][3]);
        }
        // Only positive values raise the maximum above 0, so if no cell in either column is
        // positive the method returns before drawing anything.
        if (MAXSRIZE == 0) return;
        float MAXSIZE = MAXSRIZE;
        float itemWidth = (float) getWidth() / data.length;
        // unit is pixels per data unit. A height of 350 with a maximum of 100 gives (350 - 50) /
        // 100 = 3, so a value of 40 is drawn at y = 350 - 120 - 50 = 180.
        float unit = (float) (getHeight() - bottomPadding) / MAXSIZE;

        linePath.moveTo(0, getHeight() - bottomPadding);
        barPath.moveTo(0, getHeight() - bottomPadding);
        Point startPoint = new Point(0, getHeight() - bottomPadding);
        for (int i = 0, length = data.length + 1; i < length; i++) {
            if (i == data.length) {
                // Without isStart, addSegment only calls lineTo and ignores its start arguments.
                // barPath is therefore one connected polyline from the origin through each row's
                // point at x = (i + 1) * itemWidth, ending on the baseline at the right edge.
                addSegment(barPath, startPoint.x, startPoint.y,
                        getWidth(), getHeight() - bottomPadding, false);
            } else {
                float height = (CommonUtils.isDecimal(data[i][3]) ? Float
                        .parseFloat(data[i][3]) : 0f)
                        * unit;
                // Negative values are clamped to the baseline.
                if (height < 0) {
                    addSegment(barPath, startPoint.x, startPoint.y,
                            (i + 1) * itemWidth, getHeight() - bottomPadding, false);
                } else {
                    addSegment(barPath, startPoint.x, startPoint.y,
                            (i + 1) * itemWidth, getHeight() - height - bottomPadding, false);
                }
            }
        }
        canvas.drawPath(barPath, barPaint);

        xCoords = new float[data.length + 1];
        yCoords = new float[data.length + 1];
        for (int i = 0, length = data.length + 1; i < length; i++) {
            // Tick length by position i + 1: 50 on multiples of 10, 30 on other even positions and
            // 20 otherwise, so position 10 gets 50, 4 gets 30 and 5 gets 20.
            int linelen = (i + 1) % 10 == 0 ? 50 : (i + 1) % 2 == 0 ? 30 : 20;
            if (i == data.length) {
                addSegment(linePath, 0, getHeight() - bottomPadding,
                        getWidth(), getHeight() - bottomPadding, false);
                xCoords[i] = getWidth();
                addLine(gridPath, getWidth(), getHeight()
                                - bottomPadding, getWidth(), getHeight()
                                - linelen - bottomPadding);
                if ((i + 1) % 5 == 0) {
                    canvas.drawText(i + 1 + "", getWidth() - 15,
                            getHeight(), textPaint);
                }
                yCoords[i] = getHeight() - 0 * unit - bottomPadding;
            } else {
                float height = CommonUtils.isDecimal(data[i][1]) ? Float.parseFloat(data[i][1])
                        * unit
                        : 0;
                if (height < 0) {
                    addSegment(linePath, 0, getHeight() - bottomPadding,
                            (i + 1) * itemWidth, getHeight() - bottomPadding, false);
                } else {
                    addSegment(linePath, 0, getHeight() - bottomPadding,
                            (i + 1) * itemWidth, getHeight() - height
                                    - bottomPadding, false);
                }
                xCoords[i] = (i + 1) * itemWidth;
                addLine(gridPath, (i + 1) * itemWidth, getHeight() - bottomPadding,
                        (i + 1) * itemWidth, getHeight() - linelen
                                - bottomPadding);
                // Every fifth position is labelled; label 5 is shifted 10 pixels left, 60 by 35
                // and all others by 15.
                if ((i + 1) % 5 == 0) {
                    if ((i + 1) == 5)
                        canvas.drawText((i + 1) + "", (i + 1) * itemWidth - 10,
                                getHeight(), textPaint);
                    else if ((i + 1) == 60)
                        canvas.drawText((i + 1) + "", (i + 1) * itemWidth - 35,
                                getHeight(), textPaint);
                    else
                        canvas.drawText((i + 1) + "", (i + 1) * itemWidth - 15,
                                getHeight(), textPaint);
                }
                // Unlike the drawn path, this y is not clamped, so a negative value puts the
                // stored point below the baseline.
                yCoords[i] = getHeight() - height - bottomPadding;
            }
            // gridPath is never reset, so each drawPath repaints every grid line added so far.
            canvas.drawPath(gridPath, gridPaint);
        }
        canvas.drawText(0 + "", 0, getHeight(), textPaint);
        canvas.drawPath(linePath, linePaint);
        // o 点左线
        addLine(gridPath, 0, 30, 0, getHeight() - bottomPadding);
        canvas.drawPath(gridPath, gridPaint);
        addLine(gridPath, 0, getHeight() - bottomPadding, getWidth(),
                getHeight() - bottomPadding);
        canvas.drawPath(gridPath, gridPaint);

        for (int i = 0; i < 3; i++) {

            float diff = MAXSIZE / 3.0f;
            float yPadding = (getHeight() - bottomPadding) / 3;

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            addLine(gridPath, 80, getHeight() - yPadding * (i + 1)
                            - bottomPadding, getWidth(), getHeight() - yPadding
                            * (i + 1)
                            - bottomPadding);
            canvas.drawPath(gridPath, gridPaint);

            // The top line shows the exact maximum and the lower lines show thirds of it. A
            // maximum of 100 gives 33.33, 66.67 and 100 under #.## with half-up rounding.
            if ((i + 1) == 3)
                canvas.drawText(decimalFormat.format(MAXSRIZE) + "", 10, getHeight()
                        - yPadding * (i + 1) + 25 - bottomPadding, textPaint);
            else
                canvas.drawText(decimalFormat.format(diff * (i + 1)) + "", 10, getHeight()
                        - yPadding * (i + 1) + 10 - bottomPadding, textPaint);
        }

    }

    public void setData(String[][] data) {
        this.data = data;
        // invalidate must run on the UI thread, so setData must as well.
        invalidate();
    }

    private void addSegment(Path path, float startX, float startY, float endX, float endY, boolean isStart) {
        // isStart begins a new contour with moveTo, which makes addLine draw a separate segment;
        // otherwise the path continues from its current point.
        if (isStart) {
            path.moveTo(startX, startY);
        }
        path.lineTo(endX, endY);
    }

}
