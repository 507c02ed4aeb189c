/*
 * Decides how many level icons to show and of which tier, and appends them to a horizontal row; it
 * also sorts record maps by their "sequence" value. addLevelIcons reads the shared static
 * levelMap, so levelName must be one of its keys. The tier comes from the name's prefix and the
 * count from its trailing digit's mapped value.
 */
package com.brivalio.hdsec.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelIconUtils {
    /**
     * Keys are a tier name plus a digit from 1 to 5, and each value equals that digit, which
     * becomes the icon count.
     */
    public static Map<String,Integer> levelMap = new HashMap<String, Integer>();
    static {
        levelMap.put("copper1",1);
        levelMap.put("copper2",2);
        levelMap.put("copper3",3);
        levelMap.put("copper4",4);
        levelMap.put("copper5",5);
        levelMap.put("gold1",1);
        levelMap.put("gold2",2);
        levelMap.put("gold3",3);
        levelMap.put("gold4",4);
        levelMap.put("gold5",5);
        levelMap.put("silver1",1);
        levelMap.put("silver2",2);
        levelMap.put("silver3",3);
        levelMap.put("silver4",4);
        levelMap.put("silver5",5);

    }


    public static  void addLevelIcons(Context context, LinearLayout userLevel,String levelName){
        // A name missing from the map yields null, and unboxing it throws NullPointerException
        // here, before any view is added.
        int iconCount = levelMap.get(levelName);
        // Icons are appended after any children the layout already has, so calling this twice on
        // one layout shows both sets. For example, "silver3" adds three 57x57 silver icons.
        if(levelName.startsWith("copper")){
            for(int i=0;i<iconCount;i++){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Sizes and margins are in pixels: copper icons are 46x47, while silver and gold
                // icons are 57x57, each with a 5-pixel left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(46, 47);
                params.leftMargin=5;
                imageView.setLayoutParams(params);
                // The bitmap is decoded again for every icon, inside the loop.
                Bitmap bmp=CommonUtils.decodeRawBitmap(context, R.drawable.level_icon_copper);
                imageView.setImageBitmap(bmp);
                userLevel.addView(imageView);
            }
        }else if(levelName.startsWith("silver")){
            for(int i=0;i<iconCount;i++){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(57, 57);
                params.leftMargin=5;
                imageView.setLayoutParams(params);
                Bitmap bmp=CommonUtils.decodeRawBitmap(context, R.drawable.level_icon_sliver);
                imageView.setImageBitmap(bmp);
                userLevel.addView(imageView);
            }
        }else  if(levelName.startsWith("gold")){
            for(int i=0;i<iconCount;i++){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(57, 57);
                params.leftMargin=5;
                imageView.setLayoutParams(params);
                Bitmap bmp=CommonUtils.decodeRawBitmap(context, R.drawable.level_icon_gold);
                imageView.setImageBitmap(bmp);
                userLevel.addView(imageView);
            }
        }

    }


    /**
     * Sorts the list in place by the integer "sequence" entry, largest first. For example,
     * sequences 2, 7 and 5 end up ordered 7, 5, 2.
     */
    public static void sortBySequence(List<Map<String,String>> lists) throws Exception{
        Collections.sort(lists, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> arg0, Map<String, String> arg1) {
                // A missing or non-numeric sequence makes parseInt throw NumberFormatException,
                // which escapes from Collections.sort.
                Integer lowSequence=Integer.parseInt(arg0.get("sequence"));
                Integer highSequence=Integer.parseInt(arg1.get("sequence"));
                if(lowSequence < highSequence){
                    return 1;//降序
                }else if(lowSequence > highSequence){
                    return -1;
                }else {
                    return 0;
                }
            }
        });

    }
}
