package com.brivalio.hdsec.net

/**
 * Status of a network request.
 */
enum class NetworkStatus {
    RUNNING,
    SUCCESS,
    FAILED
}
