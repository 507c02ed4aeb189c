/*
 * Adds a footer row to a paging adapter: data rows come from the paged list and are filled by the
 * subclass's bind(), while one extra last row shows the network state whenever it is set and not
 * success. setNetworkState inserts, removes or refreshes that footer, and the item count doubles
 * as the hook that reports emptiness.
 */
package com.brivalio.hdsec.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.jetpack.RetryViewHolder
import com.brivalio.hdsec.net.NetworkState

/**
 * The paged lists of the chat screens: rows of one layout bound by bind(), a tap hands the row to the
 * click callback, and the network-state row follows the last row while a page loads or fails. The empty
 * callback hears whether the list has no rows.
 */
abstract class ChatPagedAdapter<T : Any>(private val itemLayout: Int, private val emptyCallback: (Boolean) -> Unit,
                                         private val retryCallback: () -> Unit, private val clickCallback: (T) -> Unit,
                                         id: (T) -> Any)
    : PagedListAdapter<T, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
        /**
         * Two rows are the same item when the id function gives equal keys; their contents are
         * compared with equals.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = id(oldItem) == id(newItem)
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }) {

    private var networkState: NetworkState? = null

    abstract fun bind(itemView: View, item: T)

    // The footer is shown for any state other than null or success, such as loading or failed.
    private fun hasExtraRow() = networkState != null && networkState != NetworkState.successState()

    override fun getItemCount(): Int {
        val total = super.getItemCount()
        // Runs on every count query and tests only data rows, so a list showing just the footer
        // still counts as empty.
        emptyCallback.invoke(total == 0)
        return total + if (hasExtraRow()) 1 else 0
    }

    // Layout ids serve as view types, so itemLayout must differ from network_state_item; with 20
    // rows and a footer the count is 21 and position 20 is the footer.
    override fun getItemViewType(position: Int): Int =
        if (hasExtraRow() && position == itemCount - 1) R.layout.network_state_item else itemLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == R.layout.network_state_item) RetryViewHolder.create(parent, retryCallback)
        else object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RetryViewHolder) {
            holder.bind(networkState)
            return
        }
        // Placeholder rows not yet loaded give null and are left unbound.
        val item = getItem(position) ?: return
        bind(holder.itemView, item)
        holder.itemView.setOnClickListener { clickCallback.invoke(item) }
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        val hadExtraRow = hasExtraRow()
        networkState = newNetworkState
        if (hadExtraRow != hasExtraRow()) {
            // The footer's position equals the data-row count, e.g. 20 rows put it at 20 whether
            // it appears or goes.
            if (hadExtraRow) notifyItemRemoved(super.getItemCount()) else notifyItemInserted(super.getItemCount())
        } else if (hadExtraRow) {
            notifyItemChanged(itemCount - 1)
        }
    }
}
