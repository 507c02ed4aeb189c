package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Colleagues of a meeting who have not checked in yet (remind list).
 */
public class SignMyTx {
    public boolean result;
    public String status;
    public List<TxUser> data;

    public static class TxUser {
        public String userId;
        public String userName;
        /**
         * Pinyin of the name; its first letter groups the list.
         */
        public String enName;
    }
}
