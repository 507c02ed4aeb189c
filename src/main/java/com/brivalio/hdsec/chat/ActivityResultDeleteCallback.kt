/*
 * Result callback for a message deletion whose success and error handlers both ignore the outcome.
 */
package com.brivalio.hdsec.chat

import io.rong.imlib.RongIMClient

class ActivityResultDeleteCallback : RongIMClient.ResultCallback<Boolean>() {
    override fun onError(e: RongIMClient.ErrorCode?) {
    }

    override fun onSuccess(aBoolean: Boolean?) {
    }
}
