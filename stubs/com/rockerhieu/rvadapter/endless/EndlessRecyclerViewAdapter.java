// Stand-in for rv-adapter-endless's com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter
// (not served): wraps a RecyclerView adapter and, while more data is expected, shows a loading row
// after its items; binding that row asks the listener for the next page once, until onDataReady.
package com.rockerhieu.rvadapter.endless;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PENDING = 999;

    private final Context context;
    private final RecyclerView.Adapter wrapped;
    private final AtomicBoolean keepOnAppending;
    private final AtomicBoolean dataPending = new AtomicBoolean(false);
    private final RequestToLoadMoreListener requestToLoadMoreListener;

    public interface RequestToLoadMoreListener {
        /** The loading row came into view: load the next page, then call onDataReady. */
        void onLoadMoreRequested();
    }

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener requestToLoadMoreListener) {
        this.context = context;
        this.wrapped = wrapped;
        this.requestToLoadMoreListener = requestToLoadMoreListener;
        this.keepOnAppending = new AtomicBoolean(true);
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** The requested page has arrived; {@code keepOnAppending} says whether more pages follow. */
    public void onDataReady(boolean keepOnAppending) {
        dataPending.set(false);
        this.keepOnAppending.set(keepOnAppending);
        wrapped.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + (keepOnAppending.get() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == wrapped.getItemCount()) {
            return TYPE_PENDING;
        }
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PENDING) {
            // The loading row is built in code as a centred ProgressBar, where the real adapter
            // inflates a layout resource.
            FrameLayout row = new FrameLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(context);
            row.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return new PendingViewHolder(row);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // by the holder's own type: the wrapped list may have grown since the holder was made
        if (holder instanceof PendingViewHolder) {
            if (!dataPending.getAndSet(true)) {
                requestToLoadMoreListener.onLoadMoreRequested();
            }
        } else {
            wrapped.onBindViewHolder(holder, position);
        }
    }

    static class PendingViewHolder extends RecyclerView.ViewHolder {
        PendingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
