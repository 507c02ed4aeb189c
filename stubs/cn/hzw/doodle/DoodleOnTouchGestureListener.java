// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): turns touches into strokes (brush) or into requests for a new picture (bitmap pen tap),
// and keeps the selected picture.
package cn.hzw.doodle;

import android.view.MotionEvent;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleSelectableItem;

public class DoodleOnTouchGestureListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView doodle;
    private final ISelectionListener selectionListener;
    private IDoodleSelectableItem selectedItem;
    private DoodlePath currentPath;
    private float downX;
    private float downY;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener listener) {
        this.doodle = doodle;
        this.selectionListener = listener;
    }

    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = selectedItem;
        selectedItem = item;
        if (selectionListener != null) {
            if (old != null && old != item) {
                selectionListener.onSelectedItem(doodle, old, false);
            }
            if (item != null) {
                selectionListener.onSelectedItem(doodle, item, true);
            }
        }
        doodle.refresh();
    }

    public IDoodleSelectableItem getSelectedItem() {
        return selectedItem;
    }

    boolean onTouchEvent(MotionEvent event) {
        float x = doodle.toBitmapX(event.getX());
        float y = doodle.toBitmapY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (doodle.getPen() == DoodlePen.BRUSH) {
                    currentPath = new DoodlePath(doodle.getColor().getColor(), doodle.getSize(), x, y);
                    doodle.addItem(currentPath);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                    doodle.refresh();
                } else if (selectedItem != null) {
                    selectedItem.setLocation(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                    currentPath = null;
                    doodle.refresh();
                } else if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10 && selectionListener != null) {
                    selectionListener.onCreateSelectableItem(doodle, x, y);
                }
                return true;
            default:
                return false;
        }
    }
}
