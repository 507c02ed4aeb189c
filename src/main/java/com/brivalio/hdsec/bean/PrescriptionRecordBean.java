package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * 处方单列表（分页）
 * {"result": true, "status": "200", "errors": null, "data": {"total": 120, "list": [{...}]}}
 */
public class PrescriptionRecordBean extends BaseResult2 {

    public DataBean data;

    public static class DataBean {
        /** 服务器上的总条数 */
        public int total;
        public List<ListBean> list;
    }

    public static class ListBean {
        public String presId;
        /** 处方单号 */
        public String presNo;
        /** 顾客 */
        public String buyer;
        public String createTime;
        /** 单据状态（"1" 待审核，"5" 已挂单 ...） */
        public String status;
        /** "1" 咨询单，否则处方单 */
        public String applyType;
        /** 挂单号 */
        public String cfNo;
        /** 列表中当天第一条显示的日期标题（本地填写） */
        public String headerTime;
    }
}
