/*
 * Orders Person entries for the contact list: entries lettered "#" or "☆" go first, "*" goes last,
 * and entries sharing a sort letter are ordered by their pinyin text.
 */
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
		if(o1.getSortletter().equals("#") || o1.getSortletter().equals("☆") || o2.getSortletter().equals("*")){
			return -1; 
		}
		if(o1.getSortletter().equals("*") || o2.getSortletter().equals("#") || o2.getSortletter().equals("☆")){
			return 1; 
		}
		// Same letter: pinyin decides within the group, e.g. "li" before "liu".
		if( StringUtils.equals( o1.getSortletter() , o2.getSortletter()) ){
			return o1.getPinyin().compareTo(o2.getPinyin()); 
		}
		// Plain String order on letters, so "A" sorts before "B".
		return o1.getSortletter().compareTo(o2.getSortletter());
	}
}
