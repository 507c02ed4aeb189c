package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.net.CodeCallback
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.net.NetworkState
import f.h.f_2
import n.b
import n.r

/**
 * Paged source keyed by page number; every load writes into the shared commodityParams map, so
 * concurrent loads overwrite each other's page fields.
 */
class UserListPageKeyedDataSource(private val commodityParams: HashMap<String, String>) : f_2<Int, UserList.Data>() {

    /**
     * Holds the last failed load so retryAllFailed can rerun it; reset to null on any success.
     */
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    override fun loadInitial(params: f_2.e_2<Int>, callback: f_2.c<Int, UserList.Data>) {
        networkState.a(NetworkState.LOADING)

        // Initial load always requests page 1 regardless of any requested key.
        commodityParams["currentPage"] =
            1.toString() // paging starts at page 1
        commodityParams["pageSize"] = params.a.toString()

        MerchantUserApi.apply {
            factory.listUsers(commodityParams).a(object : CodeCallback<UserList>() {

                override fun onSuccess(call: b<UserList>, response: r<UserList>) {
                    if (response.c()) {
                        val list = response.a()
                        val items = list?.data?.map { it } ?: emptyList()
                        retry = null
                        // Keys page 1 as current with 2 as the next key, so loadAfter's first call
                        // fetches page 2.
                        callback.a(items, 1, 2)
                        networkState.a(NetworkState.LOADED)
                    } else {
                        // A non-successful response keeps the same params and callback so the
                        // retry repeats exactly this request.
                        retry = { loadInitial(params, callback) }
                        networkState.a(NetworkState.error(response.d()))
                    }
                }

                override fun onError(code: Int, msg: String) {
                    retry = { loadInitial(params, callback) }
                    // An empty error message falls back to a fixed load-failed text.
                    networkState.a(NetworkState.error(if (msg.isEmpty()) "加载失败" else msg))
                }

            })
        }
    }

    override fun loadBefore(params: f_2.f_3<Int>, callback: f_2.a<Int, UserList.Data>) {
        // we don't page backwards
    }

    override fun loadAfter(params: f_2.f_3<Int>, callback: f_2.a<Int, UserList.Data>) {
        networkState.a(NetworkState.LOADING)

        // The key here is the page number, so page size comes from the request's second field
        // rather than the initial size.
        commodityParams["currentPage"] = params.a.toString()
        commodityParams["pageSize"] = params.b.toString()

        MerchantUserApi.apply {
            factory.listUsers(commodityParams).a(object : CodeCallback<UserList>() {

                override fun onSuccess(call: b<UserList>, response: r<UserList>) {
                    if (response.c()) {
                        val list = response.a()
                        val items = list?.data?.map { it } ?: emptyList()
                        retry = null
                        // Next key is current page plus one, e.g. page 2 yields key 3; an empty
                        // list still passes a next key.
                        callback.a(items, params.a + 1)
                        networkState.a(NetworkState.LOADED)
                    } else {
                        retry = { loadAfter(params, callback) }
                        networkState.a(NetworkState.error(response.d()))
                    }
                }

                override fun onError(code: Int, msg: String) {
                    retry = { loadAfter(params, callback) }
                    networkState.a(NetworkState.error(if (msg.isEmpty()) "加载失败" else msg))
                }

            })
        }
    }

    fun retryAllFailed() {
        // Retry is cleared before invoking so a fresh failure can store its own retry without
        // being wiped.
        val prevRetry = retry
        retry = null
        prevRetry?.invoke()
    }

}
