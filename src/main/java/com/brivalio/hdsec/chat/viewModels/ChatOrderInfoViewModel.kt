/*
 * Exposes a paged order list for one member and the stored merchant code, along with a network
 * state stream for the view. The parameter map goes to the source factory, the paged list is built
 * from the sources that factory creates, and refresh and retry act on whichever source the factory
 * last published.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.brivalio.hdsec.bean.OrderList
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.PrefStore

class ChatOrderInfoViewModel(userId: String) : ViewModel() {
    val params = hashMapOf(
        "memberId" to userId,
        "merCode" to PrefStore.getInstance().get("key_merchant_code")
    )


    val sourceFactory =
        OrderListPageKeyedDataSourceFactory(params)

    val livePagedListBuilder: LiveData<PagedList<OrderList.ChildData>>

    val pageNetworkState: LiveData<NetworkState>

    init {
        // Pages hold 20 items and the first load hints 40, so the first screen gets two pages'
        // worth; with placeholders off, the list holds only loaded items.
        val config = PagedList.Config.Builder().setPageSize(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(40)
            .build()
        livePagedListBuilder = LivePagedListBuilder(sourceFactory, config).build()
        // switchMap re-subscribes whenever the factory publishes a new source, so after a refresh
        // the state comes only from the current source.
        pageNetworkState =
            Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

    }

    fun refresh() {
        sourceFactory.sourceLiveData.value?.invalidate()
    }

    fun retry() {
        sourceFactory.sourceLiveData.value?.retryAllFailed()
    }

}
