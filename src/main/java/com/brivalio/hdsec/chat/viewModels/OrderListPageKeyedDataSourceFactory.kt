/*
 * Creates a new OrderListPageKeyedDataSource whenever Paging asks, passing every one the same
 * params map. It posts each new source to sourceLiveData so observers can reach the current
 * source's network state, retry and invalidate.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivalio.hdsec.bean.OrderList
import java.util.HashMap

class OrderListPageKeyedDataSourceFactory(private val commdityParams: HashMap<String, String>) : DataSource.Factory<Int, OrderList.ChildData>() {

    val sourceLiveData = MutableLiveData<OrderListPageKeyedDataSource>()

    override fun create(): DataSource<Int, OrderList.ChildData> {
        val source =
            OrderListPageKeyedDataSource(commdityParams)
        sourceLiveData.postValue(
            source
        )
        return source
    }
}
