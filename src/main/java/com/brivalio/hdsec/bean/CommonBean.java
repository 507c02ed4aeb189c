/*
 * Reply holder with getters only, shared by several calls. Fields a given reply leaves out stay
 * false or null, so callers should check result and null-check data before reading it.
 */
package com.brivalio.hdsec.bean;

/**
 * 通用结果，data 为单个对象
 * {"result": true, "status": "200", "data": {"value": "...", "userId": "...", "imgPath": "..."}, "localPath": "..."}
 * （系统参数查询返回 value；头像上传返回 userId、imgPath 和本地图片路径 localPath）
 */
public class CommonBean {
    private boolean result;
    private String localPath;
    private Data data;

    public boolean getResult() {
        return result;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Data getData() {
        return data;
    }

    /**
     * Only the fields the answering call sends are set here.
     */
    public static class Data {
        private String value;
        private String userId;
        private String imgPath;

        public String getValue() {
            return value;
        }

        public String getUserId() {
            return userId;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
