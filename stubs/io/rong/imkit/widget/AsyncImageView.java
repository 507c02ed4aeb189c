// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AsyncImageView: the kit's avatar image view, which can be
// drawn clipped to a circle.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

    private boolean circle;
    private final Path clip = new Path();

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public boolean isCircle() {
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle && getWidth() > 0 && getHeight() > 0) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
