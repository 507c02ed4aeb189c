/*
 * Builds the chat screen on top of the IM kit's conversation fragment. onCreateView takes the
 * parent's view, paints a light grey background on it and then calls getData. onResolveAdapter
 * hands the parent a MessageListAdapterEx that already holds two private text messages built
 * locally.
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class MyConversationFragment : ConversationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // 0xFFF8F8F8 is a Long literal; toInt() keeps its low 32 bits, which gives a fully opaque
        // ARGB colour.
        view?.setBackgroundColor(0xFFF8F8F8.toInt())
        getData()
        return view
    }

    /**
     * The first message is outgoing (SEND) and stamped now. The second is incoming (RECEIVE) and
     * stamped ten minutes earlier.
     */
    override fun onResolveAdapter(context: Context): MessageListAdapter {
        val adapter=MessageListAdapterEx(context)
        val data1=Message.obtain("test_user_a", Conversation.ConversationType.PRIVATE, TextMessage.obtain("测试历史消息"))
        data1.messageDirection = Message.MessageDirection.SEND
        data1.senderUserId = "test_user_b"
        data1.sentTime = System.currentTimeMillis()
        val uiMessage1 = UIMessage.obtain(data1)

        val data2=Message.obtain("test_user_b", Conversation.ConversationType.PRIVATE, TextMessage.obtain("测试历史消息2"))
        data2.senderUserId = "test_user_a"
        data2.messageDirection = Message.MessageDirection.RECEIVE
        // 60*10*1000 = 600,000 ms, which is ten minutes.
        data2.sentTime = System.currentTimeMillis()-(60*10*1000)
        val uiMessage2 = UIMessage.obtain(data2)

        // The adapter is cleared first, so it holds only the two messages added below.
        adapter.removeAll()
        adapter.add(uiMessage1,0)
        // Both messages are inserted at index 0, so uiMessage2 ends up above uiMessage1. This
        // matches their sentTime order, older first.
        adapter.add(uiMessage2,0)

        return adapter
    }

    fun getData(){
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
