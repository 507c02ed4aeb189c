package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * "result": true,
 * "message": null,
 * "data": {
 * "id": "56",
 * "activityId": "64",//活动ID
 * "activityTxtDesc": "",//活动描活
 * "activityPicDescPath": "",//功能描述
 * <p>
 * "items": [{
 * "id": "61",//子活动ID
 * "activityInfoId": "56",//活动ID
 * "txtInfo": "",//消息内容
 * "createrId": "1",//创建人ID
 * "updateTime": null,//修改活动
 * "attachments": [{
 * "id": "20",//附件表id
 * "source_type": "4",//资源类型(3.品种（相关品种）4.活动5.报告（付款项目）
 * "real_name": "TestFall-轻舟1.jpg",//文件名
 * "type": "3",//文件类型（1：图片，2：音频，3：视频）
 * "path": "upload/multi/file/1454395965348/TestFall-轻舟1.jpg",//文件路径
 * "order_index": "1",//排序字段
 * "user_id": "1",//创建人ID
 * "create_time": "2016-02-02 15:46:05",//创建时间
 * "activityInfoId": "61",//活动消息ID
 * //								"sourceId": "56"//资源id  报告--都没位没
 * <p>
 * }]
 * }]
 * }
 * errors: ""
 */

public class ActionMsgInfo {
    /**
     * The data and items may be absent or null in responses, so callers should check before
     * reading them.
     */
    public boolean result;
    public ActionMsg data;

    /**
     * The main message; items holds its sub messages.
     */
    public static class ActionMsg {
        public String id;//主消息 --ID
        public String activityId;  //活动
        public String activityTxtDesc; //描述
        public String activityPicDescPath;//描述背景
        public List<MessageInfo> items;//活动消息

    }

    /**
     * One sub message with its attachments.
     */
    public static class MessageInfo {
        public String id;//活动消息ID
        public String activityInfoId;//活动ID
        public String txtInfo;//消息文本描述（标题描述）
        public String createrId;//创建人ID
        public String updateTime;//修改时间
        public List<Attachment> attachments;//子活动信息
    }

    /**
     * Numeric codes arrive as strings, so compare type and source_type as text, such as "1" for an
     * image.
     */
    public static class Attachment {
        public String id;//附件表id
        public String source_type;// 资源类型(品种、活动)
        public String real_name;   //文件名
        public String type;   //文件类型   1图片  2声音
        public String path;//图片或者音旋相对路径
        /**
         * Orders several files that belong to one item.
         */
        public String order_index;//排序(用于区分产品中哟多张图片)
        public String user_id;//创建人ID
        public String create_time;//资源创建时间
        public String sourceId;// 资源ID  品种ID    活动ID
        public String activityInfoId;//活动消息 Id
    }

}
