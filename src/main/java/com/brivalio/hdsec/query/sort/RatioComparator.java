/*
 * Orders list-of-string rows by index 3 when use4 is set, else by index 2, largest first, reading
 * each value through CommonUtils.parseFloatSafe.
 */
package com.brivalio.hdsec.query.sort;

import com.brivalio.hdsec.util.CommonUtils;

import java.util.Comparator;
import java.util.List;

/**
 * 按第三列或第四列的数值降序排列
 */

public class RatioComparator implements Comparator<List<String>> {

    private boolean use4;//用哪个字段排序

    public RatioComparator(boolean use4) {
        this.use4 = use4;
    }

    @Override
    public int compare(List<String> o1, List<String> o2) {
        float val1 = CommonUtils.parseFloatSafe(use4 ? o1.get(3) : o1.get(2));
        float val2 = CommonUtils.parseFloatSafe(use4 ? o2.get(3) : o2.get(2));
        // The reversed signs give the descending order: comparing 2.5 with 4.0 returns 1, which
        // moves 4.0 ahead.
        if (val1 < val2) {
            return 1;
        } else if (val1 > val2) {
            return -1;
        } else {
            return 0;
        }
    }
}
