package com.brivalio.hdsec.chat.adapters

import android.view.View
import android.widget.TextView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.OrderList

/**
 * Pages a customer's orders (the order tab of ChatUserInfoActivity): number, time, store, goods count and
 * amount paid; a tap hands the order to the click callback.
 */
class OrderListAdapter(emptyCallback: (Boolean) -> Unit, retryCallback: () -> Unit,
                       clickCallback: (OrderList.ChildData) -> Unit)
    : ChatPagedAdapter<OrderList.ChildData>(R.layout.item_chat_order, emptyCallback, retryCallback, clickCallback, { it.id }) {

    override fun bind(itemView: View, item: OrderList.ChildData) {
        itemView.findViewById<TextView>(R.id.tv_order_no)!!.text = item.serialNumber
        itemView.findViewById<TextView>(R.id.tv_time)!!.text = item.orderTime
        itemView.findViewById<TextView>(R.id.tv_store)!!.text = item.storeName
        itemView.findViewById<TextView>(R.id.tv_amount)!!.text = "共" + item.totalGoodsNumber + "件 ¥" + item.actuallyPaid
    }
}
