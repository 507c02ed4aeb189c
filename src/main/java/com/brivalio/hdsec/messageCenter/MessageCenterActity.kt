/*
 * Shows a message center with three lists (notices, messages and private chat conversations), each
 * fed from a LiveData in the view model and drawn by its own adapter. onCreate builds the
 * adapters, attaches them to three RecyclerViews and subscribes to the view model. onResume
 * reloads messages and registers RongIMClient listeners that cache each sender's avatar and
 * nickname in PrefStore and reload conversations; onPause removes those listeners. Deleting a
 * conversation goes through a confirm dialog, then a remote removal, then a filtered copy of the
 * list written back to the LiveData, which the observer pushes to the adapter.
 */
package com.brivalio.hdsec.messageCenter

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.CustomizeMessage
import com.brivalio.hdsec.messageCenter.adapter.ConversationAdapter
import com.brivalio.hdsec.messageCenter.adapter.MessageCenterAdapter
import com.brivalio.hdsec.messageCenter.paging.MessageCenterViewModel
import com.brivalio.hdsec.util.HdsecDialog
import com.brivalio.hdsec.util.PrefStore

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

import org.json.JSONObject

class MessageCenterActity : BaseActivity() {

    /**
     * Built in a field initializer, so it exists before onCreate runs; it holds the messageList,
     * noticeList and conversationList observed in subscribeUi.
     */
    private val viewModel = MessageCenterViewModel(this)
    /**
     * Attached to rv and filled from noticeList; messageAdapter below is the same type but is
     * attached to rv2 and filled from messageList.
     */
    lateinit var adapter: MessageCenterAdapter
    lateinit var messageAdapter: MessageCenterAdapter
    lateinit var conversationAdapter: ConversationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        with(ImmersionBar.with(this)) {
            statusBarColor(android.R.color.white)
            statusBarDarkFont(true)
            init()
        }
        setTitleText("消息中心")
        adapter = MessageCenterAdapter()
        messageAdapter = MessageCenterAdapter()
        // The lambda receives the row position of a delete request; the target id is read only
        // after the user confirms, from the view model's current list at that moment.
        conversationAdapter = ConversationAdapter { position ->
            HdsecDialog(this).showDialogWithButtons(
                "温馨提示", "确定删除该消息吗？", "确定", "取消", object : HdsecDialog.ResultListener {
                    override fun onClick(confirmed: Boolean) {
                        if (confirmed) {
                            // The position indexes the view model's conversation list, so that
                            // list's order must match the rows shown by conversationAdapter.
                            val targetId = viewModel.conversationList.value!![position].targetId
                            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, object : RongIMClient.ResultCallback<Boolean>() {
                                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                    toast("删除失败，请重试")
                                }

                                override fun onSuccess(result: Boolean?) {
                                    toast("删除成功")
                                    val list = arrayListOf<Conversation>()
                                    // Drops every conversation with the deleted target id and
                                    // assigns the new list. For example, [A, B, C] minus B gives
                                    // [A, C]; the observer then re-caches profiles and submits [A,
                                    // C] to the adapter.
                                    viewModel.conversationList.value = (viewModel.conversationList.value!!.filter {
                                        it.targetId != targetId })
                                }
                            })
                        }
                    }
                })
        }
        findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.rv2)!!.adapter = messageAdapter
        findViewById<RecyclerView>(R.id.rv3)!!.adapter = conversationAdapter

        // The observers are bound to this activity's lifecycle, so they deliver only while it is
        // at least started and are removed when it is destroyed.
        subscribeUi()
        findViewById<LinearLayout>(R.id.llyt_clean)!!.setOnClickListener {
            viewModel.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen refreshes the message lists.
        viewModel.loadMessages()
        // Registered here and cleared in onPause, so incoming messages touch this screen only
        // while it is in the foreground.
        RongIMClient.setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
                Log.i("API", "接收消息")
                if (message.content is TextMessage) {
                    val extra = (message.content as TextMessage).extra
                    if (!extra.isNullOrEmpty()) {
                        val jsonObject = JSONObject(extra)
                        // Profile data arrives as JSON in the message's extra field and is cached
                        // under a key prefix plus the userId. For example, userId "42" gives
                        // "key_chat_avatar42" and "key_chat_nickname42"; optString yields "" for a
                        // missing field.
                        PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                        PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                    }
                } else if (message.content is ImageMessage) {
                    val extra = (message.content as ImageMessage).extra
                    if (!extra.isNullOrEmpty()) {
                        val jsonObject = JSONObject(extra)
                        PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                        PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                    }
                } else if (message.content is CustomizeMessage) {
                    // Custom messages hold the profile JSON one level deeper, as a string in the
                    // "extra" field of their content JSON; JSONObject throws if that string is
                    // empty or not valid JSON.
                    val content = (message.content as CustomizeMessage).getContent()
                    val extra = JSONObject(content).optString("extra")
                    val jsonObject = JSONObject(extra)
                    PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                    PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                }
                // Any received message, whatever its type, reloads conversations so the list picks
                // up the new message.
                viewModel.loadConversations()
                return false
            }
        })
        // A read-status sync for any target also reloads conversations.
        RongIMClient.getInstance().setSyncConversationReadStatusListener { conversationType, targetId ->
            Log.i("API", "同步阅读数:" + targetId)
            viewModel.loadConversations()
        }
    }

    override fun onPause() {
        super.onPause()
        // The cast selects the wrapper-listener overload, because a bare null would match more
        // than one overload.
        RongIMClient.setOnReceiveMessageListener(null as RongIMClient.OnReceiveMessageWrapperListener?)
        RongIMClient.getInstance().setSyncConversationReadStatusListener(null)
    }

    private fun subscribeUi() {
        viewModel.messageList.observe(this, Observer {
            messageAdapter.submitList(it)
        })
        viewModel.noticeList.observe(this, Observer {
            adapter.submitList(it)
        })
        viewModel.conversationList.observe(this, Observer {
            // Each conversation's latest message is scanned for the same profile JSON. This also
            // caches senders whose messages arrived while this screen was not listening.
            it.forEach { conversation ->
                val latestMessage = conversation.latestMessage
                when (latestMessage) {
                    is TextMessage -> {
                        val extra = latestMessage.extra
                        if (!extra.isNullOrEmpty()) {
                            val jsonObject = JSONObject(extra)
                            PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                            PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                        }
                    }
                    is ImageMessage -> {
                        val extra = latestMessage.extra
                        if (!extra.isNullOrEmpty()) {
                            val jsonObject = JSONObject(extra)
                            PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                            PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                        }
                    }
                    is CustomizeMessage -> {
                        val content = latestMessage.getContent()
                        val extra = JSONObject(content).optString("extra")
                        val jsonObject = JSONObject(extra)
                        PrefStore.getInstance().putValue("key_chat_avatar" + jsonObject.optString("userId"), jsonObject.optString("userLogo"))
                        PrefStore.getInstance().putValue("key_chat_nickname" + jsonObject.optString("userId"), jsonObject.optString("nickName"))
                    }
                }
            }
            // Submitted only after the cache writes, so rows bound from this list find their
            // profile entries already stored.
            conversationAdapter.submitList(it)
        })
    }

}
