/*
 * Creates a new commodity data source on each paging request, all sharing one parameter map, and
 * publishes each source through sourceLiveData so callers can reach the current one.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivalio.hdsec.bean.CommdityList

class CommdityListPageKeyedDataSourceFactory(private val commdityParams: HashMap<String, String>) :
    DataSource.Factory<Int, CommdityList.ChildData>() {
    val sourceLiveData =
        MutableLiveData<CommdityListPageKeyedDataSource>()

    override fun create(): DataSource<Int, CommdityList.ChildData> {
        val source = CommdityListPageKeyedDataSource(commdityParams)
        // postValue delivers later on the main thread, so observers may see the source after
        // create returns.
        sourceLiveData.postValue(source)
        return source
    }

}
