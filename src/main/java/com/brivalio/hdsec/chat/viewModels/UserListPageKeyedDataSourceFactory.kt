/*
 * Creates a new UserListPageKeyedDataSource over the same params map each time Paging asks, and
 * posts it to sourceLiveData so the view model can reach the current source.
 */
package com.brivalio.hdsec.chat.viewModels

import androidx.paging.DataSource

import androidx.lifecycle.MutableLiveData
import com.brivalio.hdsec.bean.UserList

class UserListPageKeyedDataSourceFactory(private val commdityParams: HashMap<String, String>) :
    DataSource.Factory<Int, UserList.Data>() {

    val sourceLiveData = MutableLiveData<UserListPageKeyedDataSource>()

    override fun create(): DataSource<Int, UserList.Data> {
        val commoditySource = UserListPageKeyedDataSource(commdityParams)

        sourceLiveData.postValue(commoditySource)
        return commoditySource
    }

}
