/*
 * Turns a grade string such as "silver3" into a row of badge icons, and sorts grade records by
 * their sequence value. The static map gives each of the three tiers five levels. addGrade uses
 * the prefix to pick the icon and the map value as the number of icons.
 */
package com.brivalio.hdsec.grade;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeUtils {
	/**
	 * Each key is a tier name plus a level from 1 to 5; the value is the number of icons to draw.
	 */
	public static Map<String, Integer> map=new HashMap<String, Integer>();
	static{
		map.put("copper1", 1);
		map.put("copper2", 2);
		map.put("copper3", 3);
		map.put("copper4", 4);
		map.put("copper5", 5);
		
		
		map.put("gold1", 1);
		map.put("gold2", 2);
		map.put("gold3", 3);
		map.put("gold4", 4);
		map.put("gold5", 5);
		

		map.put("silver1", 1);
		map.put("silver2", 2);
		map.put("silver3", 3);
		map.put("silver4", 4);
		map.put("silver5", 5);
	}
	public static void addGrade(Context context,LinearLayout gradeLL,String dj) {
		// dj must be a key of the map, because the value is unboxed straight into an int.
		int djcount = GradeUtils.map.get(dj);
		// For example, "silver3" skips the copper branch and adds three 57×57 pixel grade_2 icons;
		// copper icons are 46×47. Icons are appended to whatever gradeLL already holds.
		if(dj.startsWith("copper")){
			for (int i = 0; i <djcount; i++) {
				ImageView iv=new ImageView(context);
				   iv.setScaleType(ImageView.ScaleType.FIT_XY);
				   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(46, 47);
				   params.leftMargin=5;
				   iv.setLayoutParams(params);
				   iv.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.grade_3));
				   gradeLL.addView(iv);
			}
		}else if(dj.startsWith("silver")){
			for (int i = 0; i <djcount; i++) {
				ImageView iv=new ImageView(context);
				   iv.setScaleType(ImageView.ScaleType.FIT_XY);
				   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(57, 57);
				   params.leftMargin=5;
				   iv.setLayoutParams(params);
				   iv.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.grade_2));
				   gradeLL.addView(iv);
			}
		}else if(dj.startsWith("gold")){
			for (int i = 0; i <djcount; i++) {
				ImageView iv=new ImageView(context);
				   iv.setScaleType(ImageView.ScaleType.FIT_XY);
				   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(57, 57);
				   params.leftMargin=5;
				   iv.setLayoutParams(params);
				   iv.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.grade_1));
				   gradeLL.addView(iv);
			}
		}
	}
	
	
	
	/**
	 * Sorts the list in place with the highest "sequence" first, so 2, 10, 5 becomes 10, 5, 2.
	 * Each value must parse as an integer, or parseInt throws.
	 */
	public static  void listSort(List<Map<String, String>> resultList) throws Exception{
		//从大到小
		Collections.sort(resultList, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				Integer s1 = Integer.parseInt(o1.get("sequence"));
				Integer s2 = Integer.parseInt(o2.get("sequence"));
				return s2.compareTo(s1); 
			}
		});	
	}
}
