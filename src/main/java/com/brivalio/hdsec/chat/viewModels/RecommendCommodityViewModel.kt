/*
 * Exposes a paged list built from sourceFactory, with 20 items per page, 40 on the first load and
 * no placeholders. It also exposes the network state of whichever source the factory last
 * published, and refresh and retry act on that latest source.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.brivalio.hdsec.util.PrefStore

class RecommendCommodityViewModel : ViewModel() {

    val params = hashMapOf("merCode" to PrefStore.getInstance().get("key_merchant_code"))
    val sourceFactory =
        CommdityListPageKeyedDataSourceFactory(
            params
        )

    val livePagedListBuilder = LivePagedListBuilder(
        sourceFactory, PagedList
            .Config
            .Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(40)
            .build()
    )
        .build()

    /**
     * switchMap follows each newly published source and stops observing the previous one's state.
     */
    val pageNetworkState = Transformations.switchMap(sourceFactory.sourceLiveData) {
        it.networkState
    }

    fun refresh() {
        // Invalidating makes the built LivePagedList request a fresh source from the factory.
        sourceFactory.sourceLiveData.value?.invalidate()
    }

    fun retry() {
        sourceFactory.sourceLiveData.value?.retryAllFailed()
    }
}
