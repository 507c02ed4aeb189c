/*
 * Orders maps by their "sortletter" entry: "#" and "☆" go before other values, "*" goes after
 * them, and all other values use plain string order.
 */
package com.brivalio.hdsec.utils;

import java.util.Comparator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

//map比较
public class MapComparator implements Comparator<Map<String, String>> {
	public int compare(Map<String, String> o1, Map<String, String> o2) {
		if (StringUtils.equals(o1.get("sortletter"), o2.get("sortletter")))
			return 0;
		// Example: "#" against "A" gives -1, and "*" against "A" gives 1.
		if (o1.get("sortletter").equals("#") || o1.get("sortletter").equals("☆")
				|| o2.get("sortletter").equals("*")) {
			return -1;
		} else if (o1.get("sortletter").equals("*") || o2.get("sortletter").equals("#")
				|| o2.get("sortletter").equals("☆")) {
			return 1;
		}
		if (StringUtils.equals(o1.get("sortletter"), o2.get("sortletter")))
			return o1.get("sortletter").compareTo(
					o2.get("sortletter"));
		else
			return o1.get("sortletter").compareTo(
					o2.get("sortletter"));
	}

}
