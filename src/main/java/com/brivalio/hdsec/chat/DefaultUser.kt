package com.brivalio.hdsec.chat

import cn.jiguang.imui.commons.models.IUser

/**
 * The sender of a chat message: id, shown name and avatar path.
 */
class DefaultUser(private val id: String?, private val displayName: String?, private val avatar: String?) : IUser {
    override fun getId(): String? = id

    override fun getDisplayName(): String? = displayName

    override fun getAvatarFilePath(): String? = avatar
}
