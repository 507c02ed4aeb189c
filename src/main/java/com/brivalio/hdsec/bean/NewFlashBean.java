package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Reply of app/sendMessage/getFirstPageSendMessageListByPage: one page of the news flash (小蜜快报),
 * newest first.
 */
public class NewFlashBean extends BaseResult2 {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String imageUrl;
        public String articleUrl;
        /** yyyy-MM-dd HH:mm:ss; the list shows the date. */
        public String startTime;
    }
}
