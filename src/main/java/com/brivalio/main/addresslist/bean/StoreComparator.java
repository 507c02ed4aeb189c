/*
 * Orders Store entries by sort letter for the store list, with "#" and "☆" first and "*" last;
 * stores sharing a letter are ordered by their name text.
 */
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
	    if(o1.getSortletter().equals("#") || o1.getSortletter().equals("☆") || o2.getSortletter().equals("*")){
            return -1; 
        }
        if(o1.getSortletter().equals("*") || o2.getSortletter().equals("#") || o2.getSortletter().equals("☆")){
            return 1; 
        }
        // Tie on the letter: fall back to the store name, e.g. "Alpha" before "Beta".
        if( StringUtils.equals( o1.getSortletter() , o2.getSortletter()) ){
            return o1.getName().compareTo(o2.getName()); 
        }
        // Unicode order of the letter strings decides the remaining cases.
        return o1.getSortletter().compareTo(o2.getSortletter());
	}
}
