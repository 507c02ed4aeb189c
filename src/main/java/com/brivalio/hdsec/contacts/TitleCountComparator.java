/*
 * Orders String arrays the same way as TitleComparator, using only element 0: by the first pinyin
 * character, with "未对应岗位" last. All other elements are ignored.
 */
package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.util.PinyinUtils;

import java.util.Comparator;

public class TitleCountComparator implements Comparator<String[]> {
    @Override
    public int compare(String[] o1, String[] o2) {
        /**
         * 获取ascii值使之比较
         */
        char a = PinyinUtils.toPinyin(o1[0]).charAt(0);
        char b = PinyinUtils.toPinyin(o2[0]).charAt(0);

        if ("未对应岗位".equals(o1[0])) {       // 未对应岗位排在最后
            return "未对应岗位".equals(o2[0]) ? 0 : 1;
        } else if ("未对应岗位".equals(o2[0])) {
            return -1;
        }

        if (a > b) { // a > b if a-b > 0
            return 1;
        } else if (a < b) { //a < b if a-b < 0
            return -1;
        } else {
            return 0;
        }
    }
}
