package com.brivalio.hdsec.chat

import android.net.Uri
import android.os.Bundle
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.model.Conversation
import java.util.Locale

class ConversationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conversation)
        val intent=intent
        // The activity must be started with a data URI, or this line throws; a missing title query
        // parameter passes null to setTitleText.
        setTitleText(intent.data!!.getQueryParameter("title"))


        init()
    }

    private fun init(){

        val fragment:ConversationFragment = supportFragmentManager.findFragmentById(R.id.conversation) as ConversationFragment

        fragment.uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
            .appendPath("conversation")
            .appendPath(Conversation.ConversationType.PRIVATE.getName().lowercase(Locale.getDefault()))
            .appendQueryParameter("targetId", "sample_user")
            .build()

    }
}
