/*
 * Immutable value holder for one chat message, with every field kept as a String.
 */
package com.brivalio.hdsec.bean

 data class ChatMessage(
  val content: String,
  val coversionType: String,
  val fromUserId: String,
     val merCode: String,
     val messageType: String,
     val msgUid: String,
     val timeStamp: String,
     val toUserId: String,
     val userId: String
)
