package com.brivalio.hdsec.chat.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.CommdityList

/**
 * Pages the merchant's products to recommend in a chat (RecommendCommodityActivity): picture, name and
 * price; a tap hands the product to the click callback.
 */
class CommodityListAdapter(emptyCallback: (Boolean) -> Unit, retryCallback: () -> Unit,
                           clickCallback: (CommdityList.ChildData) -> Unit)
    : ChatPagedAdapter<CommdityList.ChildData>(R.layout.item_chat_commodity, emptyCallback, retryCallback, clickCallback, { it.id }) {

    override fun bind(itemView: View, item: CommdityList.ChildData) {
        itemView.findViewById<TextView>(R.id.tv_name)!!.text = item.name
        itemView.findViewById<TextView>(R.id.tv_price)!!.text = "¥" + item.mprice
        Glide.with(itemView.context).load("https://images.example/" + item.mainPic)
            .into(itemView.findViewById<ImageView>(R.id.iv_pic)!!)
    }
}
