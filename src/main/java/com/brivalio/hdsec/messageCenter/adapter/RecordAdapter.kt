/*
 * Shows a paged list of message records for one message type, named by msgTypeName, with a
 * trailing loading or error row whenever the network state is neither null nor success. Records
 * from the PagedList passed to submitList are copied into the records mirror by a weak PagedList
 * callback. The count, the view types and getItem all read that mirror, so removeItem and
 * updateHasRead change the display without touching the paged data. The view holder parses each
 * record's bizContent as JSON and chooses the icon, title, footer and status text by msgTypeName.
 * Clicks and confirmed deletes reach the callbacks with the row's adapter position and that parsed
 * object.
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
import com.brivalio.hdsec.bean.MessageCenterList
import com.brivalio.hdsec.binding.ItemCardBaseBinding
import com.brivalio.hdsec.jetpack.RetryViewHolder
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.HdsecDialog
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class RecordAdapter(private val msgTypeName : String, private val emptyCallback : (Boolean) -> Unit, private val retryCallback : () -> Unit, private val clickCallback : (Int, JSONObject) -> Unit, private val delCallback : (Int, JSONObject) -> Unit)
                                 : PagedListAdapter<MessageCenterList.Record, RecyclerView.ViewHolder>(diffCallback){

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageCenterList.Record>() {
            override fun areItemsTheSame(oldItem: MessageCenterList.Record, newItem: MessageCenterList.Record):
                    Boolean = oldItem.fid == newItem.fid//这个集合元素的唯一值

            override fun areContentsTheSame(oldItem: MessageCenterList.Record, newItem: MessageCenterList.Record):
                    Boolean = oldItem == newItem //当上面那个方法返回true时，才会判断这个方法
        }
    }

    private var networkState: NetworkState? = null
    val records = ArrayList<MessageCenterList.Record?>()

    /**
     * The trailing row exists only for a non-null state that is not equal to
     * NetworkState.successState().
     */
    private fun hasExtraRow() = networkState != null && networkState != NetworkState.successState()

    override fun getItemCount(): Int {
        val total = records.size
        // This runs on every count query, so the empty callback fires often and must be cheap. It
        // uses the mirror's count only, so the network-state row never hides the empty view.
        emptyCallback.invoke(total == 0)
        // Example: 10 mirrored records with an error state give 11 rows; 0 records give 0 rows, so
        // the state row is not shown on an empty list.
        return total + if (hasExtraRow() && total > 0) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The state row is always the last position, so this check relies on getItemCount having
        // added it.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.network_state_item
        } else {
            // Layout resource ids double as view-type ids, matching the cases in
            // onCreateViewHolder and onBindViewHolder.
            R.layout.list_item_message_center_list
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.list_item_message_center_list -> {
                // getItem reads the records mirror, not the PagedList.
                val item = getItem(position)
                (holder as RecordViewHolder).bind(item!!, this)
            }
            R.layout.network_state_item -> (holder as RetryViewHolder).bind(networkState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.list_item_message_center_list -> RecordViewHolder(ItemCardBaseBinding.inflate(LayoutInflater.from(parent.context),parent,false))
            R.layout.network_state_item -> RetryViewHolder.create(parent,retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    /**
     * If the row appears or disappears, it is inserted or removed at index records.size. If the
     * state changes while the row stays, only the last row is refreshed.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // The mirror's count is the index of the trailing row, since that row sits right
                // after the last record.
                notifyItemRemoved(records.size)
            } else {
                notifyItemInserted(records.size)
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * 检索更新数据
     */
    override fun submitList(pagedList: PagedList<MessageCenterList.Record>?) {
        // 传入空快照，已加载的数据会立即通过onInserted同步到records
        pagedList?.addWeakCallback(emptyList(), object : PagedList.Callback(){
            // The flag belongs to this callback object, so each submitList starts unsynced and its
            // first insert replaces the old mirror.
            private var synced = false
            // The first insert rebuilds the whole mirror from the PagedList. Later inserts add only
            // the new range, so rows dropped by removeItem stay out. Unloaded placeholders copy
            // in as nulls.
            override fun onInserted(position: Int, count: Int) {
                if (!synced) {
                    synced = true
                    records.clear()
                    records.addAll(pagedList)
                    return
                }
                // pagedList.size - count is the list size before this insert, and subtracting
                // records.size leaves how many rows removeItem dropped; the insert point moves
                // left by that number. Example: 20 loaded, 2 removed (18 mirrored), then a page at
                // position 20 with count 20 makes the size 40: 40 - 20 - 18 = 2, so at = 18, the
                // end of the mirror. coerceIn keeps the index within 0..records.size.
                val at = (position - (pagedList.size - count - records.size)).coerceIn(0, records.size)
                records.addAll(at, pagedList.subList(position, position + count))
            }
            override fun onChanged(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {
                // Any removal from the PagedList rebuilds the mirror from it, which restores rows
                // dropped by removeItem; onChanged leaves the mirror as it is.
                records.clear()
                records.addAll(pagedList)
            }
        })
        super.submitList(pagedList)
    }

    /**
     * 更新数据
     * @param position
     * @param hasRead
     */
    fun updateHasRead(position : Int, hasRead : Int) {
        // Edits the mirrored object in place; a null placeholder at that position is skipped, but
        // the row is still rebound.
        records[position]?.hasRead = hasRead
        notifyItemChanged(position)
    }

    /**
     * 获得数据
     * @param position Int
     * @return Record?
     */
    override fun getItem(position: Int): MessageCenterList.Record? {
        // An empty mirror yields null for any position; otherwise the mirror entry is returned,
        // which may be a null placeholder, and an index outside the mirror throws.
        return if (records.size == 0) {
            null
        } else records[position]
    }

    /**
     * 删除列表数据，不会影响原数据
     * @param position
     */
    fun removeItem(position: Int){
        // The row leaves the mirror, which the count and the shown rows follow.
        records.removeAt(position)
        // Rows below shift up by one; the PagedList still holds the record, so a later onRemoved
        // rebuild shows it again.
        notifyItemRemoved(position)
    }

    class RecordViewHolder (private val binding : ItemCardBaseBinding) : RecyclerView.ViewHolder(binding.root){

        fun bind(item: MessageCenterList.Record, owner : RecordAdapter){
            binding.card.visibility = View.VISIBLE

            // Read state sets both the card foreground and the subtitle's visibility; the exam
            // branch below hides the subtitle regardless of this.
            if(item.hasRead == 1){
                binding.card.foreground = binding.root.context.getDrawable(R.drawable.card_read)
                binding.subtitleView.visibility = View.GONE
            } else {
                binding.card.foreground = binding.root.context.getDrawable(R.drawable.card_no_read)
                binding.subtitleView.visibility = View.VISIBLE
            }
            var imgId = R.drawable.img_item_base
            // Type names without a case here keep the default icon.
            when(owner.msgTypeName){
                "考勤打卡" -> imgId = R.drawable.img_punch_cl //打卡
                "考试" -> imgId = R.drawable.img_examination
                "处方申请" -> imgId = R.drawable.img_prescription
            }
            binding.image.setImageResource(imgId)
            // An empty createTime gives blank text and is not passed to the formatter.
            binding.timeView.text = if(item.createTime.isEmpty()) "" else CommonUtils.formatRelativeTime(item.createTime)

            // Resets the subtitle colour on every bind, so a recycled view does not keep the
            // colour of an earlier status; the status cases below override it.
            binding.subtitleView.setTextColor(0xFFFA6A53.toInt())
            // JSONObject throws JSONException when bizContent is not a JSON object. The parsed
            // object is captured by the click and long-press listeners below.
            val javaBean = JSONObject(item.bizContent)
            when(owner.msgTypeName){
                "考试" -> {
                    var type = "考试"
                    val calendar = Calendar.getInstance()
                    // catFlag 0 uses createTime and any other value uses startTime. Both are read
                    // as epoch milliseconds, and a missing key gives 0 from optLong.
                    if(javaBean.optInt("catFlag") == 0){
                        calendar.time = Date(javaBean.optLong("createTime"))
                    } else {
                        calendar.time = Date(javaBean.optLong("startTime"))
                    }
                    val time = CommonUtils.formatRelativeTime(CommonUtils.formatDateWithPattern(calendar.time,"yyyy-MM-dd HH:mm:ss"))
                    // Only catFlag 0 and 2 replace the label; any other value keeps "考试".
                    when(javaBean.optInt("catFlag")){
                        0 -> type = "自由练习"
                        2 -> type = "问卷调查"
                    }

                    binding.titleView.text = "您有一个${time}的${type}，请及时参与"
                    binding.footerView.text = javaBean.optString("name")
                    // Hidden for every exam record, overriding the read-state visibility set
                    // above.
                    binding.subtitleView.visibility = View.GONE
                }
                "处方申请","审单提醒","审方提醒" -> {
                    binding.titleView.text = javaBean.optString("presNo")
                    // optString returns "" for a missing key, so a missing or empty storeName
                    // falls back to storeNo.
                    binding.footerView.text = if(javaBean.optString("storeName").isNullOrEmpty()) javaBean.optString("storeNo") else javaBean.optString("storeName")
                    // Statuses "0", "1", "2", "3" and "5" each get their own text and colour.
                    // Anything else, including a missing status read as "", shows the completed
                    // text. Visibility still follows the read state, so read records hide this
                    // status.
                    when (javaBean.optString("status")) {
                        "0" -> {
                            binding.subtitleView.text = "未审核"
                            binding.subtitleView.setTextColor(0xFFFF0000.toInt())
                        }
                        "1" -> {
                            binding.subtitleView.text = "已审核"
                            binding.subtitleView.setTextColor(0xFF088CE6.toInt())
                        }
                        "2" -> {
                            binding.subtitleView.text = "已确认"
                            binding.subtitleView.setTextColor(0xFF52B446.toInt())
                        }
                        "3" -> {
                            binding.subtitleView.text = "不通过"
                            binding.subtitleView.setTextColor(0xFFCCCCCC.toInt())
                        }
                        "5" -> {
                            binding.subtitleView.text = "待提交"
                            binding.subtitleView.setTextColor(0xFF3DA63C.toInt())
                        }
                        else -> {
                            binding.subtitleView.text = "已完成"
                            binding.subtitleView.setTextColor(0xFF52B446.toInt())
                        }
                    }
                }
            }

            // The dialog callback runs later, so adapterPosition is read at confirmation and
            // reflects rows removed in between. Returning true consumes the long press, so no
            // click follows it.
            binding.root.setOnLongClickListener {
                HdsecDialog(binding.root.context).showDialogWithButtons("温馨提示", "是否删除该消息？",
                        "删除", "取消") {
                    success -> if(success) owner.delCallback.invoke(adapterPosition, javaBean)
                }
                true
            }
            // Passes the object parsed at bind time, so the callback receives this record's
            // bizContent fields without parsing them again.
            binding.root.setOnClickListener { owner.clickCallback.invoke(adapterPosition, javaBean) }

            // Applies pending binding changes immediately, so the row shows this record's data in
            // the current frame.
            binding.executePendingBindings()
        }
    }

}
