/*
 * Binds customer rows for the chat user list, showing a name and a phone; taps and paging come
 * from ChatPagedAdapter.
 */
package com.brivalio.hdsec.chat.adapters

import android.view.View
import android.widget.TextView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.UserList

/**
 * Pages the merchant's customers (UserListActivity): nickname (else member name) and phone.
 */
class UserListAdapter(emptyCallback: (Boolean) -> Unit, retryCallback: () -> Unit,
                      clickCallback: (UserList.Data) -> Unit)
    : ChatPagedAdapter<UserList.Data>(R.layout.item_chat_user, emptyCallback, retryCallback, clickCallback, { it.id }) {

    override fun bind(itemView: View, item: UserList.Data) {
        // A null or empty nickname falls back to the member name, which is shown even if it is
        // itself empty.
        itemView.findViewById<TextView>(R.id.tv_name)!!.text = if (item.nickName.isNullOrEmpty()) item.memberName else item.nickName
        itemView.findViewById<TextView>(R.id.tv_phone)!!.text = item.memberPhone
    }
}
