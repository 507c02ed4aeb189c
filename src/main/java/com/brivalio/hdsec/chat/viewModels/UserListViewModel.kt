package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.brivalio.hdsec.bean.UserList
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.util.PrefStore
import f.h.e_2
import f.h.h_2

class UserListViewModel : ViewModel() {

    val params = hashMapOf<String, String>(
        "userId" to "",
        "merCode" to PrefStore.getInstance().get("key_merchant_code")
    )

    val sourceFactory = UserListPageKeyedDataSourceFactory(params)
    val livePagedListBuilder: LiveData<h_2<UserList.Data>>
    val pageNetworkState: LiveData<NetworkState>

    init {
        // Pages of 20 with an initial load of 40, and no placeholders for unloaded rows.
        val config = h_2.f_2.a()
            .b(20)
            .a(false)
            .a(40)
            .a()

        livePagedListBuilder = e_2(sourceFactory, config).a()

        // switchMap follows whichever source is current, so state survives refresh replacing the
        // source.
        pageNetworkState =
            Transformations.switchMap(sourceFactory.sourceLiveData) { PageKeyedDataSource -> PageKeyedDataSource.networkState }
    }

    fun refresh() {
        // Invalidating makes the factory create a new source, which reloads from page 1.
        sourceFactory.sourceLiveData.a()?.invalidate()
    }

    fun retry() {
        sourceFactory.sourceLiveData.a()?.retryAllFailed()
    }

}
