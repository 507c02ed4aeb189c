// Stand-in for Aurora IMUI's cn.jiguang.imui.commons.models.IUser (library not served): the sender of a chat message.
package cn.jiguang.imui.commons.models;

public interface IUser {
    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
