/*
 * Reply listing sign records. Each record holds the sign-in fields and a second set suffixed with
 * 2 for the check-out, which only applies once checkout is "true".
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Out-work (外勤) sign records: sign-in and, once checked out, the check-out part.
 */
public class OutWorkerSign {
    public boolean result;
    public String status;
    public List<OutWorkerSignInfo> data;

    public static class OutWorkerSignInfo {
        public String id;
        public String userId;
        public String userName;
        public String checkedTime;
        public String txtDesc;
        public String address;
        public List<Attachment> attachments;
        /**
         * "true" once checked out.
         */
        public String checkout;
        public String checkedTime2;
        public String txtDesc2;
        public String address2;
        public List<Attachment> attachments2;
        public String wokeTime;
    }

    /**
     * Used by both attachments and attachments2.
     */
    public static class Attachment {
        public String path;
        public String hasMiniType;
    }
}
