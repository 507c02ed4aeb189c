/*
 * Shows a non-cancelable loading overlay like MyLoadingDialog that also displays a progress
 * message. setMessage can be called before or after show: the text is kept in tipMessage and
 * written to the view. The overlay clears dimming and blur and restarts the loading animation on
 * each focus change. A touch at or below both computed thresholds finishes the host activity.
 */
package com.brivalio.hdsec.utils;

import com.brivalio.hdsec.util.DisplayUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brivalio.hdsec.R;

public class MyLoadingDialog2 extends Dialog {
	
	LinearLayout layout;
	TextView tipTextView;	// 显示进度信息
	String tipMessage = "";	// 进度消息，默认""
	Context context;
	
	public MyLoadingDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init(context);
	}
	
	/**
	 * Stores the text and updates the view if it exists. init sets tipTextView in the constructor,
	 * so later calls take effect at once.
	 */
	public void setMessage(String msg) {
		this.tipMessage = msg;
		if (tipTextView != null) {
			tipTextView.setText(tipMessage);
		}
	}
	
	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog2, null); 
		layout = v.findViewById(R.id.loading_view);
		tipTextView = v.findViewById(R.id.loading_tipTextView);
		// tipMessage still holds its empty initial value here, because the constructor calls init
		// before any setMessage can run.
		tipTextView.setText(tipMessage);
		setCancelable(false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(layout,lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	@Override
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
	   // Unlike MyLoadingDialog, a matching touch finishes the host Activity with no exception for
	   // any class. context must be an Activity for the cast.
	   int x = DisplayUtil.dp2px(20) - 250;
   	int y = DisplayUtil.dp2px(20) - 490;
       if(ev.getX()<=x && ev.getY()<=y){
    	   ((Activity)context).finish();
           return true;
		}
       return super.dispatchTouchEvent(ev);
	}
}
