/*
 * Lists worktable groups in a RecyclerView, each row showing a group title from labels and a
 * non-scrolling grid of that group's entries from data at the same position. Every bind builds a
 * fresh WorktableChildAdapter for the row's grid and hands it the listener stored by
 * setChildListener, so that listener has to be set before rows are bound in order to reach them.
 */
package com.brivalio.hdsec.jetpack.adapters.worktable

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.view.NoScrollGridView

class WorktableGroupAdapter(
    private val labels: List<String>,
    private val data: ArrayList<ArrayList<String>>
) : RecyclerView.Adapter<WorktableGroupAdapter.GroupViewHolder>() {

    private var listener: WorktableChildAdapter.OnChildClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.worktable_group_item, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // The first group is highlighted and shown without an icon
        if (position == 0) {
            holder.label.setTextColor(Color.RED)
            holder.icon.visibility = View.GONE
        } else {
            // The Long literal is narrowed to an ARGB Int. Both branches set color and visibility
            // because recycled holders keep the previous row's state.
            holder.label.setTextColor(0xff333333.toInt())
            holder.icon.visibility = View.VISIBLE
        }

        holder.label.text = labels[position]
        holder.childAdapter = WorktableChildAdapter()

        holder.childAdapter?.setItems(data[position])
        listener?.let { holder.childAdapter?.setOnChildClickListener(it) }
        holder.gridView.adapter = holder.childAdapter
    }

    /**
     * Counts by data, so labels must have at least as many entries or binding throws.
     */
    override fun getItemCount(): Int = data.size

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById<TextView>(R.id.tv_lable)!!
        val gridView: NoScrollGridView = itemView.findViewById<NoScrollGridView>(R.id.gv)!!
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv)!!
        var childAdapter: WorktableChildAdapter? = null
    }

    fun setChildListener(listener: WorktableChildAdapter.OnChildClickListener) {
        this.listener = listener
    }
}
