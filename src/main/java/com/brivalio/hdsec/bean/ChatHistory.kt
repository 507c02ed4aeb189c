/*
 * Holds a chat history response: status fields around a list of messages with sender, recipient
 * and display details.
 */
package com.brivalio.hdsec.bean

data class ChatHistory(
    val count: String,
    val data: List<Data>,
    val errors: Any,
    val result: Boolean,
    val status: String
) {
    /**
     * timeStamp is the only var here, so it alone can be reassigned after construction.
     */
    data class Data(
        val content: String,
        val coversionType: String,
        val fromUserId: String,
        val merCode: String,
        val messageType: String,
        val msgUid: String,
        val platform: Int,
        var timeStamp: String,
        val toUserId: String,
        val userId: String,
        val userLogo: String,
        val nickName: String
    )
}
