/*
 * Bank card list response; both the wrapper and each card row implement Serializable, and
 * WalletBean reuses the row type for its last usable card.
 */
package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.List;

public class WalletCardBean implements Serializable {

    public boolean result;
    public String status;
    public int count;
    public int allcount;
    public List<DataBean> data;

    public static class DataBean  implements Serializable {

        public String bankCard;
        public String bankName;
        public String createTime;
        /**
         * Paging values arrive on each row as strings, not ints.
         */
        public String currentPage;
        public String currentResult;
        public String customerId;
        public String entityOrField;
        public String id;
        public String showCount;
        public String totalPage;
        public String totalResult;
        public String userId;
    }
}
