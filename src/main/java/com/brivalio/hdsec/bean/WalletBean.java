package com.brivalio.hdsec.bean;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens; the nested DataBean implements
 * Serializable as well.
 */
public class WalletBean implements Serializable {

    public boolean result;
    public DataBean data;
    public String status;
    public int count;
    public int allcount;

    public static class DataBean implements Serializable {

        /**
         * Balances are kept as strings, so any arithmetic needs parsing first.
         */
        public String limitBalance;
        public String totalBalance;
        public int withdrawCount;
        /**
         * Reuses the card bean's row type.
         */
        public WalletCardBean.DataBean lastUsefulBankCard;
    }
}
