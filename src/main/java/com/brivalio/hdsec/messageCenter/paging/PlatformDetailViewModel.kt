/*
 * Fetches one message detail by id through MessageCenterApi and publishes it in pageDetail, while
 * networkState moves from running to success or failure.
 */
package com.brivalio.hdsec.messageCenter.paging

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivalio.hdsec.bean.MessageCenterPlatformDetail
import com.brivalio.hdsec.net.MessageCenterApi
import com.brivalio.hdsec.net.NetworkState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads one company notice (message.example `companyMessage/getMessageDetail`) for MessageCenterDetailActivity.
 */
class PlatformDetailViewModel : ViewModel() {

    val networkState = MutableLiveData<NetworkState>()

    val pageDetail = MutableLiveData<MessageCenterPlatformDetail.Data>()

    fun loadDetail(id: String?) {
        networkState.value = NetworkState.runningState()
        // A null id is sent as an empty string. setValue is called directly because Retrofit
        // delivers enqueue callbacks on the Android main thread.
        MessageCenterApi.createDefault().getMessageDetail(id ?: "").enqueue(object : Callback<MessageCenterPlatformDetail> {
            override fun onResponse(call: Call<MessageCenterPlatformDetail>, response: Response<MessageCenterPlatformDetail>) {
                val body = response.body()
                // Success needs a body, a true result flag and non-null data. Otherwise the
                // server's errors text is reported, falling back to the HTTP message when there is
                // no body or no errors text.
                if (body != null && body.result && body.data != null) {
                    pageDetail.value = body.data
                    networkState.value = NetworkState.successState()
                } else {
                    networkState.value = NetworkState.failedState(body?.errors ?: response.message())
                }
            }

            override fun onFailure(call: Call<MessageCenterPlatformDetail>, t: Throwable) {
                networkState.value = NetworkState.failedState(t.message)
            }
        })
    }
}
