package com.brivalio.main.common.util;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class RegUtil {

    /**
     * 手机号码验证
     * @return 验证通过返回true
     */
    public static boolean isPhoneNumber(String num) {
        if(num == null)return  false;
        // Matches digits, commas and hyphens of any length, including the empty string, so ""
        // passes.
        String reg="^[0-9,-]*$";
        return Pattern.compile(reg).matcher(num).matches();
    }

    /**
     * 验证是否是字母
     */
    public static boolean isPinyin(String key){
        if(key == null || StringUtils.isEmpty(key)) return false;
        // Only ASCII letters match; null and empty
        // are rejected above.
        String reg="^[a-zA-Z]*$";
        return Pattern.compile(reg).matcher(key).matches();
    }
}
