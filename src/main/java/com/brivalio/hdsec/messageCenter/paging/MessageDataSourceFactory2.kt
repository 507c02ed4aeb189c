/*
 * Creates a new MessageDataSource2 each time the paging library asks for one, all sharing the same
 * params, and publishes the newest source through sourceLiveData so its state and retry stay
 * reachable.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivalio.hdsec.bean.GetMessageListParams
import com.brivalio.hdsec.bean.MessageCenterPlaformList

class MessageDataSourceFactory2(messageParams: GetMessageListParams)
    : DataSource.Factory<Int, MessageCenterPlaformList.ChildData>() {
    private val params = messageParams
    val sourceLiveData = MutableLiveData<MessageDataSource2>()
    override fun create(): DataSource<Int, MessageCenterPlaformList.ChildData> {
        val source = MessageDataSource2(params)
        sourceLiveData.postValue(source)
        return source
    }
}
