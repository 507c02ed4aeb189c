package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * {"result":true,"status":"200","data":[{
 * "id":"41", //分享ID
 * "title":7, //商家ID
 * "content":"这是圈子里排在第一位的分享", //商业ID对应的名称
 * "userId":"134", //发布者ID
 * "isPublished":"2", //发布范围（1:全部  2：谁可见  3：认证可见  4：不给谁看）
 * "shareTime":"2015-11-06 17:31:56",
 * "shareTimeFmt":"2小时前",
 * "sourceType":"1", 资源类型(1.分享   2.帖子  3.品种  4.活动)
 * "sourceId":"3",  资源id(品种id | 活动id 帖子id | 分享id)
 * "likesCount":"41",  喜欢数量
 * "liked":1 . 是否喜欢  1喜欢 0没有喜欢
 * "starRating":"5",等级
 * "shareImgs":[{"imgLink":"upload/multi/pics/4/20151106/1446802311359_92236.png", "id":"41"}],
 * "likers":[{"customerId":"1","id":"44","shareId":"41","userId":"134"}],
 * "comments":[{"observerName":"媒体","observerId":"6","publishTime":"2015-09-30 08:54:17","publishTimeFmt":"1个月前","content":"","shareId":"41","id":"126"}],
 * "sourceName":null,"busno":"3","userName":"供应商01","headImg":null}],
 * "errors":null,"count":0,"alltime":null,"allcount":"37"}
 */

public class BreachShareBean {
    /**
     * Here count, allcount and alltime are strings, unlike most beans.
     */
    public boolean result;
    public String status;
    public String count;
    public String allcount;
    public String alltime;
    public List<DataBean> data;

    /**
     * One share; the numeric values are strings.
     */
    public static class DataBean {
        /**
         * id : 41
         * title : 7
         * content : 这是圈子里排在第一位的分享
         * userId : 134
         * isPublished : 2
         * shareTime : 2015-11-06 17:31:56
         * shareTimeFmt : 2小时前
         * sourceType : 1
         * sourceId : 3
         * likesCount : 41
         * liked : 1
         * starRating : 5
         * shareImgs : [{"imgLink":"upload/multi/pics/4/20151106/1446802311359_92236.png","id":"28"},{"imgLink":"upload/multi/pics/4/20151106/14468022760415_1441.jpg","id":"29"},{"imgLink":"upload/multi/pics/4/20151106/14468023007213_7170.jpg","id":"30"},{"imgLink":"upload/multi/pics/4/20151106/14468023238105_721.jpg","id":"31"}]
         * likers : [{"customerId":"1","id":"44","shareId":"41","userId":"134"},{"customerId":"1","id":"48","shareId":"41","userId":"1"},{"customerId":"1","id":"57","shareId":"41","userId":"3"},{"customerId":"2","id":"58","shareId":"41","userId":"11"},{"customerId":"2","id":"59","shareId":"41","userId":"11"},{"customerId":"2","id":"60","shareId":"41","userId":"3"}]
         * comments : [{"observerName":"媒体","observerId":"6","publishTime":"2015-09-30 08:54:17","publishTimeFmt":"1个月前","content":"","shareId":"41","id":"126"},{"observerName":"供应商","observerId":"9","publishTime":"2015-10-02 08:47:27","publishTimeFmt":"1个月前","content":"","shareId":"41","id":"128"},{"observerName":"供应商","observerId":"9","publishTime":"2015-10-03 08:48:24","publishTimeFmt":"1个月前","content":"","shareId":"41","id":"133"},{"observerName":"采购商","observerId":"10","publishTime":"2015-11-03 10:43:54","publishTimeFmt":"1周前","content":"11","shareId":"41","id":"153"}]
         * sourceName : null
         * busno : 3
         * userName : 供应商01
         * headImg : null
         * shareId,品种id,customerId,headImg
         */

        public String id; //分享的ID
        /**
         * The sample sends a number here, so the parser must coerce it to text.
         */
        public String title; //分享的标题
        public String content; //分享内容
        public String userId; //提供该分享的用户ID
        /**
         * Values "1" to "4"; they decide who may see the share.
         */
        public String isPublished;//分享发布范围(1全部 2谁可见 3认证可见 4不给谁看)
        public String shareTime;//分享时间
        public String shareTimeFmt;//分享时间格式化
        /**
         * Pair it with sourceId to find the target of the share.
         */
        public String sourceType;//资源类型(1.分享 2.帖子 3.品种 4.活动 5.报告（付款项目))
        public String sourceId;//(资源类型(1.分享 2.帖子 3.品种 4.活动 5.报告（付款项目))的Id
        /**
         * A number in a string, such as "41".
         */
        public String likesCount;//喜欢的点赞数量
        /**
         * The sample sends a number, 1, so the parser must accept both forms.
         */
        public String liked;//0:没有点赞  1:表示点过赞
        /**
         * A number in a string, such as "5", where present.
         */
        public String starRating;//星级---->暂无数据
        public String customerId;//客户ID
        public String busName;//分享用户的名
        public String sourceName;//对应的采购商id的名称
        public String busno;//采购商ID
        public String userName;//分享用户名
        /**
         * Null in the sample, so a placeholder image is needed.
         */
        public String headImg;//分享用户的头像
        /**
         * Any of these lists may be empty or null.
         */
        public List<ShareImgsBean> shareImgs;//图片
        public List<LikersBean> likers;//点赞列表
        public List<CommentsBean> comments;//评论列表

        /**
         * One image; imgLink is relative to the server.
         */
        public static class ShareImgsBean {
            /**
             * imgLink : upload/multi/pics/4/20151106/1446802311359_92236.png
             * id : 28
             */

            public String imgLink;
            public String id; //图片的ID
            public String shareId;//分享ID

        }

        /**
         * One like on a share.
         */
        public static class LikersBean {
            /**
             * customerId : 1
             * id : 44
             * shareId : 41
             * userId : 134
             */
            public String customerId;
            public String id;
            public String shareId;//分享ID
            public String userId;//分享用户ID
        }

        /**
         * One comment; this same type is the payload of BreachShareReplyBean.
         */
        public static class CommentsBean {
            /**
             * observerName : 媒体
             * observerId : 6
             * publishTime : 2015-09-30 08:54:17
             * publishTimeFmt : 1个月前
             * content :
             * shareId : 41
             * id : 126
             */
            public String id;
            public String publishTime;//发布评论的时间
            public String content;//评论的内容
            public String shareId;//被评论分享的ID
            public String observerId;//评论者ID
            public String observerName;
            public String headImg;//评论者头像
            public String publishTimeFmt;//发布评论时间的格式化
            /**
             * targetId and targetName are set only on replies.
             */
            public String targetId;//运营商ID
            public String targetName;//运营商名称
        }
    }
}
