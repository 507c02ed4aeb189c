package com.brivalio.main.addresslist.bean;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义比较器
 * 
 * 
 */
public class StoreComparator implements Comparator<Store> {
	@Override
	public int compare(Store o1,Store o2) {
        if( StringUtils.equals( o1.getSortletter() , o2.getSortletter()) ){
            // Stores sharing a sort letter are ordered by name, so name must not be null.
            return o1.getName().compareTo(o2.getName()); 
        }
	    // "#" and "☆" sort to the front and "*" to the back; these checks come after the
	    // equality test, so two equal special letters go by their names.
	    if(o1.getSortletter().equals("#") || o1.getSortletter().equals("☆") || o2.getSortletter().equals("*")){
            return -1; 
        }
        if(o1.getSortletter().equals("*") || o2.getSortletter().equals("#") || o2.getSortletter().equals("☆")){
            return 1; 
        }
        return o1.getSortletter().compareTo(o2.getSortletter());
	}
}
