/*
 * Shows a paged list of platform messages in a RecyclerView, with a trailing loading or error row
 * whenever the network state is neither null nor success. The PagedList passed to submitList fills
 * a mutable mirror, items, through a weak PagedList callback. The count, the view types and
 * getItem all read that mirror, so local deletes and read flags change what is shown without
 * touching the paged data. setNetworkState adds, removes or refreshes the trailing row. The view
 * holder sends clicks and confirmed deletes to the constructor callbacks by adapter position.
 */
package com.brivalio.hdsec.messageCenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.MessageCenterPlaformList
import com.brivalio.hdsec.binding.SimpleCardBaseBinding
import com.brivalio.hdsec.jetpack.RetryViewHolder
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.HdsecDialog

class PlatformAdapter(private val emptyCallback : (Boolean) -> Unit, private val retryCallback : () -> Unit,
                      private val clickCallback : (Int) -> Unit, private val delCallback : (Int) -> Unit)
                                : PagedListAdapter<MessageCenterPlaformList.ChildData, RecyclerView.ViewHolder>(diffCallback){

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageCenterPlaformList.ChildData>() {
            override fun areItemsTheSame(oldItem: MessageCenterPlaformList.ChildData, newItem: MessageCenterPlaformList.ChildData):
                    Boolean = oldItem.id == newItem.id//这个集合元素的唯一值

            override fun areContentsTheSame(oldItem: MessageCenterPlaformList.ChildData, newItem: MessageCenterPlaformList.ChildData):
                    Boolean = oldItem == newItem //当上面那个方法返回true时，才会判断这个方法
        }
    }

    private var networkState: NetworkState? = null
    val items = ArrayList<MessageCenterPlaformList.ChildData?>()

    /**
     * The trailing row exists only for a non-null state that is not equal to
     * NetworkState.successState().
     */
    private fun hasExtraRow() = networkState != null && networkState != NetworkState.successState()

    override fun getItemCount(): Int {
        val total = items.size
        // Reports empty from the mirror's count alone, so a loading or error row still counts as
        // empty.
        emptyCallback.invoke(total == 0)
        // Example: 20 mirrored items while loading give 21 rows, the last one being the state row;
        // with 0 items the state row is not counted at all.
        return if (hasExtraRow() && total > 0) total + 1 else total
    }

    override fun getItemViewType(position: Int): Int {
        // The state row is always the last position, so this check relies on getItemCount having
        // added it.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.network_state_item
        } else {
            // Layout resource ids double as view-type ids, matching the cases in
            // onCreateViewHolder and onBindViewHolder.
            R.layout.list_item_message_center_platform
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.list_item_message_center_platform -> {
                // Reads the items mirror.
                val item = getItem(position)
                (holder as PlatformViewHolder).bind(item!!, this)
            }
            R.layout.network_state_item -> (holder as RetryViewHolder).bind(networkState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.list_item_message_center_platform -> PlatformViewHolder(SimpleCardBaseBinding.inflate(LayoutInflater.from(parent.context),parent,false))
            R.layout.network_state_item -> RetryViewHolder.create(parent,retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    /**
     * Compares whether the row is present before and after the change. If presence flips, the row
     * is inserted or removed at index items.size. If the state changes while the row stays, only
     * the last row is refreshed.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // The mirror's count equals the trailing row's index, because that row follows the
                // last item.
                notifyItemRemoved(items.size)
            } else {
                notifyItemInserted(items.size)
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * 检索更新数据
     */
    override fun submitList(pagedList: PagedList<MessageCenterPlaformList.ChildData>?) {
        // 传入空快照，已加载的数据会立即通过onInserted同步到items
        if (pagedList != null) items.clear()
        pagedList?.addWeakCallback(emptyList(), object : PagedList.Callback(){
            // Each insert adds only the newly loaded items to the mirror, keeping earlier
            // removeItem drops and hasRead edits.
            override fun onInserted(position: Int, count: Int) {
                // Clamping keeps the index valid after removeItem has shrunk the mirror. Example:
                // 20 items with one removed leaves 19, so a page inserted at position 20 with
                // count 20 goes in at min(20, 19) = 19, the end of the mirror.
                items.addAll(minOf(position, items.size), pagedList.subList(position, position + count))
            }
            override fun onChanged(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {
                // Any removal from the PagedList rebuilds the mirror wholesale, which brings back
                // rows dropped by removeItem; onChanged leaves the mirror as it is.
                items.clear()
                items.addAll(pagedList)
            }
        })
        super.submitList(pagedList)
    }

    /**
     * 更新数据
     * @param position
     * @param hasRead
     */
    fun updateHasRead(position : Int, hasRead : String){
        // Edits the mirrored object in place; a null placeholder at that position is skipped, but
        // the row is still rebound.
        items[position]?.hasRead = hasRead
        notifyItemChanged(position)
    }

    /**
     * 获得数据
     * @param position Int
     * @return ChildData?
     */
    override fun getItem(position: Int): MessageCenterPlaformList.ChildData? {
        // An empty mirror yields null for any position; otherwise the mirror entry is returned,
        // which may be a null placeholder, and an index outside the mirror throws.
        return if (items.size == 0) {
            null
        } else items[position]
    }

    /**
     * 删除列表数据，不会影响原数据
     * @param position
     */
    fun removeItem(position: Int){
        // The row leaves the mirror, which the count and the shown rows follow; a later page load
        // rebuilds the mirror from the PagedList.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    class PlatformViewHolder (private val binding : SimpleCardBaseBinding) : RecyclerView.ViewHolder(binding.root){

        /**
         * Listeners read adapterPosition when the event fires rather than at bind time, so they
         * name the row's current position after rows above it were removed.
         */
        fun bind(item: MessageCenterPlaformList.ChildData, owner : PlatformAdapter){
            binding.card.visibility = View.VISIBLE
            binding.root.setOnLongClickListener {
                HdsecDialog(binding.root.context).showDialogWithButtons("温馨提示", "是否删除该消息？",
                        "删除", "取消") {
                    success -> if(success) owner.delCallback.invoke(adapterPosition)
                }
                // Returning true consumes the long press, so no click is delivered after it.
                true
            }
            binding.root.setOnClickListener { owner.clickCallback.invoke(adapterPosition) }
            // The unread marker hides only for the exact string "1"; a null or any other value
            // shows it.
            binding.image.visibility = if("1".equals(item.hasRead)) View.INVISIBLE else View.VISIBLE
            binding.timeView.text = item.headLine
            binding.titleView.text = item.content
            binding.subtitleView.text = CommonUtils.formatRelativeTime(item.createTime)
            // Applies pending binding changes immediately, so the row shows this item's data in
            // the current frame.
            binding.executePendingBindings()
        }
    }
}
