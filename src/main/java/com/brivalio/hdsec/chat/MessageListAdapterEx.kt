/*
 * Extends the Rong message list adapter to restyle every bound row before the base binding fills
 * it. Both avatar images are made circular, and the content text is given a transparent background
 * and grey text. View creation is delegated unchanged.
 */
package com.brivalio.hdsec.chat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivalio.hdsec.R
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.AsyncImageView
import io.rong.imkit.widget.adapter.MessageListAdapter

class MessageListAdapterEx(context: Context) : MessageListAdapter(context) {
    override fun newView(context: Context?, position: Int, group: ViewGroup): View {
        val result = super.newView(context, position, group)

        return result
    }

    override fun bindView(v: View, position: Int, data: UIMessage) {
        // Each lookup is asserted non-null, so binding throws if the row layout lacks rc_left,
        // rc_right or tv_content.
        v.findViewById<AsyncImageView>(R.id.rc_left)!!.setCircle(true)
        v.findViewById<AsyncImageView>(R.id.rc_right)!!.setCircle(true)
        // Colour 0 is fully transparent. 0xFF999999 is opaque grey in ARGB, converted to a signed
        // Int for setTextColor.
        v.findViewById<TextView>(R.id.tv_content)!!.setBackgroundColor(0)
        v.findViewById<TextView>(R.id.tv_content)!!.setTextColor(0xFF999999.toInt())
        super.bindView(v, position, data)
    }
}
