/*
 * Operation callback whose success and error handlers both do nothing.
 */
package com.brivalio.hdsec.chat

import io.rong.imlib.RongIMClient

class CreateOnErrorCallback : RongIMClient.OperationCallback() {
    override fun onError(e: RongIMClient.ErrorCode?) {
    }

    override fun onSuccess() {
    }
}
