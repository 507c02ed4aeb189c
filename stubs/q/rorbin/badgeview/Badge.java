// Stand-in for rorbin's BadgeView library (q.rorbin.badgeview, not served): a badge (number or dot) drawn on a
// target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** The badge can be dragged off its target; this tells of the drag's states. */
    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }

    /** Shows the number; 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int number);

    /** Shows the text; an empty text shows a dot, null hides the badge. */
    Badge setBadgeText(String text);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Distance of the badge from the target's top-right corner. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    Badge bindTarget(View targetView);

    View getTargetView();
}
