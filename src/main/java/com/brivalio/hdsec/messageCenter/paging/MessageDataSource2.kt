/*
 * Supplies the platform message list to the Paging library one numbered page at a time, appending
 * only. loadInitial asks for page 1 and returns 2 as the next key; each loadAfter requests the
 * page it is given and returns the following number. Both overwrite the page fields of one shared
 * request object before every call and report progress through networkState. A failed request
 * stores itself as retryAction so retryAllFailed can repeat it with the same callback.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlaformList
import com.brivalio.hdsec.net.MessageCenterApi
import com.brivalio.hdsec.net.NetworkState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageDataSource2(messageParams: GetMessageListParams)
    : PageKeyedDataSource<Int, MessageCenterPlaformList.ChildData>() {

    /**
     * Mutated in place by every load before its request is sent, so its page fields hold the
     * values of the most recent load.
     */
    private val params = messageParams

    /**
     * Page size used by the initial load; appended pages use the same size so page numbers line up.
     */
    private var initialLoadSize = 0

    /**
     * keep a function reference for the retry event
     */
    private var retryAction: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MessageCenterPlaformList.ChildData>) {
        networkState.postValue(NetworkState.runningState())
        // Example: with a requested initial size of 20, page 1 holds 20 items, so this call with
        // key 2 also asks for 20 and returns 3 as the next key.
        this.params.pageNum = params.key
        this.params.pageSize = initialLoadSize
        val messageCenterApi = MessageCenterApi.createDefault()
        messageCenterApi.getMessageList(this@MessageDataSource2.params).enqueue(object : Callback<MessageCenterPlaformList> {
            override fun onResponse(
                call: Call<MessageCenterPlaformList>,
                response: Response<MessageCenterPlaformList>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()?.data?.list?.map { it } ?: listOf()
                    // Clearing the retry on success keeps retryAllFailed from replaying a page
                    // that was already delivered.
                    retryAction = null
                    callback.onResult(data, params.key + 1)
                    networkState.postValue(NetworkState.successState())
                } else {
                    // The callback is not called on failure, so the retry reuses it to deliver
                    // this page later.
                    retryAction = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.failedState(response.message()))
                }
            }

            override fun onFailure(call: Call<MessageCenterPlaformList>, t: Throwable) {
                retryAction = { loadAfter(params, callback) }
                networkState.postValue(NetworkState.failedState(t.message?:"加载失败"))
            }
        })
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MessageCenterPlaformList.ChildData>) {
        networkState.postValue(NetworkState.runningState())
        this.params.pageNum = 1
        initialLoadSize = params.requestedLoadSize
        this.params.pageSize = initialLoadSize
        val messageCenterApi = MessageCenterApi.createDefault()
        messageCenterApi.getMessageList(this@MessageDataSource2.params).enqueue(object : Callback<MessageCenterPlaformList> {
            override fun onResponse(
                call: Call<MessageCenterPlaformList>,
                response: Response<MessageCenterPlaformList>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()?.data?.list?.map { it } ?: listOf()
                    retryAction = null
                    // Passes 1 as the previous key, which only reaches the empty loadBefore, and 2
                    // as the key for the first loadAfter.
                    callback.onResult(data, 1, 2)
                    networkState.postValue(NetworkState.successState())
                } else {
                    retryAction = { loadInitial(params, callback) }
                    networkState.postValue(NetworkState.failedState(response.message()))
                }
            }

            override fun onFailure(call: Call<MessageCenterPlaformList>, t: Throwable) {
                retryAction = { loadInitial(params, callback) }
                networkState.postValue(NetworkState.failedState(t.message?:"加载失败"))
            }
        })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MessageCenterPlaformList.ChildData>) {
        // ignored, since we only ever append to our initial load
    }

    fun retryAllFailed() {
        // The action is cleared before it runs, so a retry that fails again installs a fresh
        // action rather than being wiped afterwards.
        val prevRetry = retryAction
        retryAction = null
        prevRetry?.invoke()
    }
}
