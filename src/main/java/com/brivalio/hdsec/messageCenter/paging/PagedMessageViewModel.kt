/*
 * Connects the factory to a LiveData of paged message items and exposes the network state of
 * whichever data source is current.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlaformList
import com.brivalio.hdsec.net.NetworkState

class PagedMessageViewModel(params: GetMessageListParams) : ViewModel() {
    private val dataSourceFactory: MessageDataSourceFactory2 = MessageDataSourceFactory2(params)
    private val pagedList: LiveData<PagedList<MessageCenterPlaformList.ChildData>>
    val pageNetworkState: LiveData<NetworkState>

    val livePagedListBuilder: LiveData<PagedList<MessageCenterPlaformList.ChildData>>
        get() = pagedList

    init {
        // Uses pages of 20 items with no placeholders, and the first load asks for 40.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(40)
            .build()


        pagedList = LivePagedListBuilder(dataSourceFactory, config).build()
        // switchMap follows the newest source, so state from a replaced source stops reaching
        // observers.
        pageNetworkState = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it -> it.networkState }
    }

    fun retry() {
        // Does nothing until the factory's postValue has delivered a source.
        dataSourceFactory.sourceLiveData.value?.retryAllFailed()
    }
}
