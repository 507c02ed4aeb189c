/*
 * Orders maps of string fields by one numeric field chosen at construction: "xsl" when the first
 * flag is set, otherwise "kcl". The order is ascending unless the second flag asks for descending.
 */
package com.brivalio.hdsec.query.sort;

import java.util.Comparator;
import java.util.Map;

//创建一个MapFieldComparator类并实现Comparator<Map<String,String>>接口
//然后重写compare方法，声明2个变量，处理为float值，最后if-else条件判断
public class MapFieldComparator implements Comparator<Map<String, String>> {

    boolean useXsl = false;
    boolean descending = false;

    public MapFieldComparator(boolean xsl, boolean desc) {
        this.useXsl = xsl;
        this.descending = desc;
    }

    @Override
    public int compare(Map<String, String> map1, Map<String, String> map2) {
        float val1, val2;
        // A missing key makes the map return null, and Float.parseFloat then throws, so every map
        // being sorted needs the chosen key.
        if (useXsl) {
            val1 = Float.parseFloat(map1.get("xsl"));
            val2 = Float.parseFloat(map2.get("xsl"));
        } else {
            val1 = Float.parseFloat(map1.get("kcl"));
            val2 = Float.parseFloat(map2.get("kcl"));
        }
        if (val1 > val2) {
            return descending ? -1 : 1;
        } else if (val1 < val2) {
            return descending ? 1 : -1;
        } else {
            return 0;
        }
    }
}
