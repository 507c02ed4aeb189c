/*
 * Shows a store's name and address in a full-screen translucent dialog that closes when the user
 * touches outside its content panel. Callers fill in the text with update, which returns the
 * dialog for chaining.
 */
package com.brivalio.main.addresslist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivalio.hdsec.R;

/**
 * StoreInfoDialog 门店信息
 * 
 * 
 */
public class StoreInfoDialog extends Dialog{

	private TextView mName;
	private TextView mAddress;
	private View mRoot;
	
	public StoreInfoDialog(Context context) {
		super(context, R.style.public_translucent_dialog_style);
		init();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x= event.getX();
		float y= event.getY();
		// Any touch outside mRoot's left, right, top or bottom bounds dismisses the dialog. For
		// example, with left 40 and right 680, a touch at x 20 closes it.
		if( x < mRoot.getLeft() || x > mRoot.getRight() || y < mRoot.getTop() || y > mRoot.getBottom() ){
			this.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	private void init() {
		setContentView(R.layout.main_dialog_store_detail);
		Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen, so touches beside the panel fall inside the window and are
        // judged by the bounds check in onTouchEvent.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;  //高度
        window.setAttributes(lp);
		// mRoot is looked up after setContentView, because onTouchEvent reads its bounds.
		mRoot = findViewById(R.id.dialog_store_root);
		mName = findViewById(R.id.dialog_store_name_tv);
		mAddress = findViewById(R.id.dialog_store_address_tv);
		setCanceledOnTouchOutside(true);
		
	}
	
	
	/**
	 * Shows the store's name and address.
	 */
	public StoreInfoDialog update( String name , String address) {
		mName.setText(name);
		mAddress.setText(address);
		return this;
	}

	
}
