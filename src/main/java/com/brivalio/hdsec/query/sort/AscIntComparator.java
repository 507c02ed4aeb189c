/*
 * Orders list-of-string rows by the sixth element (index 5) parsed as an int, smallest first; a
 * decimal such as "1.5" fails to parse and throws.
 */
package com.brivalio.hdsec.query.sort;

import java.util.Comparator;
import java.util.List;

/**
 * 升序排列
 */

public class AscIntComparator implements Comparator<List<String>> {

    @Override
    public int compare(List<String> o1, List<String> o2) {
        int val1 = Integer.parseInt(o1.get(5));
        int val2 = Integer.parseInt(o2.get(5));
        if (val1 > val2) {
            return 1;
        } else if (val1 < val2) {
            return -1;
        } else {
            return 0;
        }
    }
}
