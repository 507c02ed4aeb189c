/*
 * Animates the opening and closing of expandable-list groups by replacing an animating group's
 * children with one DummyView row, which draws pre-measured real child rows while ExpandAnimation
 * changes its layout height. The view's expand and collapse methods decide whether an animation
 * would be visible, mark the group in the adapter's per-group GroupInfo, and trigger a relayout.
 * The adapter's getChildrenCount, getChildType and getChildView then read that state. An expand
 * calls expandGroup at once and grows the row from 0, while a collapse keeps the group expanded
 * until the animation's end listener calls collapseGroup. Each end listener clears the animating
 * flag and calls notifyDataSetChanged so the real rows come back.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with their children sliding in and out.
 * While a group animates, its adapter shows one stand-in row (a DummyView) that draws the real
 * child rows and grows or shrinks in height; when the animation ends the real rows take over.
 * Adapters extend AnimatedExpandableListAdapter and give their rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length of each animation in milliseconds, handed to Animation.setDuration through
     * getAnimationDuration.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Same object as the list's adapter, kept with its concrete type so the view can write
     * per-group animation state into it; it stays null until setAdapter runs.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The super call comes before the type check, so a plain adapter is already installed when
        // the exception below is thrown.
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.setParent(this);
        } else {
            // A null adapter fails the instanceof test, and its toString call then throws
            // NullPointerException instead of this ClassCastException.
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }
    }

    /** Expands the group, its children sliding down into view. */
    public boolean expandGroupWithAnimation(int groupPos) {
        // The last group takes the platform's expandGroup(int, boolean) overload instead of the
        // DummyView path.
        boolean lastGroup = groupPos == adapter.getGroupCount() - 1;
        if (lastGroup) {
            return expandGroup(groupPos, true);
        }
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            // Turns the flat index among all rows into an index among the views on screen; for
            // example, flat position 12 with first visible 9 gives child view 3.
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            if (childIndex < getChildCount()) {
                // The group row is at or below the bottom edge: nothing of the children would be
                // seen, so no animation.
                View v = getChildAt(childIndex);
                if (v.getBottom() >= getBottom()) {
                    // Clears any recorded DummyView height so a later collapse measures its rows
                    // afresh.
                    adapter.notifyGroupExpanded(groupPos);
                    return expandGroup(groupPos);
                }
            }
        }
        // Starting at child 0 measures every child into the DummyView; expandGroup then causes the
        // relayout that calls getChildView.
        adapter.startExpandAnimation(groupPos, 0);
        return expandGroup(groupPos);
    }

    /** Collapses the group, its visible children sliding up out of view. */
    public boolean collapseGroupWithAnimation(int groupPos) {
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            // Unlike the expand path, a negative index, meaning the group row is above the top,
            // also counts as off-screen here.
            if (childIndex >= 0 && childIndex < getChildCount()) {
                View v = getChildAt(childIndex);
                // Group row at or past the bottom edge, so no child is visible and no animation is
                // run.
                if (v.getBottom() >= getBottom()) {
                    return collapseGroup(groupPos);
                }
            } else {
                // The group row is scrolled out of view: collapse at once.
                return collapseGroup(groupPos);
            }
        }
        // Children above the top of the list need not be animated: start from the first one seen.
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int firstChildPos = getPackedPositionChild(packedPos);
        int firstGroupPos = getPackedPositionGroup(packedPos);
        // When the first visible row is a group row (child -1) or belongs to another group, the
        // animation starts at child 0. For example, if the first visible row is child 4 of this
        // group, children 0 to 3 become zero-height rows and the DummyView draws from child 4.
        firstChildPos = firstChildPos == -1 || firstGroupPos != groupPos ? 0 : firstChildPos;
        adapter.startCollapseAnimation(groupPos, firstChildPos);
        // The relayout makes the adapter report firstChildPosition + 1 rows and build the
        // collapsing DummyView; the real collapseGroup runs only when that animation ends.
        adapter.notifyDataSetChanged();
        // Reports the current state, and the group stays expanded until the collapse animation
        // finishes.
        return isGroupExpanded(groupPos);
    }

    private int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Per-group animation state, held in the adapter's SparseArray and shared with
     * ExpandAnimation, which writes dummyHeight on every frame.
     */
    private static class GroupInfo {
        boolean animating = false;
        boolean expanding = false;
        /**
         * Index of the first real child the DummyView draws; the rows before it are zero-height.
         */
        int firstChildPosition;
        /** Height the stand-in row had when the animation began, for a smooth reversal. */
        int dummyHeight = -1;
    }

    /**
     * Adapter base for AnimatedExpandableListView. Subclasses give the real child rows; this class
     * swaps in the animated stand-in row while a group opens or closes.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Keyed by group position and filled lazily by getGroupInfo; no entry is removed, so the
         * state follows positions rather than group identities.
         */
        private final SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
        /**
         * The owning list, set by its setAdapter and read only for the animation duration.
         */
        private AnimatedExpandableListView parent;

        /**
         * Stored in the DummyView's tag so that rebinding during a running animation does not
         * start it again.
         */
        private static final int STATE_IDLE = 0;
        private static final int STATE_EXPANDING = 1;
        private static final int STATE_COLLAPSING = 2;

        private void setParent(AnimatedExpandableListView parent) {
            this.parent = parent;
        }

        /**
         * By default there is one real row type; subclasses with several row layouts override this
         * and getRealChildTypeCount together, returning types in 0 to count-1.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Never returns null, because a missing entry is created and stored.
         */
        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }

        /**
         * Resets the recorded height so the next collapse starts from a freshly measured total.
         */
        public void notifyGroupExpanded(int groupPosition) {
            getGroupInfo(groupPosition).dummyHeight = -1;
        }

        private void startExpandAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.firstChildPosition = firstChildPosition;
            info.expanding = true;
        }

        private void startCollapseAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.firstChildPosition = firstChildPosition;
            info.expanding = false;
        }

        /**
         * Only clears the flag; the caller's notifyDataSetChanged is what brings the real rows
         * back.
         */
        private void stopAnimation(int groupPosition) {
            getGroupInfo(groupPosition).animating = false;
        }

        /** Type 0 is the stand-in row; the real row types follow it. */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // Every row of an animating group reports type 0, so its convertView is either a
            // DummyView or null; real types are shifted up by one, so real type 2 is reported as
            // 3.
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                return 0;
            }
            return getRealChildType(groupPosition, childPosition) + 1;
        }

        @Override
        public final int getChildTypeCount() {
            // One extra type for the DummyView row.
            return getRealChildTypeCount() + 1;
        }

        /**
         * Applied to real child views that arrive without layout params, so they can be measured
         * at full width and wrap-content height.
         */
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            final GroupInfo info = getGroupInfo(groupPosition);
            if (!info.animating) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            // The stand-in row is the only child of an animating group.
            if (!(convertView instanceof DummyView)) {
                // The row starts at height 0, and ExpandAnimation sets its actual start height.
                convertView = new DummyView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            if (childPosition < info.firstChildPosition) {
                // A child scrolled above the list top during a collapse: keep it zero-high.
                convertView.getLayoutParams().height = 0;
                return convertView;
            }

            final ExpandableListView listView = (ExpandableListView) parent;
            final DummyView dummyView = (DummyView) convertView;
            // The DummyView may be recycled, so its old rows are dropped before the current
            // children are added.
            dummyView.clearViews();
            dummyView.setDivider(listView.getDivider(), parent.getMeasuredWidth(), listView.getDividerHeight());

            // Children are measured at the list's exact width; their height is unconstrained
            // unless their params fix a positive value.
            int measureSpecW = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int totalHeight = 0;
            // Measuring stops once the summed height reaches the list's visible height.
            int clipHeight = parent.getHeight();
            int len = getRealChildrenCount(groupPosition);
            for (int i = info.firstChildPosition; i < len; i++) {
                // Passing a null convertView builds a fresh real row each time; isLastChild is
                // true only for the group's final child.
                View childView = getRealChildView(groupPosition, i, i == len - 1, null, parent);
                ViewGroup.LayoutParams p = childView.getLayoutParams();
                if (p == null) {
                    p = generateDefaultLayoutParams();
                    childView.setLayoutParams(p);
                }
                int lpHeight = p.height;
                int childHeightSpec = lpHeight > 0
                        ? View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
                        : measureSpecH;
                childView.measure(measureSpecW, childHeightSpec);
                totalHeight += childView.getMeasuredHeight();
                if (totalHeight < clipHeight) {
                    dummyView.addFakeView(childView);
                } else {
                    dummyView.addFakeView(childView);
                    // Rows past the bottom edge are not drawn; their height is estimated.
                    int averageHeight = totalHeight / (i + 1);
                    // For example, 5 rows totalling 600 px pass the clip height at i = 4 with len
                    // 20: the average is 120, so 15 × 120 = 1800 is added, for a total of 2400.
                    totalHeight += (len - i - 1) * averageHeight;
                    break;
                }
            }

            Object o = dummyView.getTag();
            // A DummyView that has never been tagged counts as idle.
            int state = o == null ? STATE_IDLE : (Integer) o;

            // The tag check keeps repeated getChildView calls during one expand from starting new
            // animations.
            if (info.expanding && state != STATE_EXPANDING) {
                // Grows from 0 to the measured or estimated total height.
                ExpandAnimation ani = new ExpandAnimation(dummyView, 0, totalHeight, info);
                ani.setDuration(this.parent.getAnimationDuration());
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The flag is cleared first, so the relayout from notifyDataSetChanged
                        // asks for the real rows and count; the tag is then reset for the
                        // DummyView's next use.
                        stopAnimation(groupPosition);
                        notifyDataSetChanged();
                        dummyView.setTag(STATE_IDLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                dummyView.startAnimation(ani);
                dummyView.setTag(STATE_EXPANDING);
            } else if (!info.expanding && state != STATE_COLLAPSING) {
                // A recorded height lets the collapse continue from where a running animation left
                // the row, because ExpandAnimation writes its current height into dummyHeight on
                // each frame.
                if (info.dummyHeight == -1) {
                    info.dummyHeight = totalHeight;
                }
                ExpandAnimation ani = new ExpandAnimation(dummyView, info.dummyHeight, 0, info);
                ani.setDuration(this.parent.getAnimationDuration());
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stopAnimation(groupPosition);
                        // The real collapse happens only here; the flag is cleared first so the
                        // collapse's relayout uses real data.
                        listView.collapseGroup(groupPosition);
                        notifyDataSetChanged();
                        // Reset so that a later collapse measures again.
                        info.dummyHeight = -1;
                        dummyView.setTag(STATE_IDLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                dummyView.startAnimation(ani);
                dummyView.setTag(STATE_COLLAPSING);
            }
            // When an animation in the same direction is already running, the row is returned with
            // its rows refreshed and that animation is left to continue.
            return convertView;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                // Zero-height rows for the children before firstChildPosition, plus one DummyView
                // row; for example, firstChildPosition 0 gives a single row.
                return info.firstChildPosition + 1;
            }
            return getRealChildrenCount(groupPosition);
        }
    }

    /** Row that draws a stack of real child rows, clipped to its own (animated) height. */
    private static class DummyView extends View {
        /**
         * Real rows drawn stacked in order, refilled on each getChildView call while the group
         * animates.
         */
        private final List<View> views = new ArrayList<View>();
        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        DummyView(Context context) {
            super(context);
        }

        /**
         * A null divider leaves any earlier divider and its sizes in place.
         */
        void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            if (divider != null) {
                this.divider = divider;
                this.dividerWidth = dividerWidth;
                this.dividerHeight = dividerHeight;
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
        }

        void addFakeView(View childView) {
            // Lays the row out at this view's current width, which is 0 before the DummyView
            // itself has been laid out; onLayout lays the rows out again at their measured width.
            childView.layout(0, 0, getWidth(), childView.getMeasuredHeight());
            views.add(childView);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (View v : views) {
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
        }

        void clearViews() {
            views.clear();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            canvas.save();
            if (divider != null) {
                // Bounds are set again on each draw because the drawable comes from the list,
                // which may set its own bounds.
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
            for (View v : views) {
                canvas.save();
                // Each row is clipped to its measured height so it cannot draw over the next one.
                canvas.clipRect(0, 0, getWidth(), v.getMeasuredHeight());
                v.draw(canvas);
                canvas.restore();
                if (divider != null) {
                    divider.draw(canvas);
                    // Advancing by the divider height plus the row height spaces the rows as the
                    // list would.
                    canvas.translate(0, dividerHeight);
                }
                canvas.translate(0, v.getMeasuredHeight());
            }
            canvas.restore();
        }
    }

    /** Grows or shrinks a row's layout height from one value to another. */
    private static class ExpandAnimation extends Animation {
        private final int baseHeight;
        private final int delta;
        private final View view;
        private final GroupInfo groupInfo;

        /**
         * Applies the start height at once so the first frame does not show the old height.
         */
        ExpandAnimation(View v, int startHeight, int endHeight, GroupInfo info) {
            baseHeight = startHeight;
            delta = endHeight - startHeight;
            view = v;
            groupInfo = info;
            view.getLayoutParams().height = startHeight;
            view.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int val;
            // The final frame uses the exact end height, avoiding truncation of delta × time; for
            // example, base 0, delta 450 and time 0.5 give 225.
            if (interpolatedTime < 1.0f) {
                val = baseHeight + (int) (delta * interpolatedTime);
            } else {
                val = baseHeight + delta;
            }
            view.getLayoutParams().height = val;
            // Recorded so that a collapse started mid-animation picks up from this height.
            groupInfo.dummyHeight = val;
            view.requestLayout();
        }
    }
}
