package com.brivalio.hdsec.bean;

import java.util.List;

public class JudgeAdminInfo {


    /**
     * result : true
     * status : 200
     */

    public DATA data;

    /**
     * An inner class and not static, so the parser must be able to build it without an outer
     * instance.
     */
    public class DATA {
        /**
         * isAdmin : 0
         * skipAdminSetupPage : 0//是否跳过 企业账号设置页面
         * adminList : [{"isAdmin":"0","userId":"5","userName":"..."}]
         */

        public String isAdmin; //是否为首次登陆 跳选框  1 首次登陆不跳选框  0首次登陆跳选框
        /**
         * "1" keeps the video page and "0" skips it.
         */
        public String skipAdminSetupPage;//是否跳过 企业账号设置页面  1 依然用会带有视频的页面 0 跳过 直接填电子邮箱
        public List<DATA2> adminList;
    }

    public static class DATA2{


        /**
         * "1" means admin and "0" means not.
         */
        public String isAdmin;//管理员判断条件(是：1 否：0)
        public String userId; //存储 id
        public String userName;//存储 名字
    }
}
