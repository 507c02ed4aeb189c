package com.brivalio.hdsec.bean

import android.os.Parcel
import android.os.Parcelable
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 * Custom RongIM message whose content is stored as a JSON string.
 */
@MessageTag(value = "custom:commodity", flag = 3)
public class CustomizeMessage() : MessageContent() {

    /**
     * message content,all message data will be saved in the fields.
     */
    private var content: String? = null

    /**
     * write message content to parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or [android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds just the one nullable string, and the Parcel constructor must read back
        // the same single value.
        ParcelUtils.writeToParcel(dest, content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * use parcel to create message instance.
     *
     * @param in Parcel
     */
    constructor(`in`: Parcel) : this() {
        content = ParcelUtils.readFromParcel(`in`)
    }

    /**
     * message type constructor.
     *
     * @param data message content.
     * @param extra extra message data.
     */
    @Throws(JSONException::class)
    constructor(data: String, extra: String) : this() {
        // Wraps both arguments into one JSON object, for example {"content":"hi","extra":"x"}, so
        // content holds JSON, not the raw data.
        val exInfo = JSONObject()
        exInfo.put("content", data)
        exInfo.put("extra", extra)
        this.content = exInfo.toString()
    }

    /**
     * 给消息对象设置内容。
     *
     * @param data 消息内容
     */
    fun setContent(data: String?) {
        content = data
    }

    /**
     * 获取消息内容。
     *
     * @return 消息内容
     */
    fun getContent(): String? {
        return content
    }

    /**
     * 给消息对象设置数据。
     *
     * @param data 消息的传输数据
     */
    constructor(data: ByteArray) : this() {
        // Decodes as UTF-8, the same charset encode uses, so the bytes round-trip unchanged.
        content = String(data, Charset.forName("UTF-8"))
    }

    /**
     * convert message data to byte array.<br></br>
     * 描述一个消息对象的编码方法。
     *
     * @return 消息的数据
     */
    override fun encode(): ByteArray {
        // A null content encodes to an empty byte array instead of failing on the non-null
        // assertion below.
        if (this.content == null) {
            return "".toByteArray(Charset.forName("UTF-8"))
        }
        return content!!.toByteArray(Charset.forName("UTF-8"))
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator by that name.
     */
    companion object CREATOR : Parcelable.Creator<CustomizeMessage> {

        /**
         * read parcel to create the message.
         *
         * @param in Parcel
         */
        override fun createFromParcel(`in`: Parcel): CustomizeMessage {
            return CustomizeMessage(`in`)
        }

        /**
         * generates array.
         *
         * @param size length
         */
        override fun newArray(size: Int): Array<CustomizeMessage?> {
            return arrayOfNulls(size)
        }
    }
}
