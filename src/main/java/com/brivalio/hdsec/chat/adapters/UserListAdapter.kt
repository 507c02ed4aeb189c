package com.brivalio.hdsec.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.jetpack.RetryViewHolder
import com.brivalio.hdsec.net.NetworkState

/**
 * Pages the merchant's customers (UserListActivity): nickname (else member name) and phone, with the
 * network-state row after the last customer while a page loads or fails.
 */
class UserListAdapter(private val emptyCallback: (Boolean) -> Unit, private val retryCallback: () -> Unit,
                      private val clickCallback: (UserList.Data) -> Unit)
    : PagedListAdapter<UserList.Data, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<UserList.Data>() {
            override fun areItemsTheSame(oldItem: UserList.Data, newItem: UserList.Data): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: UserList.Data, newItem: UserList.Data): Boolean = oldItem == newItem
        }
    }

    private var networkState: NetworkState? = null

    private fun hasExtraRow() = networkState != null && networkState != NetworkState.successState()

    override fun getItemCount(): Int {
        val total = super.getItemCount()
        emptyCallback.invoke(total == 0)
        return total + if (hasExtraRow()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int =
        if (hasExtraRow() && position == itemCount - 1) R.layout.network_state_item else R.layout.item_chat_user

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == R.layout.network_state_item) RetryViewHolder.create(parent, retryCallback)
        else object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_user, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RetryViewHolder) {
            holder.bind(networkState)
            return
        }
        val item = getItem(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = if (item.nickName.isNullOrEmpty()) item.memberName else item.nickName
        holder.itemView.findViewById<TextView>(R.id.tv_phone)!!.text = item.memberPhone
        holder.itemView.setOnClickListener { clickCallback.invoke(item) }
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        val hadExtraRow = hasExtraRow()
        networkState = newNetworkState
        if (hadExtraRow != hasExtraRow()) {
            if (hadExtraRow) notifyItemRemoved(super.getItemCount()) else notifyItemInserted(super.getItemCount())
        } else if (hadExtraRow) {
            notifyItemChanged(itemCount - 1)
        }
    }
}
