/*
 * Supplies pages of commodity items to the Paging library by calling the listCommodities endpoint
 * with a parameter map that every load mutates in place. loadInitial always requests page 1 and
 * records the requested size, and each loadAfter reuses that size with the page key it is handed,
 * passing key plus one as the next key on success. Every request publishes running, then success
 * or failed, through networkState. A failure stores a closure that retryAllFailed replays, and
 * loadBefore does nothing, so only forward pages are loaded.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.brivalio.hdsec.bean.CommdityList
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.net.NetworkState
import retrofit2.Call
import retrofit2.Response

/**
 * 商品列表
 *
 */
class CommdityListPageKeyedDataSource(private val commodityParams: HashMap<String, String>) :
    PageKeyedDataSource<Int, CommdityList.ChildData>() {

    /**
     * Re-runs the last failed load with its original params and callback; set to null on success
     * and by retryAllFailed.
     */
    private var retry: (() -> Any)? = null

    /**
     * Set only in loadInitial from requestedLoadSize, so every later page asks for the same size
     * as the first.
     */
    private var loadSize = 0

    val networkState = MutableLiveData<NetworkState>()

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CommdityList.ChildData>
    ) {
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CommdityList.ChildData>
    ) {
        networkState.postValue(NetworkState.runningState())
        // The constructor's map is shared by all loads, so currentPage and pageSize are
        // overwritten before each request.
        commodityParams["currentPage"] = 1.toString()
        loadSize = params.requestedLoadSize
        commodityParams["pageSize"] = loadSize.toString()

        MerchantUserApi.create().listCommodities(commodityParams)
            .enqueue(object : CodeCallback<CommdityList>() {
                override fun onError(code: Int, msg: String) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    // An empty server message falls back to a fixed failure text.
                    val error = if (msg.isEmpty()) "加载失败" else msg
                    networkState.postValue(NetworkState.failedState(error))
                }

                override fun onSuccess(
                    call: Call<CommdityList>,
                    response: Response<CommdityList>
                ) {
                    if (response.isSuccessful) {
                        // A missing body or missing nested list becomes an empty page instead of a
                        // failure.
                        val items = response.body()?.data?.data?.toList() ?: listOf()
                        retry = null
                        // Page 1 is loaded and 2 is handed over as the next key, so the first
                        // loadAfter requests page 2.
                        callback.onResult(items, 1, 2)
                        networkState.postValue(NetworkState.successState())
                    } else {
                        retry = {
                            loadInitial(params, callback)
                        }
                        networkState.postValue(NetworkState.failedState(response.message()))
                    }
                }
            })
    }


    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CommdityList.ChildData>
    ) {

        networkState.postValue(NetworkState.runningState())
        commodityParams["currentPage"] = params.key.toString()
        commodityParams["pageSize"] = loadSize.toString()
        MerchantUserApi.create().listCommodities(commodityParams)
            .enqueue(object : CodeCallback<CommdityList>() {
                override fun onError(code: Int, msg: String) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    val error = if (msg.isEmpty()) "加载失败" else msg
                    networkState.postValue(NetworkState.failedState(error))
                }

                override fun onSuccess(
                    call: Call<CommdityList>,
                    response: Response<CommdityList>
                ) {
                    if (response.isSuccessful) {
                        val items = response.body()?.data?.data?.toList() ?: listOf()
                        retry = null
                        // For example, key 3 requests page 3 and hands 4 on as the next key.
                        callback.onResult(items, params.key.plus(1))
                        networkState.postValue(NetworkState.successState())
                    } else {
                        retry = {
                            loadAfter(params, callback)
                        }
                        networkState.postValue(NetworkState.failedState(response.message()))
                    }
                }
            })
    }

    fun retryAllFailed() {
        // Retry is cleared before invoking, so each stored closure runs once; a new failure during
        // it stores a fresh one.
        val prevRetry = retry
        retry = null
        prevRetry?.invoke()
    }
}
