/*
 * Immutable request state. The private constructor forces use of the factories: running and
 * success reuse shared instances, while failedState builds a new one and uses a fixed message when
 * msg is null.
 */
package com.brivalio.hdsec.net

data class NetworkState private constructor(
        val status: NetworkStatus,
        // msg is optional
        val msg: String = "") {
    companion object {
        private val successState = NetworkState(NetworkStatus.SUCCESS)
        private val runningState = NetworkState(NetworkStatus.RUNNING)

        fun successState() = successState
        fun failedState(msg: String?) = NetworkState(NetworkStatus.FAILED, msg ?: "请求失败")
        fun runningState() = runningState
    }
}
