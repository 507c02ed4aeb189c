/*
 * Runs one private chat screen. It resolves the peer id from a deep-link query or an intent extra,
 * loads history pages from the backend into a message list adapter, and sends text, phrase, image
 * and commodity-card messages through the RongIM SDK. Each send first adds a local bubble to the
 * adapter, then sets that bubble to succeeded or failed from the SDK callback and redraws. Unread
 * state is cleared when the screen opens and again before it closes, and finish waits until that
 * clear reports back. A process-wide receive listener reloads the first history page whenever a
 * message from this peer arrives. Two view holders draw text bubbles and image or commodity
 * bubbles, and each decides whether to show a timestamp by comparing its message with the
 * next-older item.
 */
package com.brivalio.hdsec.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.jiguang.imui.commons.ImageLoader
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageList
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter
import cn.jiguang.imui.messages.ptr.PtrDefaultHeader
import cn.jiguang.imui.messages.ptr.PtrHandler
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brivalio.hdsec.R
import com.brivalio.hdsec.base.BaseActivity
import com.brivalio.hdsec.bean.CustomizeMessage
import com.brivalio.hdsec.bean.GetHistoryMessageParams
import com.brivalio.hdsec.bean.MyMessage
import com.brivalio.hdsec.jetpack.ui.ImagePickerHelper
import com.brivalio.hdsec.net.HistoryMessageApi
import com.brivalio.hdsec.net.MerchantUserApi
import com.brivalio.hdsec.util.CommonUtils
import com.brivalio.hdsec.util.DisplayUtil
import com.brivalio.hdsec.util.HdsecDialog
import com.brivalio.hdsec.util.PrefStore
import io.rong.imkit.IExtensionClickListener
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Implements IExtensionClickListener so the RongExtension input bar sends its send, plugin and
 * phrase events here; most of the other callbacks have empty bodies.
 */
class CustomChatActivity : BaseActivity(), IExtensionClickListener {
    lateinit var messageList: MessageList
    lateinit var adapter: MsgListAdapter<MyMessage>
    /**
     * Peer user id, empty until onCreate sets it; every send, read-status call and the
     * receive-listener filter use it.
     */
    var targetId = ""
    /**
     * Created in initView; onPluginClicked and onActivityResult both use it, so they must not run
     * before initView.
     */
    lateinit var takePhoto: ImagePickerHelper
    /**
     * One-based history page index: reset to 1 on a first load and raised by one on each
     * pull-to-refresh.
     */
    var currentPage = 1
    /**
     * userLogo, nickName and userId are copied into each outgoing message's extra JSON by
     * getExtra; this file only reads them.
     */
    var userLogo = ""
    var nickName = ""
    var userId = ""

    /**
     * Plugin position 0 opens the image picker. Any other position opens the commodity picker with
     * request code 1001, and onActivityResult turns its result into a card message.
     */
    override fun onPluginClicked(plugin: IPluginModule?, position: Int) {
        if (position == 0) {
            takePhoto.open()
        } else {
            startActivityForResult(Intent(this, RecommendCommodityActivity::class.java), 1001)
        }
    }

    /**
     * While false, finish clears unread state first; the clear callback sets it to true so the
     * second finish call reaches super.finish.
     */
    var forceFinish = false

    /**
     * Finishing takes two passes. The first call starts the unread clear and returns with the
     * activity still open, and both clear callbacks set forceFinish and call finish again. For
     * example, back press → finish → clear succeeds → read-status sync started → finish →
     * super.finish.
     */
    override fun finish() {
        if (!forceFinish) {
            // leave only once the unread state has been cleared
            RongIMClient.getInstance().clearMessagesUnreadStatus(
                Conversation.ConversationType.PRIVATE,
                targetId,
                object : RongIMClient.ResultCallback<Boolean>() {
                    override fun onSuccess(t: Boolean?) {
                        // The read-status sync is only started here and finish does not wait for
                        // it; both of its callbacks are empty.
                        RongIMClient.getInstance().syncConversationReadStatus(
                            Conversation.ConversationType.PRIVATE,
                            targetId,
                            System.currentTimeMillis(),
                            object : RongIMClient.OperationCallback() {
                                override fun onSuccess() {
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                }
                            })
                        forceFinish = true
                        finish()
                    }

                    // The screen closes on a failed clear as well, so closing never depends on the
                    // clear succeeding.
                    override fun onError(e: RongIMClient.ErrorCode?) {
                        forceFinish = true
                        finish()
                    }
                })
            // Returning here keeps the activity open until one of the clear callbacks calls finish
            // again.
            return
        }
        super.finish()
    }

    override fun menuOnClick() {
        super.menuOnClick()
        // The menu opens the profile screen of the chat peer, keyed by targetId.
        startActivity(Intent(this, ChatUserInfoActivity::class.java).apply {
            putExtra("userId", targetId)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result that has both request code and result code 1001 counts as a picked
        // commodity; every other result goes to the image picker helper.
        if (resultCode == 1001 && requestCode == 1001) {
            if (data != null) {
                // Builds the card payload. A missing price extra becomes 0.0, and a missing string
                // extra gives JSONObject.put a null value, which leaves that key out.
                val jsonObject = JSONObject()
                jsonObject.apply {
                    put("title", data.getStringExtra("title"))
                    put("desc", data.getStringExtra("desc"))
                    put("imageUri", data.getStringExtra("imageUri"))
                    put("url", data.getStringExtra("url"))
                    put("price", data.getDoubleExtra("price", 0.0))
                }
                // The local bubble text is the "custom:commodity" prefix followed by the JSON. The
                // SEND_IMAGE type routes it to ImageViewHolder, which finds the prefix, strips it
                // and parses the rest.
                val m = MyMessage("custom:commodity$jsonObject", IMessage.MessageType.SEND_IMAGE.ordinal)
                // Every outgoing bubble in this file gets the same fixed DefaultUser; the sender
                // holders ignore its avatar and show the default header.
                m.setUserInfo(DefaultUser("1", "Ironman", "R.drawable.ironman"))
                // The time is stored at minute resolution with the same pattern the view holders
                // parse back, so the two patterns must stay identical.
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                m.timeString = df.format(Date())
                // addToStart puts the newest message at position 0, so older messages sit at
                // higher positions; the holders rely on this when they compare with mPosition + 1.
                adapter.addToStart(m, true)

                // The SDK message carries the bare JSON, without the local prefix, inside a
                // CustomizeMessage together with the sender profile extra.
                val msg = Message.obtain(
                    targetId, Conversation.ConversationType.PRIVATE, CustomizeMessage(
                        jsonObject.toString(),
                        getExtra()
                    )
                )
                RongIM.getInstance().sendMessage(msg,
                    null,
                    null,
                    object : IRongCallback.ISendMessageCallback {
                        override fun onAttached(message: Message?) {}

                        // m is the captured local bubble: setting its status and notifying the
                        // adapter hides its progress spinner, which shows only while the status is
                        // CREATED.
                        override fun onSuccess(message: Message?) {
                            m.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
                            adapter.notifyDataSetChanged()
                        }

                        override fun onError(
                            message: Message?,
                            errorCode: RongIMClient.ErrorCode?
                        ) {
                            // On failure the SDK's stored copy is deleted. The local bubble
                            // stays in the adapter, marked as failed.
                            m.messageStatus = IMessage.MessageStatus.SEND_FAILED
                            adapter.notifyDataSetChanged()
                            // A null message gives no stored id, so nothing is deleted.
                            if (message != null) {
                                RongIMClient.getInstance()
                                    .deleteMessages(intArrayOf(message.messageId),
                                        object : RongIMClient.ResultCallback<Boolean>() {
                                            override fun onSuccess(result: Boolean?) {}

                                            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
                                        })
                            }
                        }

                    })
            }
        } else {
            // Everything that is not a commodity result, including camera and gallery results, is
            // passed to the picker helper.
            takePhoto.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_chat)
        showMenu(R.drawable.participant)
        // A non-empty targetId query parameter in the launch Uri takes priority. Otherwise the
        // targetId string extra is required, and the !! throws if it is absent.
        if (intent.data != null && !intent.data?.getQueryParameter("targetId").isNullOrEmpty()) {
            targetId = intent.data?.getQueryParameter("targetId")!!
        } else {
            targetId = intent.getStringExtra("targetId")!!
        }
        // initView must run before getData, because getData clears the adapter that initView
        // creates.
        initView()
        // On open, the unread count is cleared and the read status is then synced whether or not
        // the clear succeeded.
        RongIM.getInstance().clearMessagesUnreadStatus(
            Conversation.ConversationType.PRIVATE, targetId, object :
                RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(p0: Boolean?) {
                    Log.i("API", "清除已读成功")
                    RongIMClient.getInstance().syncConversationReadStatus(
                        Conversation.ConversationType.PRIVATE,
                        targetId,
                        System.currentTimeMillis(),
                        object : RongIMClient.OperationCallback() {
                            override fun onSuccess() {

                            }

                            override fun onError(p0: RongIMClient.ErrorCode?) {

                            }

                        })
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {
                    Log.i("API", "清除已读失败")
                    RongIMClient.getInstance().syncConversationReadStatus(
                        Conversation.ConversationType.PRIVATE,
                        targetId,
                        System.currentTimeMillis(),
                        object : RongIMClient.OperationCallback() {
                            override fun onSuccess() {
                            }

                            override fun onError(p0: RongIMClient.ErrorCode?) {
                            }
                        })
                }
            })
        // The first load fetches page 1 and replaces the adapter contents.
        getData()
        // The title comes from a nickname cached under "key_chat_nickname" plus targetId; without
        // a cached value the title is empty.
        setTitleText(PrefStore.getInstance().get("key_chat_nickname$targetId") ?: "")
    }

    override fun onPause() {
        super.onPause()
        // Released while finishing, before the screen returned to (e.g. the message centre)
        // registers its own listener in onResume; onDestroy would come after that and clear it.
        if (isFinishing) RongIMClient.setOnReceiveMessageListener(null)
    }

    override fun onEditTextClick(editText: EditText?) {
    }

    override fun onSwitchToggleClick(checked: View?, v: ViewGroup?) {
    }

    override fun onVoiceInputToggleTouch(v: View?, event: MotionEvent?) {
    }

    /**
     * Typed text goes through the same local-bubble-then-send flow as the other send paths.
     */
    override fun onSendToggleClick(v: View?, text: String?) {
        //更新UI
        val m = MyMessage(text, IMessage.MessageType.SEND_TEXT.ordinal)
        m.setUserInfo(DefaultUser("1", "Ironman", "R.drawable.ironman"))
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        m.timeString = df.format(Date())
        adapter.addToStart(m, true)
        val textMessage = TextMessage.obtain(text)
        // Each outgoing message carries the sender profile JSON that getExtra builds at the moment
        // of sending.
        textMessage.extra = getExtra()
        val msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage)
        RongIM.getInstance().sendMessage(msg,
            null,
            null,
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) {}
                override fun onSuccess(message: Message?) {
                    m.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
                    adapter.notifyDataSetChanged()
                }

                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                    m.messageStatus = IMessage.MessageStatus.SEND_FAILED
                    adapter.notifyDataSetChanged()
                    if (message != null) {

                        RongIMClient.getInstance()
                            .deleteMessages(intArrayOf(message.messageId),
                                object : RongIMClient.ResultCallback<Boolean>() {
                                    override fun onSuccess(result: Boolean?) {}

                                    override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                                })
                    }
                }

            })
    }

    override fun onLocationResult(
        latitude: Double,
        longitude: Double,
        locationInfo: String?,
        localFileUri: Uri?
    ) {
    }

    override fun onImageResult(imageFileMap: LinkedHashMap<String, Int>?, isOrigin: Boolean) {
    }

    override fun onMenuClick(localMenuId: Int, position: Int) {
    }

    override fun onExtensionExpanded(height: Int) {
    }

    override fun onExtensionCollapsed() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onEmoticonToggleClick(v: View?, isEmoticonToggled: ViewGroup?) {
    }

    /**
     * A tapped quick phrase is sent exactly like typed text, and the attach step is also logged.
     */
    override fun onPhrasesClicked(phrases: String?, position: Int) {
        //更新UI
        val m = MyMessage(phrases, IMessage.MessageType.SEND_TEXT.ordinal)
        m.setUserInfo(DefaultUser("1", "Ironman", "R.drawable.ironman"))
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        m.timeString = df.format(Date())
        adapter.addToStart(m, true)
        val textMessage = TextMessage.obtain(phrases)
        textMessage.extra = getExtra()
        val msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage)
        RongIM.getInstance().sendMessage(
            msg,
            null,
            null,
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) {
                    Log.i("API", "sendMessage onAttached")
                }

                override fun onSuccess(message: Message?) {
                    m.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
                    adapter.notifyDataSetChanged()
                }

                override fun onError(
                    message: Message?,
                    errorCode: RongIMClient.ErrorCode?
                ) {
                    m.messageStatus = IMessage.MessageStatus.SEND_FAILED
                    adapter.notifyDataSetChanged()
                    if (message != null) {

                        RongIMClient.getInstance()
                            .deleteMessages(intArrayOf(message.messageId),
                                object : RongIMClient.ResultCallback<Boolean>() {
                                    override fun onSuccess(result: Boolean?) {}

                                    override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                                })
                    }
                }
            })
    }

    /**
     * Returning false leaves every key event to the default handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Fetches one page of ten history messages for this conversation. For a first load it returns
     * to page 1 and empties the adapter before adding the page. For a load-more it first advances currentPage and
     * appends the older page at the end. For example, after two pulls currentPage is 3, so the
     * request asks for messages 21 to 30.
     */
    private fun getData(isLoadMore: Boolean = false) {
        showLoading()
        if (isLoadMore) {
            // Incremented before the request is built, so the request asks for the next older
            // page.
            currentPage++
        }
        val merchantCode = PrefStore.getInstance().get("key_merchant_code")
        // On a first load the page and the list are reset before the request is sent, so the
        // returned page replaces everything already shown.
        if (!isLoadMore) {
            currentPage = 1
            adapter.clear()
        }
        // The page size is fixed at 10. The callback receives isLoadMore so it can decide between
        // appending and replacing.
        HistoryMessageApi.createDefault().getHistoryMessage(GetHistoryMessageParams(merchantCode, targetId, currentPage, 10))
            .enqueue(GetChatHistoryCallback(this, isLoadMore))
        // The chat user info is requested on every load, but its result is left unused.
        MerchantUserApi.create().getChatUserInfo(targetId).enqueue(GetChatUserInfoCallback())
    }

    /**
     * Builds the extra JSON string attached to every outgoing message. The merchant fields come
     * from PrefStore, the user fields from this activity's properties, age and sex are always
     * empty strings, and platform is always 0.
     */
    private fun getExtra(): String {
        return JSONObject().apply {
            put("merCode", PrefStore.getInstance().get("key_merchant_code"))
            put("userAccount", PrefStore.getInstance().get("key_merchant_account"))
            put("userId", userId)
            put("userName", PrefStore.getInstance().get("key_username"))
            put("nickName", nickName)
            put("age", "")
            put("sex", "")
            put("userLogo", userLogo)
            put("platform", 0)
            put("staffName", PrefStore.getInstance().get("key_merchant_username"))
        }.toString()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Binds the input bar to this private conversation and routes its events to this activity.
        val rc_extension = findViewById<RongExtension>(R.id.rc_extension)!!
        // A picked photo is sent as a file Uri built from its path; a cancel or a null path sends
        // nothing.
        takePhoto = ImagePickerHelper(this, callback = object : ImagePickerHelper.PickerCallback {
            override fun onCancel() {
            }

            override fun onPicked(info: ImagePickerHelper.PhotoInfo?) {
                info?.path?.let { sendImgMessage(Uri.fromFile(File(it))) }
            }
        })
        rc_extension.setConversation(Conversation.ConversationType.PRIVATE, targetId)
        rc_extension.setEmoticonTabBarEnable(true)
        rc_extension.setExtensionClickListener(this)
        // Input is limited to 512 characters.
        rc_extension.inputEditText.filters = arrayOf(InputFilter.LengthFilter(512))

        val pullToRefreshLayout =
            findViewById<PullToRefreshLayout>(R.id.recent_pull_to_refresh_layout)!!
        val ptrHeader = PtrDefaultHeader(this)
        val colors = resources.getIntArray(R.array.google_colors)
        ptrHeader.setColorSchemeColors(colors)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header is full width and as tall as its
        // content.
        ptrHeader.layoutParams =
            ViewGroup.LayoutParams(-1, -2)
        ptrHeader.setPadding(
            0,
            DisplayUtil.dp2px(15F),
            0,
            DisplayUtil.dp2px(10F)
        )
        ptrHeader.setPtrFrameLayout(pullToRefreshLayout)
        // The header takes 500 ms to close.
        pullToRefreshLayout.setDurationToCloseHeader(500)
        pullToRefreshLayout.headerView = ptrHeader
        pullToRefreshLayout.addPtrUIHandler(ptrHeader)
        pullToRefreshLayout.setPinContent(true)
        // Pulling the list down loads the next older page. refreshComplete is called right after
        // the request is queued, so the header closes without waiting for the network.
        pullToRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PullToRefreshLayout?) {
                Log.i("API", "Loading next page")
                getData(true)
                pullToRefreshLayout.refreshComplete()
            }
        })
        // Avatars are drawn as circles, and images get 15 dp rounded corners. loadVideo has an
        // empty body.
        val imageLoader = object : ImageLoader {
            override fun loadAvatarImage(avatarImageView: ImageView, string: String?) {
                Glide.with(this@CustomChatActivity)
                    .load(string)
                    .circleCrop()
                    .into(avatarImageView)

            }

            override fun loadImage(imageView: ImageView, string: String?) {
                val corners = RoundedCorners(DisplayUtil.dp2px(15F))
                Glide.with(this@CustomChatActivity)
                    .load(string)
                    .apply(RequestOptions.bitmapTransform(corners))
                    .into(imageView)
            }

            override fun loadVideo(imageCover: ImageView?, uri: String?) {
            }
        }
        // Set message list style and register the message holders
        messageList = findViewById<MessageList>(R.id.msg_list)!!
        // Touching the list collapses the input extension. Returning false lets the list still
        // handle the touch for scrolling.
        messageList.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                rc_extension.collapseExtension()
                return false
            }
        })
        // Change MessageList style
        messageList.setShowSenderDisplayName(true)
        messageList.setShowReceiverDisplayName(true)

        val holdersConfig = MsgListAdapter.HoldersConfig()
        holdersConfig.setSenderTxtMsg(TxtViewHolder::class.java, R.layout.item_right_txt)
        holdersConfig.setSendPhotoMsg(ImageViewHolder::class.java, R.layout.item_right_image)
        holdersConfig.setReceiverTxtMsg(TxtViewHolder::class.java, R.layout.item_left_txt)
        holdersConfig.setReceivePhotoMsg(ImageViewHolder::class.java, R.layout.item_left_image)

        adapter =
            MsgListAdapter<MyMessage>("0", holdersConfig, imageLoader)

        messageList.setAdapter(adapter)

        // The listener is static and process-wide: setting it replaces any previous one, and
        // onPause resets it to null while finishing. Only messages from this peer trigger a
        // reload. Returning false means the listener does not mark the message as handled.
        RongIMClient.setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageListener {
            override fun onReceived(message: Message?, left: Int): Boolean {
                // reload the history when a message of this conversation arrives
                if (message != null && message.targetId == targetId) {
                    // The reload runs on the main thread because the adapter is touched. It loads
                    // page 1 again, so older pages loaded earlier are dropped; after three pulls,
                    // one arrival brings the list back to ten messages.
                    runOnUiThread { getData() }
                }
                return false
            }
        })
    }

    /**
     * Draws text bubbles. isSender chooses whether the avatar opens a profile and whether the
     * sender's picture is loaded.
     */
    class TxtViewHolder<MESSAGE : IMessage>(itemView: View, private val isSender: Boolean) :
        BaseMessageViewHolder<MESSAGE>(itemView), MsgListAdapter.DefaultMessageViewHolder {
        override fun onBind(message: MESSAGE) {
            // On a received bubble, tapping the avatar opens the profile of that message's sender.
            if (!isSender) {
                itemView.findViewById<View>(R.id.iv_profile)!!.setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context, ChatUserInfoActivity::class.java).apply {
                        putExtra("userId", message.fromUser.id)
                    })
                }
            }
            val status =
                message.messageStatus
            val pb = itemView.findViewById<ProgressBar>(R.id.pb)!!
            // The spinner shows only while the message status is CREATED, that is, before a send
            // callback has changed it.
            if (status == IMessage.MessageStatus.CREATED) {
                pb.visibility = View.VISIBLE
            } else {
                pb.visibility = View.GONE
            }
            val tvMessage = itemView.findViewById<TextView>(R.id.tv_message)!!
            tvMessage.text = message.text

            if (!isSender) {
                // A received bubble uses the sender's avatar path with a circle crop, or the
                // default header when that path is null or empty.
                if (message.fromUser.avatarFilePath.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(R.id.iv_profile)!!.setImageResource(R.drawable.ic_default_header)
                } else {
                    Glide.with(itemView.context).load(message.fromUser.avatarFilePath)
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.ic_default_header)
                        .into(itemView.findViewById<ImageView>(R.id.iv_profile)!!)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_profile)!!.setImageResource(R.drawable.ic_default_header)
            }

            // The item at mPosition + 1 is the next-older message, because the newest sits at
            // position 0. The time shows only when the gap is more than 60000 ms. Since times have
            // minute resolution, 10:05 after 10:03 gives 120000 and shows, while 10:05 after 10:04
            // gives 60000 and is hidden.
            if (mPosition + 1 < mData.size) {
                val lastMessage = mData[mPosition + 1].item as MyMessage
                if (lastMessage.timeString.isNotEmpty() &&
                    message.timeString.isNotEmpty()
                ) {
                    val df = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    )
                    val currentDate = df.parse(message.timeString)
                    val lastDate = df.parse(lastMessage.timeString)
                    if (currentDate.time - lastDate.time > 60000) {
                        val cc = Calendar.getInstance().apply {
                            time = currentDate
                        }
                        val messageDate = itemView.findViewById<TextView>(R.id.tv_time)!!
                        // A message from today shows only HH:mm; one from another day shows the
                        // full stored string.
                        if (cc.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR) &&
                            cc.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH) &&
                            cc.get(Calendar.DATE) == curCalendar.get(Calendar.DATE)
                        ) {
                            messageDate.text = CommonUtils.formatDateWithPattern(currentDate, "HH:mm")
                        } else {
                            messageDate.text = message.timeString
                        }
                        messageDate.visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_time)!!.visibility = View.GONE
                    }
                }
            } else {
                // The last position, the oldest message loaded, always shows its time.
                val df = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm",
                    Locale.getDefault()
                )
                val currentDate = df.parse(message.timeString)
                val cc = Calendar.getInstance().apply {
                    time = currentDate
                }
                val messageDate = itemView.findViewById<TextView>(R.id.tv_time)!!
                if (cc.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR) &&
                    cc.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH) &&
                    cc.get(Calendar.DATE) == curCalendar.get(Calendar.DATE)
                ) {
                    messageDate.text = CommonUtils.formatDateWithPattern(currentDate, "HH:mm")
                } else {
                    messageDate.text = message.timeString
                }
                messageDate.visibility = View.VISIBLE
            }

        }

        /**
         * Fixed when the holder is created, so "today" means the day this holder was built.
         */
        private val curCalendar: Calendar = Calendar.getInstance()

        override fun applyStyle(style: MessageListStyle?) {}
    }

    /**
     * Draws both photo bubbles and commodity cards, which share the SEND_IMAGE type and are told
     * apart by the text prefix.
     */
    class ImageViewHolder<MESSAGE : IMessage>(itemView: View, private val isSender: Boolean) :
        BaseMessageViewHolder<MESSAGE>(itemView), MsgListAdapter.DefaultMessageViewHolder {
        private val ivImg: ImageView = itemView.findViewById<ImageView>(R.id.iv_img)!!
        override fun onBind(message: MESSAGE) {
            if (!isSender) {
                itemView.findViewById<ImageView>(R.id.iv_profile)!!.setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context, ChatUserInfoActivity::class.java).apply {
                        putExtra("userId", message.fromUser.id)
                    })
                }
            }
            val status =
                message.messageStatus
            val pb = itemView.findViewById<ProgressBar>(R.id.pb)!!
            if (status == IMessage.MessageStatus.CREATED) {
                pb.visibility = View.VISIBLE
            } else {
                pb.visibility = View.GONE
            }
            // Text that contains the commodity prefix makes a card: the prefix is removed and the
            // rest is parsed as JSON.
            if (message.text.contains("custom:commodity")) {
                val jsonObject = JSONObject(message.text.replace("custom:commodity", ""))
                itemView.findViewById<TextView>(R.id.tv_title)!!.text = jsonObject.optString("title")
                // The price is shown as a yuan sign followed by the double, for example 12.5
                // becomes "¥12.5".
                itemView.findViewById<TextView>(R.id.tv_price)!!.text = "¥" + jsonObject.optDouble("price")
                Glide.with(itemView.context).load(jsonObject.optString("imageUri")).into(itemView.findViewById<ImageView>(R.id.image)!!)
                itemView.findViewById<CardView>(R.id.cv_commodity)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_img)!!.visibility = View.GONE
                // Tapping a card opens its url with a VIEW intent.
                itemView.setOnClickListener {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(jsonObject.optString("url"))
                    itemView.context.startActivity(intent)
                }
            } else {
                itemView.findViewById<CardView>(R.id.cv_commodity)!!.visibility = View.GONE
                // The item click listener is cleared because a recycled view may still hold one
                // from a card.
                itemView.setOnClickListener(null)
                itemView.findViewById<ImageView>(R.id.iv_img)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_img)!!.setOnClickListener {
                    // Opens a one-image gallery at index 0. The last argument is true when the
                    // path does not start with "http", so it also holds for a local file.
                    HdsecDialog(itemView.context, R.style.HdsecDialog).showImageGallery(listOf(message.mediaFilePath), 0, !message.mediaFilePath.startsWith("http"))
                }
                // The image is not loaded while the hosting activity is finishing. The cast
                // expects the item context to be an Activity.
                if (!(itemView.context as Activity).isFinishing) {
                    mImageLoader.loadImage(ivImg, message.mediaFilePath)
                }
            }

            if (!isSender) {
                if (message.fromUser.avatarFilePath.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(R.id.iv_profile)!!.setImageResource(R.drawable.ic_default_header)
                } else {
                    Glide.with(itemView.context).load(message.fromUser.avatarFilePath)
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.ic_default_header)
                        .into(itemView.findViewById<ImageView>(R.id.iv_profile)!!)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_profile)!!.setImageResource(R.drawable.ic_default_header)
            }

            // Uses the same one-minute gap rule as TxtViewHolder, comparing with the next-older
            // item at mPosition + 1.
            if (mPosition + 1 < mData.size) {
                val lastMessage = mData[mPosition + 1].item as MyMessage
                if (lastMessage.timeString.isNotEmpty() &&
                    message.timeString.isNotEmpty()
                ) {
                    val df = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    )
                    val currentDate = df.parse(message.timeString)
                    val lastDate = df.parse(lastMessage.timeString)
                    if (currentDate.time - lastDate.time > 60000) {
                        val cc = Calendar.getInstance().apply {
                            time = currentDate
                        }
                        val messageDate = itemView.findViewById<TextView>(R.id.tv_time)!!
                        if (cc.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR) &&
                            cc.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH) &&
                            cc.get(Calendar.DATE) == curCalendar.get(Calendar.DATE)
                        ) {
                            messageDate.text = CommonUtils.formatDateWithPattern(currentDate, "HH:mm")
                        } else {
                            messageDate.text = message.timeString
                        }
                        messageDate.visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_time)!!.visibility = View.GONE
                    }
                }
            } else {
                val df = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm",
                    Locale.getDefault()
                )
                val currentDate = df.parse(message.timeString)
                val cc = Calendar.getInstance().apply {
                    time = currentDate
                }
                val messageDate = itemView.findViewById<TextView>(R.id.tv_time)!!
                if (cc.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR) &&
                    cc.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH) &&
                    cc.get(Calendar.DATE) == curCalendar.get(Calendar.DATE)
                ) {
                    messageDate.text = CommonUtils.formatDateWithPattern(currentDate, "HH:mm")
                } else {
                    messageDate.text =
                        message.timeString
                }
                messageDate.visibility = View.VISIBLE
            }

        }

        override fun applyStyle(style: MessageListStyle?) {}
        /**
         * Fixed at holder creation and used as "today" in the date comparison.
         */
        private val curCalendar: Calendar = Calendar.getInstance()
    }

    /**
     * Sends a picked photo. The local bubble shows the file path immediately with its spinner, and
     * the SDK callback then sets it to succeeded or failed.
     */
    fun sendImgMessage(uri: Uri) {
        val m = MyMessage("", IMessage.MessageType.SEND_IMAGE.ordinal)
        m.setMediaFilePath(uri.path)
        m.setUserInfo(DefaultUser("1", "Ironman", "R.drawable.ironman"))
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        m.timeString = df.format(Date())
        adapter.addToStart(m, true)
        // No thumbnail Uri is passed here, only the local file Uri.
        val content = ImageMessage.obtain(null, uri, true)

        content.extra = getExtra()
        val msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content)
        RongIM.getInstance().sendImageMessage(msg, null, null,
            object : RongIMClient.SendImageMessageCallback() {
                override fun onAttached(p0: Message?) {
                }

                // Only logs the upload percentage for this file; the bubble stays unchanged until
                // a final callback.
                override fun onProgress(p0: Message?, p1: Int) {
                    Log.i("API", "onProgress:$p1 ${uri.path}")
                }

                override fun onSuccess(p0: Message?) {
                    m.messageStatus = IMessage.MessageStatus.SEND_SUCCEED
                    adapter.notifyDataSetChanged()
                }

                // On failure the bubble is marked failed and the SDK's stored copy is deleted, as
                // in the other send paths.
                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode) {
                    m.messageStatus = IMessage.MessageStatus.SEND_FAILED
                    adapter.notifyDataSetChanged()
                    if (message != null) {

                        RongIMClient.getInstance()
                            .deleteMessages(intArrayOf(message.messageId),
                                object : RongIMClient.ResultCallback<Boolean>() {
                                    override fun onSuccess(result: Boolean?) {}

                                    override fun onError(errorCode: RongIMClient.ErrorCode?) {}

                                })
                    }
                }
            })
    }
}
