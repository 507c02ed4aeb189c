// Stand-in for tr4android's RecyclerViewSlideItem (not served): an adapter whose rows can be swiped sideways. Each
// row is inflated into a frame that also holds the swipe background of the row's SwipeConfiguration; a row swiped
// far enough in an allowed direction is reported through onSwipe(position, direction), direction -1 = to the left,
// 1 = to the right.
package com.tr4android.recyclerviewslideitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int SWIPE_LEFT = -1;
    public static final int SWIPE_RIGHT = 1;

    /** Creates the row's holder; the row must be inflated into (attached to) the given parent. */
    public abstract VH onCreateSwipeViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSwipeViewHolder(VH holder, int position);

    public abstract SwipeConfiguration onCreateSwipeConfiguration(Context context, int position);

    public abstract void onSwipe(int position, int direction);

    private ItemTouchHelper touchHelper;

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView background = new TextView(parent.getContext());
        background.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        background.setPadding(pad, 0, pad, 0);
        background.setCompoundDrawablePadding(pad / 2);
        background.setVisibility(View.INVISIBLE);
        frame.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return onCreateSwipeViewHolder(frame, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        View content = contentOf(holder);
        if (content != null) {
            content.setTranslationX(0);
        }
        onBindSwipeViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (touchHelper == null) {
            touchHelper = new ItemTouchHelper(new SwipeCallback());
        }
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
    }

    /** The frame's first child is the swipe background, the last one the row itself. */
    private static View contentOf(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof FrameLayout && ((FrameLayout) holder.itemView).getChildCount() > 1) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            return frame.getChildAt(frame.getChildCount() - 1);
        }
        return holder.itemView;
    }

    private static View backgroundOf(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof FrameLayout && ((FrameLayout) holder.itemView).getChildCount() > 1) {
            return ((FrameLayout) holder.itemView).getChildAt(0);
        }
        return null;
    }

    private class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return 0;
            }
            SwipeConfiguration config = onCreateSwipeConfiguration(recyclerView.getContext(), position);
            int dirs = 0;
            if (config != null && config.getLeftSwipeBehaviour() != SwipeConfiguration.SwipeBehaviour.NO_SWIPE) {
                dirs |= ItemTouchHelper.LEFT;
            }
            if (config != null && config.getRightSwipeBehaviour() != SwipeConfiguration.SwipeBehaviour.NO_SWIPE) {
                dirs |= ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(0, dirs);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                              @NonNull RecyclerView.ViewHolder to) {
            return false;
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder holder) {
            SwipeConfiguration.SwipeBehaviour behaviour = currentBehaviour(holder);
            return behaviour == SwipeConfiguration.SwipeBehaviour.RESTRICTED_SWIPE ? Float.MAX_VALUE : 0.5f;
        }

        private float lastDx;

        private SwipeConfiguration.SwipeBehaviour currentBehaviour(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return SwipeConfiguration.SwipeBehaviour.NO_SWIPE;
            }
            SwipeConfiguration config = onCreateSwipeConfiguration(holder.itemView.getContext(), position);
            if (config == null) {
                return SwipeConfiguration.SwipeBehaviour.NO_SWIPE;
            }
            return lastDx < 0 ? config.getLeftSwipeBehaviour() : config.getRightSwipeBehaviour();
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int count = getItemCount();
            onSwipe(position, direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START ? SWIPE_LEFT : SWIPE_RIGHT);
            // A row the listener kept comes back into place.
            if (getItemCount() == count && position < count) {
                notifyItemChanged(position);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder holder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            lastDx = dX;
            View content = contentOf(holder);
            content.setTranslationX(dX);
            View background = backgroundOf(holder);
            if (background instanceof TextView) {
                TextView bg = (TextView) background;
                int position = holder.getAdapterPosition();
                SwipeConfiguration config = position == RecyclerView.NO_POSITION ? null
                        : onCreateSwipeConfiguration(recyclerView.getContext(), position);
                if (config != null && dX != 0) {
                    bg.setBackground(new ColorDrawable(config.getBackgroundColor()));
                    bg.setText(config.getDescription());
                    bg.setTextColor(recyclerView.getContext().getResources().getColor(config.getDescriptionTextColorResource()));
                    bg.setGravity(Gravity.CENTER_VERTICAL | (dX < 0 ? Gravity.END : Gravity.START));
                    if (config.getDrawableResource() != 0) {
                        if (dX < 0) {
                            bg.setCompoundDrawablesWithIntrinsicBounds(0, 0, config.getDrawableResource(), 0);
                        } else {
                            bg.setCompoundDrawablesWithIntrinsicBounds(config.getDrawableResource(), 0, 0, 0);
                        }
                    }
                    bg.setVisibility(View.VISIBLE);
                } else {
                    bg.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
            contentOf(holder).setTranslationX(0);
            View background = backgroundOf(holder);
            if (background != null) {
                background.setVisibility(View.INVISIBLE);
            }
        }
    }
}
