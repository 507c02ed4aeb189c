/*
 * Supplies pages of order items to Android Paging by calling listOrders with one shared parameter
 * map, whose currentPage and pageSize entries are overwritten before each request. loadInitial
 * fetches page 1 at the requested size and records that size; loadAfter reuses it and advances the
 * page key by one. Each load posts a running state, then a success or failed state, to
 * networkState. A failed load is kept as a closure that retryAllFailed runs once and clears.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.brivalio.hdsec.bean.OrderList
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.net.NetworkState
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap

class OrderListPageKeyedDataSource(private val commodityParams: HashMap<String, String>) : PageKeyedDataSource<Int, OrderList.ChildData>() {

    /**
     * Updated only through postValue, which LiveData accepts from any thread.
     */
    val networkState = MutableLiveData<NetworkState>()

    //重试加载
    private var retry: (() -> Any)? = null

    /**
     * Set only by loadInitial, so loadAfter sends pageSize 0 unless an initial load has run first.
     */
    private var loadSize = 0

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, OrderList.ChildData>) {
        networkState.postValue(NetworkState.runningState())
        // Mutates the constructor's map in place; after an initial load of 20, key 2 sends
        // currentPage=2 and pageSize=20.
        commodityParams["currentPage"] = params.key.toString()
        commodityParams["pageSize"] = loadSize.toString()
        MerchantUserApi.create()
            .listOrders(commodityParams)
            .enqueue(object : CodeCallback<OrderList>() {
                override fun onSuccess(call: Call<OrderList>, response: Response<OrderList>) {
                    if (response.isSuccessful) {
                        // A missing body or missing nested data becomes an empty list, which is
                        // still delivered as a successful page.
                        val data = response.body()?.data?.data?.map {
                            it
                        } ?: listOf()
                        retry = null
                        // The next key is the current key plus one, so key 2 yields key 3.
                        callback.onResult(data, params.key + 1)
                        networkState.postValue(NetworkState.successState())
                    } else {
                        // Keeps the same params and callback, so a retry delivers the page to the
                        // callback Paging is waiting on.
                        retry = {
                            loadAfter(params, callback)
                        }
                        networkState.postValue(
                            NetworkState.failedState(
                                response.message()
                            )
                        )
                    }
                }

                override fun onError(code: Int, msg: String) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(
                        NetworkState.failedState(
                            if (msg.isNullOrEmpty()) "加载失败" else msg
                        )
                    )
                }
            })
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, OrderList.ChildData>) {
        networkState.postValue(NetworkState.runningState())
        commodityParams["currentPage"] = 1.toString()
        loadSize = params.requestedLoadSize
        commodityParams["pageSize"] = loadSize.toString()
        MerchantUserApi.create()
            .listOrders(commodityParams)
            .enqueue(object : CodeCallback<OrderList>() {
                override fun onSuccess(call: Call<OrderList>, response: Response<OrderList>) {
                    if (response.isSuccessful) {
                        val data = response.body()?.data?.data?.map {
                            it
                        } ?: listOf()
                        retry = null
                        // Passes 1 as the previous key and 2 as the next key, so the first
                        // loadAfter requests page 2.
                        callback.onResult(data, 1, 2)
                        networkState.postValue(NetworkState.successState())
                    } else {
                        retry = {
                            loadInitial(params, callback)
                        }
                        networkState.postValue(
                            NetworkState.failedState(
                                response.message()
                            )
                        )
                    }
                }

                override fun onError(code: Int, msg: String) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    networkState.postValue(
                        NetworkState.failedState(
                            if (msg.isNullOrEmpty()) "加载失败" else msg
                        )
                    )
                }
            })
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, OrderList.ChildData>) {

    }

    /**
     * Retries all failed requests.
     */
    fun retryAllFailed() {
        // Clearing before invoking lets the replayed load store a fresh retry if it fails again;
        // with nothing pending, the call does nothing.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            it()
        }
    }

}
