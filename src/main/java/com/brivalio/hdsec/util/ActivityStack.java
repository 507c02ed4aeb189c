/*
 * Keeps a static, app-wide list of live activities so that code anywhere can finish one of them,
 * check for the home screen, or close everything. Callers must register each activity with
 * addActivity and unregister it with removeActivity. Otherwise the list keeps references to
 * finished activities.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;

import com.brivalio.hdsec.App;
import com.brivalio.main.HomeActivity;

import java.util.LinkedList;

public class ActivityStack {

    private static LinkedList<Activity> activities=new LinkedList<Activity>();

    public static void addActivity(Activity activity){
        activities.add(activity);
    }

    public static void removeActivity(Activity activity){
        activities.remove(activity);
    }

    /**
     * Matches on the exact class name, so subclasses don't match. Only the first matching instance
     * in list order is finished and removed.
     */
    public static void finishActivity(Class clazz){
        for(int i=0;i<activities.size();i++){
            if(clazz.getName().equals(activities.get(i).getClass().getName())){
                activities.get(i).finish();
                activities.remove(i);
                break;
            }
        }
    }

    /**
     * 判断栈中是否存在首页
     */
    public static boolean hasHomeActivity(){
        for(int i=0;i<activities.size();i++){
            // instanceof also counts subclasses of HomeActivity, unlike the exact-name match in
            // finishActivity.
            if(activities.get(i) instanceof HomeActivity){
                return true;
            }
        }
        return false;
    }

    public static void finishAll(){
        App.getInstance().exiting = false;
        // Drains the list from the front. Activities that are already finishing are dropped
        // without a second finish call.
        while(activities.size()!=0){
            Activity activity = activities.poll();
            if(!activity.isFinishing()) {
                activity.finish();
            }
        }
    }



}
