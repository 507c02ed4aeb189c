/*
 * Holds the table and column name constants for the local database, with one nested class per
 * table: DBNAME is the table name and the other fields are column names. SQLiteHelper joins these
 * strings into its CREATE TABLE and CREATE UNIQUE INDEX statements. Because of that, renaming a
 * constant changes the schema only for newly created databases. Existing files keep the old names,
 * except c_user_org, which onUpgrade rebuilds.
 */
package com.brivalio.hdsec.utils;

public class TableColumn {

    /**
     * Columns of c_user, where userid is the unique key; stamp, status, orgname and tel use the
     * same strings as columns in other tables.
     */
    public final static class User {
        public final static String DBNAME = "c_user";
        public final static String USERID = "userid";
        public final static String UVID = "uvid";
        public final static String USERNAME = "username";
        public final static String SUBNAME = "subname";
        public final static String ORGNAME = "orgname";
        public final static String DEPT = "dept";
        public final static String POSITION = "position";
        public final static String TEL = "tel";
        public final static String SEX = "sex";

        public final static String STAMP = "stamp";
        public final static String STATUS = "status";
        public final static String IMGPATH = "imgpath";
        public final static String IMGPATH2 = "imgpath2";
        public final static String APP_STAMP = "appstamp";


    }

    /**
     * c_org_busi is keyed by busno; org_tran_code is the same column name that UserOrg uses to
     * link users to organisations.
     */
    public final static class OrgBusi {
        public final static String DBNAME = "c_org_busi";
        public final static String BUSNO = "busno";
        public final static String ORG_TRAN_CODE = "org_tran_code";
        public final static String ORGNAME = "orgname";
        public final static String STATUS = "status";
        public final static String ABC = "abc";
        public final static String ADDRESS = "address";
        public final static String TEL = "tel";
        public final static String STAMP = "stamp";
        public final static String IMGPATH = "imgpath";
        public final static String IMGPATH2 = "imgpath2";
    }

    /**
     * c_user_org rows are unique per (userid, org_tran_code) pair.
     */
    public final static class UserOrg {
        public final static String DBNAME = "c_user_org";
        public final static String USERID = "userid";
        public final static String ORG_TRAN_CODE = "org_tran_code";
        public final static String STATUS = "status";
        public final static String STAMP = "stamp";
    }

    /**
     * c_report is keyed by report_id.
     */
    public final static class Report {
        public final static String DBNAME = "c_report";
        public final static String REPORT_ID = "report_id";
        public final static String STAMP = "stamp";
        public final static String REPORT_NAME = "report_name";
        public final static String REPORT_IMG = "report_img";
        public final static String REPORT_IMG2 = "report_img2";
        public final static String REPORT_TYPE = "report_type";
        public final static String REPORT_DESC = "report_desc";
        public final static String REPORT_REDIRECT = "report_redirect";

    }


    /**
     * This class maps to the t_send_message table, keyed by id; its times, click counts, sort
     * number and enabled flag are all stored as varchar text.
     */
    public final static class News {

        public final static String DBNAME = "t_send_message";

        public final static String ID = "id";
        public final static String START_TIME = "starttime";
        public final static String TITLE = "title";

        public final static String IMG_URL = "image_url";
        public final static String IMG_URL2 = "image_url2";
        public final static String ARTICLE_URL = "article_url";
        public final static String STAMP = "stamp";
        public final static String CLICK_TIMES = "clicktimes";

        public final static String SORT_NO = "sortno";
        public final static String TYPE = "type";
        public final static String IS_ENABLED = "isenabled";
        public final static String END_TIME = "endtime";


    }


}
