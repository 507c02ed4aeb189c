/*
 * Shows merchant names in a list with a checkbox per row and keeps one row selected. Tapping a row
 * stores its position, reports it to the registered listener and redraws every row.
 */
package com.brivalio.hdsec.jetpack.adapters.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.brivalio.hdsec.bean.MerchantResInfo
import com.brivalio.hdsec.R

class MeChangeMerchantAdapter(private val data: ArrayList<MerchantResInfo.Data>) : BaseAdapter() {

    private var listener: OnMerchantSelectListener? = null
    /**
     * A value of -1 matches no row, so no checkbox is checked.
     */
    var selectedPosition: Int = -1

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Int? = 0

    override fun getItemId(position: Int): Long = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            // Rows are inflated only when there is no recycled view to reuse.
            view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.me_change_merchant_item, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.title.text = data[position].merName
        // Set on every bind because a recycled view may still show another row's check state.
        viewHolder.checkBox.isChecked = (selectedPosition == position)
        // The handler is replaced on each bind so it captures this row's position.
        view.setOnClickListener {
            selectedPosition = position
            listener?.onMerchantSelected(selectedPosition)
            // Redrawing unchecks the row that was selected before.
            notifyDataSetChanged()
        }

        return view!!
    }

    fun setOnMerchantSelectListener(listener: OnMerchantSelectListener) {
        this.listener = listener
    }

    /**
     * Changes the selection without calling the listener.
     */
    fun updateSelection(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    class ViewHolder(private val itemView: View) {
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.cb)!!
    }

    fun interface OnMerchantSelectListener {
        fun onMerchantSelected(index: Int)
    }
}
