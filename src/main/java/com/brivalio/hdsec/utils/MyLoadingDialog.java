/*
 * Shows a non-cancelable loading overlay built from the loading_view part of its layout, with no
 * dimming or blur behind it. It starts loading_animation on loading_img whenever window focus
 * changes. A touch at or below both computed thresholds is consumed and finishes the host
 * activity, unless that activity is the home activity class named in the code.
 */
package com.brivalio.hdsec.utils;

import com.brivalio.hdsec.util.DisplayUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brivalio.hdsec.R;

/**
 * 请选用一下方法调用自定义dialog
 *  mLoadingDialog = new MyLoadingDialog(this,R.style.loading_dialog);
 *  mLoadingDialog.show();
 *  mLoadingDialog.dismiss();
 *  
 *
 */
public class MyLoadingDialog extends Dialog {
	
	private LinearLayout layout;
	private Context context;
	/**
	 * 
	 * @param context
	 * @param theme R.style.loading_dialog
	 */
	public MyLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		init(context);
	}

	public MyLoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context=context;
		init(context);
	}

	private void init(Context context){
		// Only the loading_view subtree becomes the content view, not the inflated root.
		layout = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null).findViewById(R.id.loading_view);
		setCancelable(false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(layout,lp);
		// Clearing both flags keeps the screen behind undimmed and unblurred, whatever the theme
		// sets.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	
	/**
	 * Runs both when focus is gained and when it is lost, restarting the animation each time.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (layout == null) {
			return;
		} else {
			ImageView spaceshipImage = layout.findViewById(R.id.loading_img);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		}
	}
   @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	   // The touch is consumed only when its x and y are both at or below these thresholds, each
	   // being dp2px(20) minus a fixed offset. All other touches go to the default dispatch.
	   int x = DisplayUtil.dp2px(20) - 250;
   	int y = DisplayUtil.dp2px(20) - 490;
       if(ev.getX()<=x && ev.getY()<=y){
    	   // context must be an Activity for the cast. The home activity, matched by class name,
    	   // is never finished here.
    	   if(!"com.brivalio.main.HomeActivity".equals(context.getClass().getName())){
    		   ((Activity)context).finish();
    	   }
           return true;
		}
       return super.dispatchTouchEvent(ev);
	}
}
