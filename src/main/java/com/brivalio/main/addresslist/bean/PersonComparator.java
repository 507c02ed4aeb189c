package com.brivalio.main.addresslist.bean;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义比较器
 * 
 * 
 */
public class PersonComparator implements Comparator<Person> {
	@Override
	public int compare(Person o1,Person o2) {
		if( StringUtils.equals( o1.getSortletter() , o2.getSortletter()) ){
			// Same sort letter falls back to pinyin order; both sort letter and pinyin must be
			// non-null.
			return o1.getPinyin().compareTo(o2.getPinyin()); 
		}
		// "#" and "☆" on the left sort first, "*" on the right sorts after; these checks run
		// after the equality test, so two "#" entries go by their pinyin.
		if(o1.getSortletter().equals("#") || o1.getSortletter().equals("☆") || o2.getSortletter().equals("*")){
			return -1; 
		}
		if(o1.getSortletter().equals("*") || o2.getSortletter().equals("#") || o2.getSortletter().equals("☆")){
			return 1; 
		}
		return o1.getSortletter().compareTo(o2.getSortletter());
	}
}
