/*
 * Backs a grid of worktable entries, each given as a short code string that getView maps to a
 * display label and an icon. Callers fill the grid with setItems and register a click handler with
 * setOnChildClickListener, and tapping a cell passes that cell's code string back to the handler.
 */
package com.brivalio.hdsec.jetpack.adapters.worktable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.brivalio.hdsec.R

class WorktableChildAdapter : BaseAdapter() {

    /**
     * Readable from outside but only assigned through setOnChildClickListener; while it is null,
     * taps do nothing.
     */
    var listener: OnChildClickListener? = null
        private set
    /**
     * Owned by the adapter, since setItems copies the caller's elements into it.
     */
    private val items: ArrayList<String> = ArrayList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            // Inflated with a null root, so the layout parameters declared on the item's root
            // element are dropped.
            view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_child_worktable, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        val item = items[position]
        // Unknown codes get an empty label, so a cell for an unrecognized code is still shown and
        // still clickable.
        viewHolder.label.text = when (item) {
            "yyk" -> "云药库"
            "cfpz" -> "审方申请"
            "cfsh" -> "审方中心"
            "dptp" -> "单品突破"
            "hdxt" -> "示例学堂"
            "hyqd" -> "会议签到"
            "jqgx" -> "近期更新"
            "kscj" -> "考试成绩"
            "lsct" -> "历史错题"
            "qynx" -> "企业内训"
            "qytz" -> "企业通知"
            "sjpd" -> "手机盘点"
            "spsc" -> "商品速查"
            "wqqd" -> "外勤签到"
            "ydgd" -> "移动勾单"
            "ydsd" -> "移动审单"
            "ygkq" -> "员工考勤"
            "zyys" -> "执业药师"
            else -> ""
        }

        // An unknown code falls back to the dptp icon, so every cell has an image even when its
        // label is blank; for example, an item "abc" shows no text and the dptp icon.
        viewHolder.icon.setImageResource(
            when (item) {
                "yyk" -> R.drawable.worktable_child_yyk
                "cfpz" -> R.drawable.worktable_child_cfpz
                "cfsh" -> R.drawable.worktable_child_cfsh
                "dptp" -> R.drawable.worktable_child_dptp
                "hdxt" -> R.drawable.worktable_child_hdxt
                "hyqd" -> R.drawable.worktable_child_hyqd
                "jqgx" -> R.drawable.worktable_child_jqgx
                "kscj" -> R.drawable.worktable_child_kscj
                "lsct" -> R.drawable.worktable_child_lsct
                "qynx" -> R.drawable.worktable_child_qynx
                "qytz" -> R.drawable.worktable_child_qytz
                "sjpd" -> R.drawable.worktable_child_sjpd
                "spsc" -> R.drawable.worktable_child_spsc
                "wqqd" -> R.drawable.worktable_child_wqqd
                "ydgd" -> R.drawable.worktable_child_ydgd
                "ydsd" -> R.drawable.worktable_child_ydsd
                "ygkq" -> R.drawable.worktable_child_ygkq
                "zyys" -> R.drawable.worktable_child_zyys
                else -> R.drawable.worktable_child_dptp
            }
        )

        // The listener is read when the tap happens, not at bind time, so a listener set after the
        // grid was drawn still receives clicks.
        view.setOnClickListener {
            listener?.onChildClick(item)
        }

        return view!!
    }

    fun setOnChildClickListener(listener: OnChildClickListener) {
        this.listener = listener
    }

    /**
     * Clears before adding, so calling it twice with the same list does not duplicate cells.
     */
    fun setItems(data: List<String>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)!!
        val label: TextView = itemView.findViewById<TextView>(R.id.tv_label)!!
    }

    fun interface OnChildClickListener {
        fun onChildClick(item: String)
    }
}
