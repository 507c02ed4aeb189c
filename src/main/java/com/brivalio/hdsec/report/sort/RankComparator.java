/*
 * Orders ranking rows, each a list of strings, by the column group chosen by key ("1", "2" or
 * "3"). Rows whose key column (16, 14 or 12) is empty or null sort after all others. Otherwise,
 * ascending compares the integer columns 9, 6 or 3, and descending compares the decimal key
 * columns themselves; mode then picks the direction.
 */
package com.brivalio.hdsec.report.sort;

import com.brivalio.hdsec.util.CommonUtils;

import java.util.Comparator;
import java.util.List;

public class RankComparator implements Comparator<List<String>> {
    private String key;
    private String mode;
    private boolean ascending;

    public RankComparator(String key, String mode, boolean ascending) {
        this.key = key;
        this.mode = mode;
        this.ascending = ascending;
    }

    @Override
    public int compare(List<String> pre, List<String> next) {
        String pk = "";
        String nk = "";
        // For any other key, pk and nk stay empty, so every pair compares equal.
        if ("3".equals(key)) {
            pk = pre.get(12);
            nk = next.get(12);
        } else if ("2".equals(key)) {
            pk = pre.get(14);
            nk = next.get(14);
        } else if ("1".equals(key)) {
            pk = pre.get(16);
            nk = next.get(16);
        }
        //空值处理
        if (CommonUtils.isEmptyOrNull(pk) && CommonUtils.isEmptyOrNull(nk)) {
            // Empty cells return before any parsing, so rows with an empty key cell end up last
            // whatever the direction.
            return 0;
        } else if (CommonUtils.isEmptyOrNull(pk)) {
            return 1;
        } else if (CommonUtils.isEmptyOrNull(nk)) {
            return -1;
        }
        //非空
        double d1 = 0;
        double d2 = 0;
        if (ascending) {
            if ("3".equals(key)) {
                d1 = CommonUtils.parseIntSafe(pre.get(3));
                d2 = CommonUtils.parseIntSafe(next.get(3));
            } else if ("2".equals(key)) {
                d1 = CommonUtils.parseIntSafe(pre.get(6));
                d2 = CommonUtils.parseIntSafe(next.get(6));
            } else if ("1".equals(key)) {
                d1 = CommonUtils.parseIntSafe(pre.get(9));
                d2 = CommonUtils.parseIntSafe(next.get(9));
            }
        } else {
            if ("3".equals(key)) {
                d1 = CommonUtils.parseDoubleSafe(pre.get(12));
                d2 = CommonUtils.parseDoubleSafe(next.get(12));
            } else if ("2".equals(key)) {
                d1 = CommonUtils.parseDoubleSafe(pre.get(14));
                d2 = CommonUtils.parseDoubleSafe(next.get(14));
            } else if ("1".equals(key)) {
                d1 = CommonUtils.parseDoubleSafe(pre.get(16));
                d2 = CommonUtils.parseDoubleSafe(next.get(16));
            }
        }
        // Descending with mode "1", or ascending with mode "2", puts larger values first; every
        // other combination puts smaller values first. For example, descending with mode "1" and
        // values 5.0 and 3.0 returns -1, so the 5.0 row comes first.
        if ((!ascending && "1".equals(mode)) || (ascending && "2".equals(mode))) {
            if (d1 < d2) return 1;
            if (d1 > d2) return -1;
            if (d1 == d2) return 0;
        } else {
            if (d1 > d2) return 1;
            if (d1 < d2) return -1;
            if (d1 == d2) return 0;
        }
        // Reached only when neither ordering nor equality holds, which for doubles means a NaN
        // value.
        return 0;
    }
}
