/*
 * Parsed store record holding a name, busno, location text and up to three work shifts, each a
 * pair of HH:mm strings; result is text, uppercase TRUE in the sample.
 */
package com.brivalio.hdsec.bean;

public class BusiInfo {

    /**
     * result : TRUE
     * status : 200
     * count : 0
     * data : {"name":"dfdsfds","shifts":1,"busno":"000000","goToWorkTime1":"08:00","goOffWorkTime1":"22:00","goToWorkTime2":"00:00","goOffWorkTime2":"00:00","goToWorkTime3":"00:00","goOffWorkTime3":"00:00","id":"508","address":"","latitude":"","longitude":"","customerId":"3"}
     */

    public String result;
    public int status;
    public int count;
    public DATA data;

    public static class DATA {
        /**
         * name : dfdsfds
         * shifts : 1
         * busno : 000000
         * goToWorkTime1 : 08:00
         * goOffWorkTime1 : 22:00
         * goToWorkTime2 : 00:00
         * goOffWorkTime2 : 00:00
         * goToWorkTime3 : 00:00
         * goOffWorkTime3 : 00:00
         * id : 508
         * address :
         * latitude :
         * longitude :
         * customerId : 3
         */

        public String name;
        /**
         * Number of shifts in use; the sample has 1, and its unused second and third pairs read
         * 00:00 to 00:00, so only the first shifts pairs carry real hours.
         */
        public int shifts;
        public String busno;
        public String goToWorkTime1;
        public String goOffWorkTime1;
        public String goToWorkTime2;
        public String goOffWorkTime2;
        public String goToWorkTime3;
        public String goOffWorkTime3;
        public String id;
        public String address;
        /**
         * Latitude and longitude are text and empty in the sample, so blank values must be handled
         * before parsing.
         */
        public String latitude;
        public String longitude;
        public String customerId;
    }
}
