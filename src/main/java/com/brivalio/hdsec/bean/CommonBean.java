package com.brivalio.hdsec.bean;

/**
 * Common reply {result, data{...}}; the avatar upload adds localPath (the file sent), the version
 * check reads data.value.
 */
public class CommonBean {

    private boolean result;
    private String localPath;
    private DataBean data;

    public boolean getResult() {
        return result;
    }

    public String getLocalPath() {
        return localPath;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String imgPath;
        private String value;

        public String getUserId() {
            return userId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getValue() {
            return value;
        }
    }
}
