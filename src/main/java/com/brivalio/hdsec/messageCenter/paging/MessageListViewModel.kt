/*
 * Pages message records into a LiveData PagedList. The view model builds a factory from msgCode
 * and toUserId. Each time paging creates a data source, the factory publishes it, so the network
 * state and retry always follow the newest source. Each source loads numbered pages through
 * MedicalApi and reports running, success or failure. On failure it keeps the call to repeat until
 * a retry is asked for.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.brivalio.hdsec.bean.MessageCenterList
import com.brivalio.hdsec.net.MedicalApi
import com.brivalio.hdsec.net.NetworkState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Pages the business messages of one type (msgCode) for one user (toUserId) from
 * medical `v1/bizMessage/listMessage`, the way PagedMessageViewModel pages the company notices.
 */
class MessageListViewModel(msgCode: Int, toUserId: Int) : ViewModel() {
    /**
     * Both ids are sent as strings; for example, 3 and 42 give {msgCode=3, toUserId=42}.
     */
    private val dataSourceFactory = MessageListDataSourceFactory(
        mapOf("msgCode" to msgCode.toString(), "toUserId" to toUserId.toString()))
    private val pagedList: LiveData<PagedList<MessageCenterList.Record>>
    val pageNetworkState: LiveData<NetworkState>

    val livePagedListBuilder: LiveData<PagedList<MessageCenterList.Record>>
        get() = pagedList

    init {
        // Pages hold 20 records with no placeholders, so the list grows only by whole loaded
        // pages.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(20)
            .build()
        pagedList = LivePagedListBuilder(dataSourceFactory, config).build()
        // switchMap follows whichever data source is current, so a new source created after
        // invalidation takes over the state stream.
        pageNetworkState = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it -> it.networkState }
    }

    fun retry() {
        dataSourceFactory.sourceLiveData.value?.retryAllFailed()
    }
}

class MessageListDataSourceFactory(private val params: Map<String, String>)
    : DataSource.Factory<Int, MessageCenterList.Record>() {
    val sourceLiveData = MutableLiveData<MessageListDataSource>()
    override fun create(): DataSource<Int, MessageCenterList.Record> {
        val source = MessageListDataSource(params)
        // Uses postValue because create can be called off the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}

/**
 * Pages are keyed by page number (1 first); the page whose number reaches the reply's page count is the last one.
 */
class MessageListDataSource(private val params: Map<String, String>)
    : PageKeyedDataSource<Int, MessageCenterList.Record>() {

    private var retryAction: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MessageCenterList.Record>) {
        // The first page is 1 and gets no previous key, so the list never pages backward.
        load(1, params.requestedLoadSize, { loadInitial(params, callback) }) { data, next -> callback.onResult(data, null, next) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MessageCenterList.Record>) {
        // The key handed on by the previous page is the page number to fetch.
        load(params.key, params.requestedLoadSize, { loadAfter(params, callback) }) { data, next -> callback.onResult(data, next) }
    }

    /** Asks for one page; hands on its records and the next page's key (null after the last page). */
    private fun load(page: Int, size: Int, retry: () -> Any, onPage: (List<MessageCenterList.Record>, Int?) -> Unit) {
        // Uses postValue because loads and network callbacks may run off the main thread.
        networkState.postValue(NetworkState.runningState())
        MedicalApi.create().listMessages(this.params, page, size).enqueue(object : Callback<MessageCenterList> {
            override fun onResponse(call: Call<MessageCenterList>, response: Response<MessageCenterList>) {
                if (response.isSuccessful) {
                    val body = response.body()?.data
                    retryAction = null
                    // The next key is null when the body is missing or when current has reached
                    // pages. For example, current 3 of 3 pages ends paging, while current 1 of 3
                    // asks for page 2 next. A missing record list is passed on as empty.
                    onPage(body?.records ?: listOf(), if (body == null || body.current >= body.pages) null else page + 1)
                    networkState.postValue(NetworkState.successState())
                } else {
                    // On an HTTP error or a network failure the paging callback is not called. The
                    // load stays open until retryAllFailed reruns the same request.
                    retryAction = retry
                    networkState.postValue(NetworkState.failedState(response.message()))
                }
            }

            override fun onFailure(call: Call<MessageCenterList>, t: Throwable) {
                retryAction = retry
                networkState.postValue(NetworkState.failedState(t.message ?: "加载失败"))
            }
        })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MessageCenterList.Record>) {
        // only appends after the first page
    }

    fun retryAllFailed() {
        // The action is cleared before it runs. A retry that fails again stores a new action, and
        // a retry that succeeds leaves none.
        val prevRetry = retryAction
        retryAction = null
        prevRetry?.invoke()
    }
}
