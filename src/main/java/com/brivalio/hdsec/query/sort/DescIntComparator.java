/*
 * Orders list-of-string rows by the int at index 5, largest first; for example, comparing 7 with 3
 * returns -1, so 7 comes ahead.
 */
package com.brivalio.hdsec.query.sort;

import java.util.Comparator;
import java.util.List;

/**
 * 降序排列
 */

public class DescIntComparator implements Comparator<List<String>> {

    @Override
    public int compare(List<String> o1, List<String> o2) {
        int val1 = Integer.parseInt(o1.get(5));
        int val2 = Integer.parseInt(o2.get(5));
        if (val1 > val2) {
            return -1;
        } else if (val1 < val2) {
            return 1;
        } else {
            return 0;
        }
    }
}
