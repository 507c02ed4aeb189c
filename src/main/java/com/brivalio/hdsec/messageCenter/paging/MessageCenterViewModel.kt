/*
 * Feeds the message center screen through three LiveData lists, refreshed in a fixed chain:
 * loadMessages always moves on to loadNotice, which always moves on to loadConversations, whatever
 * each step's outcome. Results are delivered with postValue because they arrive on network or SDK
 * callback threads. clear marks everything read on both servers and in the chat SDK, then restarts
 * the chain. The activity passed in is called directly to toggle the loading indicator and refresh
 * its conversation adapter.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivalio.hdsec.bean.MessageCenterPlatform
import com.brivalio.hdsec.bean.MessageList
import com.brivalio.hdsec.messageCenter.MessageCenterActity
import com.brivalio.hdsec.net.MedicalApi
import com.brivalio.hdsec.net.MessageCenterApi
import com.brivalio.hdsec.net.StatusCallback
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.PrefStore
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageCenterViewModel(private val activity: MessageCenterActity):ViewModel(){

    /**
     * Holds exactly one entry, either the latest notice or the fallback entry posted by
     * loadNotice.
     */
    val noticeList:MutableLiveData<List<MessageList.Data>> = MutableLiveData()

    val messageList:MutableLiveData<List<MessageList.Data>> = MutableLiveData()

    val conversationList:MutableLiveData<List<Conversation>> = MutableLiveData()

    fun clear(){
        // Runs on the default dispatcher so the blocking execute() calls stay off the main thread;
        // the empty handler swallows any failure, which also skips every later step of this block.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            MedicalApi.create().setAllMessagesRead().apply { execute() }
            MessageCenterApi.createDefault().setAllAsRead(mapOf("customerId" to PrefStore.getInstance().get("key_customerid"),
                "userId" to PrefStore.getInstance().get("key_userid"))).execute()
            // Switches to the main thread to read conversationList.value and touch the adapter;
            // counts are zeroed on the local objects so the list redraws without waiting for the
            // SDK callbacks, whose results are ignored.
            GlobalScope.launch(Dispatchers.Main){
                conversationList.value?.map {
                    it.unreadMessageCount = 0
                    RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,it.targetId,object :RongIMClient.ResultCallback<Boolean>(){
                        override fun onSuccess(p0: Boolean?) {

                        }

                        override fun onError(p0: RongIMClient.ErrorCode?) {

                        }

                    })
                }
                activity.conversationAdapter.notifyDataSetChanged()
                // Reloads all three lists so the unread counts come back fresh from the servers
                // after the read calls above.
                loadMessages()

            }
        }

    }

    fun loadConversations(){
        activity.dismissLoading()
        // Requests up to 300 private conversations starting from timestamp 0; an error posts an
        // empty list so the screen still gets a value.
        RongIMClient.getInstance().getConversationListByPage(object :RongIMClient.ResultCallback<List<Conversation>>(){
            override fun onSuccess(conversations: List<Conversation>?) {
                conversationList.postValue(conversations ?: listOf())
                activity.dismissLoading()
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
                conversationList.postValue(listOf())
                activity.dismissLoading()
            }

        },0,300,Conversation.ConversationType.PRIVATE)
    }

    fun loadMessages(){
        activity.showLoading()
        MedicalApi.create().getHomeInformation().enqueue(object :StatusCallback<MessageList>(){
            override fun onSuccess(call: Call<MessageList>, response: Response<MessageList>) {
                // On a failed or empty response messageList keeps its previous value, but the
                // chain still continues.
                if (response.isSuccessful&&response.body()!=null){
                    messageList.postValue(response.body()!!.data)
                }
                loadNotice()
            }

            override fun onError(code: Int, msg: String) {
                loadNotice()
            }
        })
    }

    fun loadNotice(){
        val messageCenterApi = MessageCenterApi.createDefault()
        val customerId = PrefStore.getInstance().get("key_customerid")
        val userId = PrefStore.getInstance().get("key_userid")
        messageCenterApi.getHomeInfo(customerId, userId).enqueue(object :Callback<MessageCenterPlatform>{
            override fun onFailure(call: Call<MessageCenterPlatform>, t: Throwable) {
                noticeList.postValue(listOf(MessageList.Data("",1,"暂无","公司通知",1,0)))
                loadConversations()
            }

            override fun onResponse(
                call: Call<MessageCenterPlatform>,
                response: Response<MessageCenterPlatform>
            ) {
                // Every outcome posts one entry and then calls loadConversations; only a body with
                // both data and message yields a real entry with the reformatted time and the
                // server's unread count, while the fallback has an empty time and 0 unread.
                if (response.isSuccessful&&response.body()!=null){
                    if (response.body()?.data!=null&&response.body()?.data?.message!=null){
                        val message = response.body()?.data!!.message
                        val createTime = CommonUtils.formatDateString(message.createTime, "yyyy-MM-dd HH:mm:ss")
                        val content = message.content
                        val unRead = response.body()?.data!!.unRead
                        noticeList.postValue(listOf(MessageList.Data(createTime, 1, content, "公司通知", 1, unRead)))
                        loadConversations()
                    }else{
                        noticeList.postValue(listOf(MessageList.Data("",1,"暂无","公司通知",1,0)))
                        loadConversations()
                    }
                }else {
                    noticeList.postValue(listOf(MessageList.Data("",1,"暂无","公司通知",1,0)))
                    loadConversations()
                }

            }

        })
    }
}
