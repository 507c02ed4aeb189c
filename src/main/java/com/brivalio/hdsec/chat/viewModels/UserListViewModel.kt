/*
 * Builds the paged user list: LivePagedListBuilder pulls sources from the factory, and
 * pageNetworkState follows whichever source was created last. refresh invalidates that source, so
 * Paging creates a new one that starts again at page 1; retry repeats that source's last failed
 * load.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.PrefStore

class UserListViewModel : ViewModel() {

    val params = hashMapOf<String, String>(
        "userId" to "",
        "merCode" to PrefStore.getInstance().get("key_merchant_code")
    )

    val sourceFactory = UserListPageKeyedDataSourceFactory(params)
    val livePagedListBuilder: LiveData<PagedList<UserList.Data>>
    val pageNetworkState: LiveData<NetworkState>

    init {
        // Pages hold 20 items, and the first load is hinted at 40, which the source sends as
        // pageSize for page 1.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(40)
            .build()

        livePagedListBuilder = LivePagedListBuilder(sourceFactory, config).build()

        pageNetworkState =
            Transformations.switchMap(sourceFactory.sourceLiveData) { PageKeyedDataSource -> PageKeyedDataSource.networkState }
    }

    fun refresh() {
        sourceFactory.sourceLiveData.value?.invalidate()
    }

    fun retry() {
        sourceFactory.sourceLiveData.value?.retryAllFailed()
    }

}
