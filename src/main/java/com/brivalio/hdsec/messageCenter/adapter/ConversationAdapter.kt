/*
 * Shows IM conversations in a RecyclerView through ListAdapter: callers submit new lists and
 * DiffUtil decides which rows to rebind. Each holder binds its row from the Conversation and from
 * nickname and avatar values kept in PrefStore, and it wires the tap and the long press. The long
 * press passes the row's current adapter position to the deleteCallback given to the constructor.
 */
package com.brivalio.hdsec.messageCenter.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivalio.hdsec.R
import com.brivalio.hdsec.bean.CustomizeMessage
import com.brivalio.hdsec.chat.CustomChatActivity
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.PrefStore
import io.rong.imlib.model.Conversation
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.util.Date

/**
 * The IM conversations of the message centre: the peer's avatar and nickname (cached in PrefStore under
 * "key_chat_avatar"/"key_chat_nickname" + target id by the message centre), the latest message, its time and
 * the unread count. A tap opens the chat with
 * the peer (CustomChatActivity); a long press asks the owner to delete the conversation at that position.
 */
class ConversationAdapter(private val deleteCallback: (Int) -> Unit)
    : ListAdapter<Conversation, ConversationAdapter.ConversationViewHolder>(ConversationDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        return ConversationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_center_conversation, parent, false))
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(getItem(position), deleteCallback)
    }

    class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * If the row layout lacks one of these ids, the error is thrown here when the holder is
         * created, not later at bind time.
         */
        private val avatar: ImageView = itemView.findViewById(R.id.conversation_avatar)!!
        private val name: TextView = itemView.findViewById(R.id.conversation_name)!!
        private val content: TextView = itemView.findViewById(R.id.conversation_content)!!
        private val time: TextView = itemView.findViewById(R.id.conversation_time)!!
        private val unread: TextView = itemView.findViewById(R.id.conversation_unread)!!

        fun bind(conversation: Conversation, deleteCallback: (Int) -> Unit) {
            val targetId = conversation.targetId
            val nickname = PrefStore.getInstance().get("key_chat_nickname$targetId")
            // Falls back to the raw target id when no nickname has been cached.
            name.text = if (CommonUtils.isEmptyOrNull(nickname)) targetId else nickname
            // The cached avatar is cropped to a circle, and the contact drawable is shown while it
            // loads.
            Glide.with(itemView.context)
                .load(PrefStore.getInstance().get("key_chat_avatar$targetId"))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.contact)
                .into(avatar)
            // Any other message type shows an empty preview, and so does a missing latest message,
            // since a null value matches none of the type checks.
            content.text = when (val latest = conversation.latestMessage) {
                is TextMessage -> latest.content
                is ImageMessage -> "[图片]"
                is CustomizeMessage -> "[商品]"
                else -> ""
            }
            // A sent time of 0 or less shows no time. Otherwise the millisecond time is formatted
            // as a date string, which formatRelativeTime turns into the text shown.
            time.text = if (conversation.sentTime > 0)
                CommonUtils.formatRelativeTime(CommonUtils.formatDateWithPattern(Date(conversation.sentTime), "yyyy-MM-dd HH:mm:ss"))
            else ""
            val count = conversation.unreadMessageCount
            unread.visibility = if (count > 0) View.VISIBLE else View.GONE
            // The badge is hidden at zero and capped at "99+"; for example, 120 unread messages
            // show "99+".
            unread.text = if (count > 99) "99+" else count.toString()
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, CustomChatActivity::class.java).putExtra("targetId", targetId))
            }
            itemView.setOnLongClickListener {
                // The position is read at press time. NO_POSITION, as for a row being removed, is
                // ignored so that no wrong index reaches the callback.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    deleteCallback.invoke(adapterPosition)
                }
                // Returning true consumes the press, so the tap listener does not also open the
                // chat.
                true
            }
        }
    }

    class ConversationDiffCallback : DiffUtil.ItemCallback<Conversation>() {
        override fun areItemsTheSame(oldItem: Conversation, newItem: Conversation): Boolean {
            // Two rows are the same conversation when the type and the target id both match.
            return oldItem.conversationType == newItem.conversationType && oldItem.targetId == newItem.targetId
        }

        override fun areContentsTheSame(oldItem: Conversation, newItem: Conversation): Boolean {
            // Contents count as unchanged while the latest message id and the unread count are
            // equal. A change only to the cached nickname or avatar therefore does not rebind the
            // row.
            return oldItem.latestMessageId == newItem.latestMessageId && oldItem.unreadMessageCount == newItem.unreadMessageCount
        }
    }
}
