/*
 * Orders maps by their sortletter entry. Entries whose letters are equal compare as 0, # and ☆
 * sort before every other letter, and * sorts after every other letter. Any remaining pair is
 * ordered by plain String comparison, so A comes before B.
 */
package com.brivalio.hdsec.util;

import java.util.Comparator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SortLetterComparator implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> o1, Map<String, String> o2) {
        if (o1.get("sortletter").equals(o2.get("sortletter"))) {
            return 0;
        }
        // Checking the left side for # or ☆, or the right side for *, puts o1 first before the
        // mirrored checks below run.
        if (o1.get("sortletter").equals("#")
                || o1.get("sortletter").equals("☆")
                || o2.get("sortletter").equals("*")) {
            return -1;
        }
        if (o1.get("sortletter").equals("*")
                || o2.get("sortletter").equals("#")
                || o2.get("sortletter").equals("☆")) {
            return 1;
        } else if (StringUtils.equals(o1.get("sortletter"), o2.get("sortletter"))){
            return o1.get("sortletter").compareTo(o2.get("sortletter"));
        }

        return o1.get("sortletter").compareTo(o2.get("sortletter"));
    }
}
