/*
 * Shows an incoming message by adding it to the start of the activity's adapter.
 */
package com.brivalio.hdsec.chat

import com.brivalio.hdsec.bean.MyMessage

fun CustomChatActivity.addReceivedMessage(message: MyMessage) {
    this.adapter.addToStart(message, true)
}
