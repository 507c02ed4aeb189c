package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Wallet ledger response; each row is one entry with a formatted time, a category name and an
 * amount.
 */
public class WalletListBean {

    /**
     * result : true
     * data : [{"createTimeFmt":"12-10 09:57","dictName":"自购商品","reward":"3.00"}]
     * status : success
     * count : 1
     * allcount : 0
     */

    public boolean result;
    public String status;
    public int count;
    public int allcount;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * createTimeFmt : 12-10 09:57
         * dictName : 自购商品
         * reward : 3.00
         */

        public String createTimeFmt;
        public String dictName;
        /**
         * Amount as text with two decimals, as in the sample above.
         */
        public String reward;
    }
}
