// Stand-in for rorbin's BadgeView library (q.rorbin.badgeview, not served): a view that draws a red badge with a
// number, a text or a dot at the top-right corner of the view it is bound to. Bound to a ViewGroup it sits on top
// of the group's children; bound to another view it takes that view's place in a frame holding both.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String badgeText;
    private int badgeNumber;
    private float padding;
    private float offsetX;
    private float offsetY;
    /**
     * showShadow starts true, but the paint gets no shadow layer until setShowShadow(true) is
     * called. This stub therefore draws no shadow by default, unlike the library, which shows one
     * by default.
     */
    private boolean showShadow = true;
    private View targetView;
    private OnDragStateChangedListener dragStateChangedListener;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        padding = 5 * density;
        offsetX = 1 * density;
        offsetY = 1 * density;
        badgeText = null;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        badgeNumber = number;
        if (number < 0) {
            badgeText = "";
        } else if (number > 99) {
            badgeText = "99+";
        } else if (number > 0) {
            badgeText = String.valueOf(number);
        } else {
            badgeText = null;
        }
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? value * density : value;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? x * density : x;
        offsetY = isDpValue ? y * density : y;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean show) {
        showShadow = show;
        if (show) {
            backgroundPaint.setShadowLayer(2 * density, 0, density, 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        // The listener is only stored and never called, so this stub offers no dragging. In the
        // library, setting a listener makes the badge draggable and reports the drag's states to
        // it.
        dragStateChangedListener = listener;
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null || target == targetView) {
            return this;
        }
        ViewParent oldParent = getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(this);
        }
        targetView = target;
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, fill);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, targetParams);
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null) {
            return;
        }
        float right = getWidth() - offsetX;
        float top = offsetY;
        if (badgeText.isEmpty()) {
            float radius = padding;
            canvas.drawCircle(right - radius, top + radius, radius, backgroundPaint);
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + padding;
        float width = Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        RectF rect = new RectF(right - width, top, right, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
        canvas.drawText(badgeText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
