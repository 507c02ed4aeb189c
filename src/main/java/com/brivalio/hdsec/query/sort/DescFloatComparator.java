/*
 * Orders list-of-string rows by the float at index 4, largest first, by returning the opposite
 * signs of the ascending comparison; equal values give 0.
 */
package com.brivalio.hdsec.query.sort;

import java.util.Comparator;
import java.util.List;

/**
 * 降序排列
 */

public class DescFloatComparator implements Comparator<List<String>> {

    @Override
    public int compare(List<String> o1, List<String> o2) {
        float val1 = Float.parseFloat(o1.get(4));
        float val2 = Float.parseFloat(o2.get(4));
        if (val1 > val2) {
            return -1;
        } else if (val1 < val2) {
            return 1;
        } else {
            return 0;
        }
    }
}
