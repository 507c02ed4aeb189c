/*
 * Feeds the paging library with user list pages fetched over the network, moving forward only.
 * Both load paths go through one helper that writes the page number and size into the shared
 * parameter map, sends the request and posts progress to networkState. A failed request keeps
 * itself as retry, and retryAllFailed clears it and runs it once.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.net.NetworkState
import androidx.paging.PageKeyedDataSource
import retrofit2.Call
import retrofit2.Response

/**
 * The map is changed in place on each load, so the caller's map ends up holding the last
 * currentPage and pageSize.
 */
class UserListPageKeyedDataSource(private val commodityParams: HashMap<String, String>) : PageKeyedDataSource<Int, UserList.Data>() {

    private var retry: (() -> Any)? = null

    /**
     * Set by loadInitial and reused by loadAfter, so it stays 0 until the initial load has run.
     */
    private var loadSize = 0

    val networkState = MutableLiveData<NetworkState>()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, UserList.Data>) {
        // Initial load always requests page 1 regardless of any requested key; page 2 follows.
        loadSize = params.requestedLoadSize
        // For example, a requestedLoadSize of 30 asks for page 1 with 30 items, and 2 becomes the
        // next key.
        load(1, loadSize, { loadInitial(params, callback) }) { items -> callback.onResult(items, 1, 2) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, UserList.Data>) {
        // we don't page backwards
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, UserList.Data>) {
        // Key 2 loads page 2 and passes 3 as the next key.
        load(params.key, loadSize, { loadAfter(params, callback) }) { items -> callback.onResult(items, params.key + 1) }
    }

    /** Asks for one page; a failure keeps the same request as the retry. */
    private fun load(page: Int, size: Int, again: () -> Any, onPage: (List<UserList.Data>) -> Unit) {
        networkState.postValue(NetworkState.runningState())
        commodityParams["currentPage"] = page.toString()
        commodityParams["pageSize"] = size.toString()

        MerchantUserApi.create().listUsers(commodityParams).enqueue(object : CodeCallback<UserList>() {

            override fun onSuccess(call: Call<UserList>, response: Response<UserList>) {
                if (response.isSuccessful) {
                    retry = null
                    // A null body or null data gives an empty page that is still reported as
                    // success.
                    onPage(response.body()?.data?.map { it } ?: emptyList())
                    networkState.postValue(NetworkState.successState())
                } else {
                    retry = again
                    networkState.postValue(NetworkState.failedState(response.message()))
                }
            }

            override fun onError(code: Int, msg: String) {
                retry = again
                // An empty message is replaced by a fixed fallback text.
                networkState.postValue(NetworkState.failedState(if (msg.isEmpty()) "加载失败" else msg))
            }
        })
    }

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before invoking, so a retried load that fails again can store a fresh retry.
        retry = null
        prevRetry?.invoke()
    }

}
