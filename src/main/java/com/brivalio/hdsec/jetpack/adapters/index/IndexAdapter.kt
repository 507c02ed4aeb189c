/*
 * Binds PortalBean entries to index tiles, choosing for each entry code whether the tile shows a
 * subtitle, a large number or a circular progress bar. The numbers and progress values come from
 * the HomePageSummary.Data passed to setSummary, which also refreshes the list. Until a summary is
 * set, every tile shows its subtitle. The title and subtitle for "gryj" depend on PrefStore's
 * userLevel, and a tap passes the entry code to the OnItemClickListener.
 */
package com.brivalio.hdsec.jetpack.adapters.index

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.HomePageSummary
import com.brivalio.hdsec.bean.PortalBean
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.PrefStore
import com.brivalio.hdsec.view.CircleProgressBar

class IndexAdapter(private val data: ArrayList<PortalBean>): BaseAdapter() {
    var listener : OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Turns a blank or whitespace-only string into "0" so a tile never shows an empty number.
     */
    fun String.notNull(): String {
        return if (this.trim() == "") "0" else this
    }

    /**
     * Null until setSummary is called. While it is null, getView only shows the subtitle layout.
     */
    private var summary: HomePageSummary.Data? = null

    fun setSummary(data: HomePageSummary.Data?) {
        this.summary = data
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): PortalBean {
        return data[position]
    }

    /**
     * Every row reports id 0, so row ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Holds the item views so a recycled row skips the findViewById lookups. It is stored in the
     * row's tag.
     */
    class ViewHolder(val itemView: View) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val subTitleView: TextView = itemView.findViewById<TextView>(R.id.tv_sub_title)!!
        val progressBar: CircleProgressBar = itemView.findViewById<CircleProgressBar>(R.id.cpb)!!
        val numLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llyt_num)!!
        val numView: TextView = itemView.findViewById<TextView>(R.id.tv_num)!!
    }

    interface OnItemClickListener {
        fun onItemClick(code: String)
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var viewHolder: ViewHolder
        // A recycled row keeps whatever visibility and text it had before, so each branch below
        // resets all three areas.
        if (view == null) {
            view = LayoutInflater.from(parent!!.context).inflate(R.layout.layout_index_item, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        val cdata = data[position]
        val code = cdata.code
        // For "gryj", userLevel "1" or "2" gives the staff performance title and any other level
        // gives the personal one.
        val title = if ("gryj".equals(code)) {
            if ("1".equals(PrefStore.getInstance().userLevel) || "2".equals(PrefStore.getInstance().userLevel)) "员工业绩" else "个人业绩"
        } else {
            cdata.name
        }
        viewHolder.titleView.text = title
        if (summary != null) {
            if ("xssb" == code || "qysb" == code || "gryj" == code || "qhyj" == code || "xqpz" == code || "jqxp" == code) {
                viewHolder.subTitleView.visibility = View.GONE
                viewHolder.progressBar.visibility = View.GONE
                viewHolder.numLayout.visibility = View.VISIBLE
                // The when yields a CharSequence for the number text: a scaled and styled number
                // for the report codes, or a plain count for the other three.
                when (code) {
                    "xssb", "qysb", "gryj" -> {
                        // Falls back to 0.0 only if summary turns null. The parse helpers receive
                        // the raw report strings.
                        val num: Double = summary?.run {
                            when {
                                "xssb" == code -> {
                                    CommonUtils.parseDoubleSafe(this.salesReport)
                                }
                                "qysb" == code -> {
                                    CommonUtils.parseDoubleSafe(this.districtReport)
                                }
                                else -> {
                                    CommonUtils.parseDoubleSafe(this.personReport)
                                }
                            }
                        } ?: 0.0
                        "xssb".takeIf { num >= 100000000 }?.let {
                            // The "xssb" literal only gives takeIf a non-null receiver, so this
                            // scaling applies to xssb, qysb and gryj alike. For example,
                            // 250,000,000 becomes 2.5 before formatting with the 亿 suffix, and the
                            // span shrinks only that last suffix character to 14 dp.
                            CommonUtils.formatDecimal((num / 100000000).toString(), "0.##亿").let{
                                SpannableString(it).apply {
                                    setSpan(
                                        AbsoluteSizeSpan(14, true),
                                        it.length - 1,
                                        it.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        } ?: "xssb".takeIf { num >= 10000 }?.let {
                            // Used for values from 10,000 up to 100,000,000. For example, 12,345
                            // becomes 1.2345 before formatting with the 万 suffix, which again gets
                            // the 14 dp span. Smaller values are formatted without a suffix.
                            CommonUtils.formatDecimal((num / 10000).toString(), "0.##万").let{
                                SpannableString(it).apply {
                                    setSpan(
                                        AbsoluteSizeSpan(14, true),
                                        it.length - 1,
                                        it.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }                                }
                        } ?: CommonUtils.formatDecimal((num).toString(), "0.##")
                    }
                    else -> {
                        // xqpz, qhyj and jqxp show their summary strings as they are, with blanks
                        // turned into "0".
                        summary?.run {
                            when (code) {
                                "xqpz" -> this.effectiveVariety.notNull()
                                "qhyj" -> this.shortageWarning.notNull()
                                "jqxp" -> this.recentProducts.notNull()
                                else -> "0"
                            }
                        }
                    }
                }?.let {
                    // If the chosen branch yields null, the text is left unchanged from any
                    // earlier binding.
                    viewHolder.numView.text = it
                }
                // The ARGB literals exceed Int range and are Longs, so toInt turns them into the
                // signed color ints that setTextColor expects.
                viewHolder.numView.setTextColor(when(code){
                    "xqpz" -> 0xFF1ADAC8
                    "qhyj" -> 0xFF8E5BF0
                    "jqxp" -> 0xFF229CEF
                    "gryj" -> 0xFFFB6522
                    else -> 0xFF8E5BF0
                }.toInt())
            } else if ("dzsb" == code) {
                // dzsb tiles show only the progress ring, filled from shopperDayReport parsed as
                // an int.
                viewHolder.subTitleView.visibility = View.GONE
                viewHolder.progressBar.visibility = View.VISIBLE
                viewHolder.numLayout.visibility = View.GONE
                if (summary == null) {
                    viewHolder.progressBar.setProgress(0)
                } else {
                    viewHolder.progressBar.setProgress(CommonUtils.parseIntSafe(summary?.shopperDayReport))
                }
            } else {
                // Codes without a number or progress ring fall back to the subtitle: the remark,
                // or the userLevel-based text for gryj.
                viewHolder.subTitleView.visibility = View.VISIBLE
                viewHolder.progressBar.visibility = View.GONE
                viewHolder.numLayout.visibility = View.GONE
                viewHolder.subTitleView.text =
                    if ("gryj".equals(code)) (if ("1".equals(PrefStore.getInstance().userLevel) || "2".equals(
                            PrefStore.getInstance().userLevel
                        )
                    ) "员工的销售业绩查询" else "个人的销售业绩查询") else cdata.remark
            }
        } else {
            // Without a summary, every code shows its subtitle, matching the fallback branch
            // above.
            viewHolder.subTitleView.visibility = View.VISIBLE
            viewHolder.progressBar.visibility = View.GONE
            viewHolder.numLayout.visibility = View.GONE
            viewHolder.subTitleView.text =
                if ("gryj".equals(code)) (if ("1".equals(PrefStore.getInstance().userLevel) || "2".equals(
                        PrefStore.getInstance().userLevel
                    )
                ) "员工的销售业绩查询" else "个人的销售业绩查询") else cdata.remark
        }
        // The background is picked by code, and any code not listed gets the sales report
        // background.
        viewHolder.itemView.setBackgroundResource(
            when (code) {
                "dzsb" -> R.drawable.bg_index_not_daily_report_item
                "gryj" -> R.drawable.bg_index_performance_item
                "mdzhpm", "cxphb" -> R.drawable.bg_index_store_rank_item
                "ygph" -> R.drawable.bg_index_staff_rank_item
                "xqpz", "jqxp", "qysbmdxq", "xssbmdxq" -> R.drawable.bg_index_store_report_item
                else -> R.drawable.bg_index_sales_report_item
            }
        )
        // The listener is set again on each bind, so a recycled row reports the code of the entry
        // it now shows.
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(cdata.code)
        }
        return view!!
    }

}
