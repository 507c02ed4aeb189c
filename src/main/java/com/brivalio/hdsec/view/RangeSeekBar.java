/*
 * A range-selection overlay that draws two vertical marker lines and, during a long press, a
 * summary box for the rows of data between them. Marker positions are kept as fractions from 0 to
 * 1 in normalizedMinValue and normalizedMaxValue. normalizedToScreen turns them into pixels, and
 * normalizedToValue turns them into integer row indices within absoluteMinValue..absoluteMaxValue,
 * which onDraw uses to pick rows. onTouchEvent drags one marker, or slides both together after a
 * 600 ms hold, snapping positions to the x values from LineView.getXY()[0] and reporting to the
 * listener. Nothing is drawn until setData has been given a non-null array.
 */
package com.brivalio.hdsec.view;

import com.brivalio.hdsec.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RangeSeekBar extends ImageView {

    private final Bitmap thumbImage = BitmapFactory.decodeResource(this.getResources(), R.mipmap.seek_thumb_normal);
    {
        // 另外两张滑块图片，加载后未使用
        BitmapFactory.decodeResource(this.getResources(), R.mipmap.seekbar);
        BitmapFactory.decodeResource(this.getResources(), R.mipmap.seek_thumb_pressed);
        Boolean.valueOf(false);
    }
    private final float thumbWidth = thumbImage.getWidth();
    /**
     * Half the thumb bitmap's width is the touch radius isThumbNear uses to decide whether a press
     * grabs a marker; drawThumb draws a line, so the bitmap is only measured.
     */
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * thumbImage.getHeight();
    /**
     * Shared paint for both marker lines; onDraw sets it to red fill on every pass before drawing
     * them.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * onDraw parses column 0 as a "yyyy/MM/dd HH:mm:ss" timestamp, sums column 1 as an amount and
     * averages column 4 as a percentage change over the selected rows.
     */
    private String[][] data;

    static {
        Color.argb(255, 51, 181, 229);
    }

    /**
     * Initial value is read by the shorter constructors as the upper index bound; setData later
     * overwrites this field but not the final bounds.
     */
    private int dataLength=60;

    /**
     * Explicit index range; the view is made focusable and reads the touch slop that ACTION_MOVE
     * uses before it starts a drag.
     */
    public RangeSeekBar(int absoluteMinValue, int absoluteMaxValue, Context context) throws IllegalArgumentException {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.absoluteMinAsDouble = absoluteMinValue;
        this.absoluteMaxAsDouble = absoluteMaxValue;
        NumberType.fromNumber(absoluteMinValue);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initTouchSlop();

    }

    /**
     * Index range becomes 0..60, because instance initializers have already set dataLength to 60
     * when this body runs.
     */
    public RangeSeekBar(Context context) {
        super(context);
        this.absoluteMinValue = 0;
        this.absoluteMaxValue = dataLength;
        this.absoluteMinAsDouble = absoluteMinValue;
        this.absoluteMaxAsDouble = absoluteMaxValue;
        NumberType.fromNumber(absoluteMinValue);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initTouchSlop();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.absoluteMinValue = 0;
        this.absoluteMaxValue = dataLength;
        this.absoluteMinAsDouble = absoluteMinValue;
        this.absoluteMaxAsDouble = absoluteMaxValue;
        NumberType.fromNumber(absoluteMinValue);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initTouchSlop();

    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.absoluteMinValue = 0;
        this.absoluteMaxValue = dataLength;
        this.absoluteMinAsDouble = absoluteMinValue;
        this.absoluteMaxAsDouble = absoluteMaxValue;
        NumberType.fromNumber(absoluteMinValue);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initTouchSlop();
    }

    /**
     * Moves whichever marker is held to the active pointer's x. minX/maxX keep the raw pixel,
     * while the setter clamps the fraction, so the two can disagree when the markers cross.
     */
    private void moveThumb(MotionEvent event) {
        final float coordinate = event.getX(event.findPointerIndex(activePointerId));
        if (Thumb.MIN.equals(pressedThumb)) {
            minX = coordinate;
            setNormalizedMinValue(screenToNormalized(coordinate));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            maxX = coordinate;
            setNormalizedMaxValue(screenToNormalized(coordinate));
        }
    }

    /**
     * Same as moveThumb, but takes a position that the caller has already snapped to a chart
     * point.
     */
    private void moveThumbTo(float x) {
        if (Thumb.MIN.equals(pressedThumb)) {
            minX = x;
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            maxX = x;
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    private int mTouchSlop;
    private void initTouchSlop(){

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }
    public int getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public int getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * The cast truncates: with range 0..60, 0.5 gives 30, and 0.999 gives 59.94, which becomes 59.
     */
    public int getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public int getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(data==null){
           return ;
        }

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.RED);
        linePaint.setAntiAlias(true);

        drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);

        // The overlay appears only after the Handler message has set longPressed. ACTION_UP,
        // ACTION_CANCEL or a move of more than 10 px clears it.
        if(longPressed){//添加弹窗
            long AlphaTemp=812017254;
            Paint libraryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);;
            libraryPaint.setStyle(Paint.Style.FILL);
            libraryPaint.setColor((int) AlphaTemp);
            libraryPaint.setAntiAlias(true);
            // The band spans the two marker lines and stops 50 px above the bottom, matching the
            // line length in drawThumb.
            canvas.drawRect(normalizedToScreen(normalizedMinValue),0,normalizedToScreen(normalizedMaxValue),getHeight()-50,libraryPaint);

            Paint strPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strPaint.setStyle(Paint.Style.STROKE);
            strPaint.setColor(0xff999999);
            strPaint.setAntiAlias(true);
            strPaint.setTextSize(30f);
            int startn;
            int endn;
            String start;
            String end;
            // Indices can exceed the row count because the bounds are fixed at construction. With
            // range 0..60 and 40 rows, a max fraction of 1 gives 60, which is clamped to row 39.
            if(getSelectedMinValue()>=data.length){//防止数组越界错误
                start=data[data.length-1][0];
                startn=data.length-1;
            }else{
                start=data[getSelectedMinValue()][0];
                startn=getSelectedMinValue();
            }
            if(getSelectedMaxValue()>=data.length){
                end=data[data.length-1][0];
                endn=data.length-1;
            }else{
                end=data[getSelectedMaxValue()][0];
                endn=getSelectedMaxValue();
            }
            SimpleDateFormat sdfct1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat sdfct = new SimpleDateFormat("MM/dd");
            try {
                Date date = sdfct1.parse(start);
                Date date1=sdfct1.parse(end);
                String time="时间:"+sdfct.format(date)+"-"+sdfct.format(date1);

                float all=0;//总销售额
                float ratio=0;//总环比
                float n=0;//统计的个数
                // Both ends are inclusive. Since the setters keep min ≤ max and the clamp is the
                // same for both ends, startn ≤ endn and n is at least 1. Rows whose amount fails
                // isDecimal add nothing but still count in n.
                for (int i=startn;i<=endn;i++){
                    LogUtil.logInfo(getClass(), "startn:"+data[i][0]+"--"+data[i][1]+"---"+i+"--"+data[i][4]);
                    //去除一些错误数字
                    if(CommonUtils.isDecimal(data[i][1])){
                        all+=Float.parseFloat(data[i][1]);
                        if(CommonUtils.isDecimal(data[i][4])){
                            ratio+=Float.parseFloat(data[i][4]);
                        }
                    }

                   n++;
                }
                // Average change over all counted rows. For example, ratios 2 and 4 plus one row
                // with a non-decimal amount give 6 / 3 = 2.
                ratio=ratio/n;

                String textViewText; // 拼装的各个数据
                // At most two decimals, rounded half up, with no trailing zeros: 7.0 prints as "7"
                // and 3.456 as "3.46".
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
                // The sign picks the "up" or "down" img tag, which imageGetter turns into the
                // matching icon.
                if(ratio>=0){
                    textViewText = time+"<br/>"+"销售额:"+df.format(all)+"<br/>环比 <img src=\"up\"/>"+df.format(ratio)+"%";
                }else {
                    textViewText =time+"<br/>"+"销售额:"+df.format(all)+"<br/>环比 <img src=\"down\"/>"+df.format(ratio)+"%";
                }

                // 创建画笔
                TextPaint textPaint = new TextPaint();
                textPaint.setARGB(255, 0, 0, 0);
                textPaint.setTextSize(30);
                textPaint.setAntiAlias(true);
                // 创建文字显示类
                StaticLayout layout = new StaticLayout(Html.fromHtml(textViewText,imageGetter,null), textPaint, getWidth(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                // 保存画布并平移到左侧滑块右边
                canvas.save();
                // The text starts 20 px right of the left marker and 20 px below the top.
                canvas.translate(normalizedToScreen(normalizedMinValue)+20, 20);
                // 绘制文字
                layout.draw(canvas);
                // 还原到平移之前位置
                canvas.restore();
            } catch (ParseException e) {
                // If either timestamp fails to parse, the text box is skipped, but the shaded band
                // has already been drawn.
                e.printStackTrace();
            }
     }

    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }
    private float lastTouchX;
    private static final int INVALID_POINTER_ID = 255;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Receives the what==0 message posted on ACTION_DOWN. If it arrives before being removed, it
     * turns on the long-press overlay and redraws.
     */
    private Handler handler =new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==0){
                longPressed=true;
                invalidate();
            }
        }
    };

    private boolean longPressed=false;
    /**
     * Distances from the press point to the left and right markers, kept so that a long-press
     * slide keeps the selection's width.
     */
    private float thumbOffsetMin=0,thumbOffsetMax=0;
    /**
     * x of the previous move event; 0 means no move has been seen since the last ACTION_UP.
     */
    private float downX=0;
    /**
     * 移动滑块的相关信息设置
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, because the finally block returns true. Pointer lookups that
        // throw IllegalArgumentException are only printed.
        try {
            if (!isEnabled())
                return true;
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = event.getPointerId(event.getPointerCount() - 1);

                    final float x = event.getX(event.findPointerIndex(activePointerId));
                    lastTouchX=x;
                    // A press strictly between the markers starts the 600 ms long-press timer and
                    // records the offsets. It selects no thumb, so later moves take the slide
                    // branch or the nearest-marker branch.
                    if (screenToNormalized(x) > normalizedMinValue && screenToNormalized(x) < normalizedMaxValue ) {
                        // 在两个滑块之间按住一段时间后进入长按状态
                        Message m=new Message();
                        m.what=0;
                        handler.sendMessageDelayed(m,600);
                        thumbOffsetMin = x-normalizedToScreen(normalizedMinValue);
                        thumbOffsetMax = normalizedToScreen(normalizedMaxValue)-x;
                        return true;
                    }
                    // Otherwise a marker within thumbHalfWidth is grabbed and the drag starts at
                    // once. If neither marker is near, pressedThumb is null and moveThumb changes
                    // nothing.
                    pressedThumb = thumbAt(x);
                    setPressed(true);
                    invalidate();
                    startScrolling();
                    moveThumb(event);
                    disallowParentIntercept();
                    Boolean.valueOf(false);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    downX=0;
                    handler.removeMessages(0);
                    if(longPressed){
                        longPressed=false;
                        invalidate();
                    }
                    // scrolling is true after a drag started on ACTION_DOWN or once movement
                    // passed the slop. In that case the final pixel positions and indices are
                    // reported once.
                    if (scrolling) {
                        if (listener != null) {
                            listener.onThumbMoved(this, minX, maxX);
                            listener.onIndexChanged(getSelectedMinValue(),getSelectedMaxValue());
                        }
                        stopScrolling();
                        setPressed(false);
                    } else {
                        // No drag was started, for example after a press between the markers.
                        // moveThumb moves something only if a thumb is held.
                        startScrolling();
                        moveThumb(event);
                        stopScrolling();
                    }
                    pressedThumb = null;
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    final float x = event.getX(event.findPointerIndex(activePointerId));
                    float touchX = 0;
                    // Snap points from the chart. The loop expects them in ascending order and
                    // picks the nearest point at or left of x's neighbour. With X = {0,100,200}, x
                    // = 140 snaps to 100 and x = 170 snaps to 200. If x is at or left of every
                    // point, touchX stays 0.
                    float[] X = (float[]) LineView.getXY()[0];
                    // 吸附到x左侧最近的点，若下一个点更近则取下一个点
                    for(int i=0;i<X.length;i++){
                        if(x>X[i]){
                            if(i<X.length-1&&Math.abs(x-X[i])>Math.abs(x-X[i+1])){
                                touchX=X[i+1];
                                continue;
                            }
                            touchX=X[i];
                        }
                    }
                    if(longPressed){

                        // Each end of the window is snapped the same way, using the offsets
                        // recorded at the press.
                        float touchMin = 0;
                        for(int i=0;i<X.length;i++){
                            if( (touchX-thumbOffsetMin)>X[i]){
                                if(i<X.length-1&&Math.abs((touchX-thumbOffsetMin)-X[i])>Math.abs((touchX-thumbOffsetMin)-X[i+1])){
                                    touchMin=X[i+1];
                                    continue;
                                }
                                touchMin=X[i];
                            }
                        }

                        float touchMax = 0;
                        for(int i=0;i<X.length;i++){
                            if( (touchX+thumbOffsetMax)>X[i]){
                                if(i<X.length-1&&Math.abs((touchX+thumbOffsetMax)-X[i])>Math.abs((touchX+thumbOffsetMax)-X[i+1])){
                                    touchMax=X[i+1];
                                    continue;
                                }
                                touchMax=X[i];
                            }
                        }

                       // The window moves in three cases: it pins to the left edge while the min
                       // fraction is still above 0, it pins to the last point while the max
                       // fraction is below 1, or it lies fully inside. Otherwise it stays put, so
                       // it cannot be dragged past either edge.
                       if(touchMin<=0&&normalizedMinValue>0){
                            minX=touchMin;
                            maxX=touchMax;

                            setNormalizedMinValue(screenToNormalized(touchMin));
                            setNormalizedMaxValue(screenToNormalized(touchMax));
                            if (listener != null) {
                                listener.onThumbMoved(this, minX, maxX);
                                listener.onIndexChanged(getSelectedMinValue(),getSelectedMaxValue());
                            }
                        }
                    else if (touchMax >= X[X.length - 1]&&normalizedMaxValue<1) {
                            minX=touchMin;
                            maxX=touchMax;
                            setNormalizedMinValue(screenToNormalized(touchMin));
                            setNormalizedMaxValue(screenToNormalized(touchMax));
                            if (listener != null) {
                                listener.onThumbMoved(this, minX, maxX);
                                listener.onIndexChanged(getSelectedMinValue(),getSelectedMaxValue());
                            }

                        }
                    else if(touchMin>0&&touchMax<X[X.length-1]){
                            minX=touchMin;
                            maxX=touchMax;
                            setNormalizedMinValue(screenToNormalized(touchMin));
                            setNormalizedMaxValue(screenToNormalized(touchMax));
                            if (listener != null) {
                                listener.onThumbMoved(this, minX, maxX);
                                listener.onIndexChanged(getSelectedMinValue(),getSelectedMaxValue());
                            }
                        }

                        return true;
                    }
                    // Set whenever a thumb is held, so the nearest-marker branch below leaves held
                    // drags alone.
                    boolean haveMove=false;
                    if (null != pressedThumb) {
                        // While dragging, the held marker follows the snapped x. Before that, a
                        // drag starts only once x is more than the touch slop away from the press
                        // point.
                        if (scrolling) {
                            moveThumbTo(touchX);
                        } else {
                            final float dx = Math.abs(x - lastTouchX);
                            if (dx > mTouchSlop) {
                                setPressed(true);
                                invalidate();
                                startScrolling();
                                moveThumbTo(touchX);
                                disallowParentIntercept();
                            }
                        }
                        haveMove=true;
                    }
                    // downX记住上一次的X，用来判断X变化了多大
                    if(downX!=0&&Math.abs(lastTouchX-downX)>10) {
                        handler.removeMessages(0);
                        longPressed = false;
                        if (!haveMove) {
                            LogUtil.logInfo(getClass(),"mX:"+touchX);
                            if(Math.abs(screenToNormalized(x)-normalizedMinValue)<Math.abs(screenToNormalized(x)-normalizedMaxValue)){
                                minX = touchX;
                                setNormalizedMinValue(screenToNormalized(touchX));
                            }else {
                                maxX = touchX;
                                setNormalizedMaxValue(screenToNormalized(touchX));
                            }
                            if (listener != null) {
                                listener.onThumbMoved(this, minX, maxX);
                            }
                        }
                    }
                    // getX() reads the first pointer, not necessarily the active one.
                    downX=event.getX();
                    // Indices are reported on every move that reaches here, even if nothing
                    // changed.
                    if (listener != null) {
                        listener.onIndexChanged(getSelectedMinValue(),getSelectedMaxValue());
                    }
               }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel drops the long press and any drag without notifying the listener.
                    handler.removeMessages(0);
                    longPressed=false;
                    if (scrolling) {
                        stopScrolling();
                        setPressed(false);
                    }
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the active pointer lifted, updatePointer hands tracking to another
                    // pointer.
                    updatePointer(event);
                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // The pointer at the last index becomes active, and its x becomes the new
                    // reference for the slop check.
                    final int index = event.getPointerCount() - 1;
                    lastTouchX = event.getX(index);
                    activePointerId = event.getPointerId(index);
                    invalidate();
                }
                break;
                default:
                    // event was not handled
                    break;
            }
        } catch (IllegalArgumentException ex) {

            ex.printStackTrace();
        }
        finally {
            return true;
        }
    }

    private void updatePointer(final MotionEvent ev) {
        // Extracts the index of the pointer that went up from the action bits.
        final int nowIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int currentId = ev.getPointerId(nowIndex);

        if (currentId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = nowIndex == 0 ? 1 : 0;
            lastTouchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    public void setNotifyWhileDragging(final boolean flag) {
    }

    public void setNormalizedMaxValue(final double value) {
        // Keeps max ≥ min and within 0..1. With min 0.4, a value of 0.3 becomes 0.4 and 1.2
        // becomes 1.
        this.normalizedMaxValue = Math.max(0, Math.min(1, Math.max(value, this.normalizedMinValue)));
        invalidate();
    }

    public void setNormalizedMinValue(final double value) {
        // Keeps min ≤ max and within 0..1, so setting min past the current max pins it to max.
        this.normalizedMinValue = Math.max(0, Math.min(1, Math.min(value, this.normalizedMaxValue)));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        @SuppressWarnings("unchecked")
        public static <E extends Number> NumberType fromNumber(final E value) throws IllegalArgumentException {
            // Maps a boxed number to its kind by instanceof. Any other Number subclass throws
            // IllegalArgumentException.
            if (value instanceof Long)
                return LONG;
            if (value instanceof Double)
                return DOUBLE;
            if (value instanceof Integer)
                return INTEGER;
            if (value instanceof Float)
                return FLOAT;
            if (value instanceof Short)
                return SHORT;
            if (value instanceof Byte)
                return BYTE;
            if (value instanceof BigDecimal)
                return BIG_DECIMAL;
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        public Number toNumber(final double value) {
            // Converts with narrowing casts, so 3.9 becomes an INTEGER of 3 and a BYTE wraps on
            // overflow.
            switch (this) {
                case LONG:
                    return new Long((long) value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return new Integer((int) value);
                case FLOAT:
                    return new Float(value);
                case SHORT:
                    return new Short((short) value);
                case BYTE:
                    return new Byte((byte) value);
                case BIG_DECIMAL:
                    return new BigDecimal(value);
            }
            throw new InstantiationError("can'int convert " + this + " to a Number object");
        }
    }

    private static enum Thumb {
        MIN, MAX
    }
    /**
     * With range 0..60, 15 becomes 0.25. Because the setter clamps against the current max, raise
     * the max first when moving the window right.
     */
    public void setSelectedMinValue(final int value) {
        if (0 == (absoluteMaxAsDouble - absoluteMinAsDouble))
            // prevent division by zero
            setNormalizedMinValue(0d);
        else
            setNormalizedMinValue(valueToNormalized(value));
    }

    public void setSelectedMaxValue(final int value) {
        if (0 == (absoluteMaxAsDouble - absoluteMinAsDouble))
            // prevent division by zero
            setNormalizedMaxValue(1d);
        else
            setNormalizedMaxValue(valueToNormalized(value));
    }

    /**
     * A null array stops onDraw from drawing and leaves dataLength unchanged. The index bounds
     * stay as constructed.
     */
    public void setData(String[][] data){
        this.data=data;
        if(data!=null){
            dataLength=data.length;
        }
    }

    /**
     * Takes a screen x. When both markers are within reach, a touch right of centre picks MIN and
     * one left of centre picks MAX. For example, at width 1000, x = 600 gives MIN.
     */
    private Thumb thumbAt(final float normalizedX) {
        final boolean minThumbPressed = isThumbNear(normalizedX, normalizedMinValue);
        final boolean maxThumbPressed = isThumbNear(normalizedX, normalizedMaxValue);
        if (minThumbPressed && maxThumbPressed)
            return (normalizedX / getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
        else if (minThumbPressed)
            return Thumb.MIN;
        else if (maxThumbPressed)
            return Thumb.MAX;
        return null;
    }

    private final int absoluteMinValue;
    private final int absoluteMaxValue;
    private final double absoluteMinAsDouble;
    private final double absoluteMaxAsDouble;
    /**
     * The selection starts as the whole range.
     */
    private double normalizedMinValue = 0d, normalizedMaxValue = 1d;
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener listener;
    /**
     * These are only what the touch code last stored; setSelected* and state restore do not update
     * them.
     */
    private float minX,maxX;//左侧滑块和右侧滑块的X坐标

    /**
     * Scales by width minus 2. At width 1002, 0.5 maps to 500.
     */
    private float normalizedToScreen(final double normalizedCoord) {
        return (float) (normalizedCoord * ((getWidth() - 2)));
    }

    /**
     * Divides by the full width and clamps to 0..1. At width 1000, x = 250 gives 0.25 and x = -5
     * gives 0, so a round trip of 500 comes back as 499. A width of 0 returns 0.
     */
    private double screenToNormalized(final float screenCoord) {
        final int width = getWidth();
        if (width <= 2 * 0)
            // prevent division by zero, simply return 0.
            return 0d;
        else
            return Math.min(1d, Math.max(0d, (screenCoord - 0) / (width - 2 * 0)));//计算规范位置
    }

    private void disallowParentIntercept(){
        // Keeps a scrolling parent from taking over the gesture once a marker is being dragged.
        if(null!=getParent()){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean scrolling;
    /**
     * Marks a drag in progress; ACTION_UP reports positions only while this is set.
     */
    void startScrolling() {
        scrolling = true;
    }

    private void drawThumb(final float screenCoord, final boolean pressed, final Canvas canvas) {
        // The marker is a 1 px wide line from the top to 50 px above the bottom, in linePaint's
        // red.
        canvas.drawLine(screenCoord,0,screenCoord+1,getHeight()-50,linePaint);
    }

    void stopScrolling() {
        scrolling = false;
    }

    private int normalizedToValue(final double normalized) {
        // The cast truncates toward zero, so a fraction never rounds up to the next row.
        return (int)(absoluteMinAsDouble + normalized * (absoluteMaxAsDouble - absoluteMinAsDouble));
    }

    private boolean isThumbNear(final float touchX, final double normalizedThumbValue) {
        // True when the touch lies within half the thumb bitmap's width of the marker's pixel
        // position.
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }

    private double valueToNormalized(int value) {
        if (0 == (absoluteMaxAsDouble - absoluteMinAsDouble))
            // prevent division by zero, simply return 0.
            return 0d;
        // Not clamped here; the setters clamp the result. With range 0..60, a value of 75 gives
        // 1.25.
        return (value - absoluteMinAsDouble) / (absoluteMaxAsDouble - absoluteMinAsDouble);
    }

    public static interface OnRangeSeekBarChangeListener<Float> {

        /**
         * Receives the stored pixel x positions, not row indices.
         */
        public void onThumbMoved(RangeSeekBar rangeSeekBar, float minValue, float maxValue);
        /**
         * Receives the selected start and end indices, the end widened to float.
         */
        public void onIndexChanged(int startn,float endn);
    }

    private Html.ImageGetter imageGetter=new Html.ImageGetter(){
        @Override
        public Drawable getDrawable(String source) {
            LogUtil.logInfo(getClass(),"imgGetter");
            Drawable drawable = null;
            if("up".equals(source)){
               drawable= RangeSeekBar.this.getContext().getResources().getDrawable(R.mipmap.ic_sale_up);
            }else{
                drawable= RangeSeekBar.this.getContext().getResources().getDrawable(R.mipmap.ic_sale_down);
            }
            // A 20 px square whose top sits 10 px above the line origin.
            drawable.setBounds(0, -10, 20, 10); // 设置边界
            return drawable;
        }
    };
}
