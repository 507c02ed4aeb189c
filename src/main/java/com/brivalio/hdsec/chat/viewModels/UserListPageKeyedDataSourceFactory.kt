package com.brivalio.hdsec.chat.viewModels

import androidx.lifecycle.MutableLiveData
import com.brivalio.hdsec.bean.UserList
import f.h.d

class UserListPageKeyedDataSourceFactory(private val commdityParams: HashMap<String, String>) :
    d.b<Int, UserList.Data>() {

    val sourceLiveData = MutableLiveData<UserListPageKeyedDataSource>()

    /**
     * Called again after each invalidate; publishing the new source lets observers switch to its
     * state.
     */
    override fun create(): d<Int, UserList.Data> {
        val commoditySource = UserListPageKeyedDataSource(commdityParams)

        sourceLiveData.a(commoditySource)
        return commoditySource
    }

}
