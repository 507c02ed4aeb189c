/*
 * Builds and shows modal dialogs from inflated layouts: confirm/cancel prompts, single-button
 * notices, a list of named phone numbers, and a swipeable photo viewer. Each show method inflates
 * a layout, wires its buttons, sets it as full-size content and calls show(). Button clicks go
 * through onClick, which dismisses the dialog and then reports true or false to the
 * MyDialogCallback held in mCallback. Each later show call replaces that field, so one instance
 * serves one callback at a time. The photo viewer that supports removal keeps its page views and
 * adapter in fields that its menu handler edits in place, and it reports each removed index to
 * PhotoDialogCallback.
 */
package com.brivalio.hdsec.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Shared by the text dialog variants and read only in onClick. Each show call that takes a
	 * callback replaces it, and a null value makes the buttons just dismiss.
	 */
	private MyDialogCallback mCallback;
	private PhotoDialogCallback mPhotoCallback;
	/**
	 * Pages of the removable photo viewer. The same list object is handed to its adapter, so
	 * removing from it here changes what the adapter reports.
	 */
	private List<View> photoViews;
	/**
	 * Adapter of the removable photo viewer. The menu handler removes pages only while this and
	 * photoViews are both non-null.
	 */
	private MyPhotoPageAdapter myPhotoPageAdapter;
	Context context;

	public MyDialog(Context context) {
		// Without an explicit theme, the loading_dialog style is used.
		super(context, R.style.loading_dialog);
		this.context=context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	public void showDialog(String title,final String msg,MyDialogCallback callback){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		// The back key and outside taps cannot close the dialog. Only the two buttons, routed
		// through onClick, dismiss it.
		setCancelable(false);
		// MATCH_PARENT on both axes makes the inflated layout fill the dialog window. Every show
		// method uses the same pair.
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Shows a view built by the caller, unchanged. It sets neither a callback nor cancelable, so
	 * both keep whatever an earlier call on this instance left.
	 */
	public void showDialog(View v){
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Same as the two-button prompt, but the confirm and cancel captions come from the caller.
	 */
	public void showDialog(String title,final String msg,String btn1Text,String btn2Txt,MyDialogCallback callback){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null); 
		Button btn1 = v.findViewById(R.id.btn_confirm);
		btn1.setText(btn1Text);
		btn1.setOnClickListener(this);
		Button btn2 = v.findViewById(R.id.btn_cancel);
		btn2.setText(btn2Txt);
		btn2.setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * layoutId must contain btn_confirm, btn_cancel, tv_title and tv_msg, because each is looked
	 * up and used without a null check. A CharSequence message lets styled text through.
	 */
	public void showDialog(String title,final CharSequence msg,MyDialogCallback callback,int layoutId){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(layoutId, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	public void showDialog(String title, final Spanned msg, MyDialogCallback callback, int layoutId, boolean flagGray) {
		mCallback = callback;
		View v = LayoutInflater.from(context).inflate(layoutId, null);
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		Button btnCancel = v.findViewById(R.id.btn_cancel);
		// With flagGray, the cancel button is disabled and recolored and the view with id line is
		// hidden. The button keeps its listener, but a disabled view delivers no clicks, so only
		// confirm can close the dialog.
		if(flagGray){
			v.findViewById(R.id.line).setVisibility(View.GONE);
			btnCancel.setEnabled(false);
			btnCancel.setBackgroundColor(context.getResources().getColor(R.color.breach_order_04_color));
		}
		btnCancel.setOnClickListener(this);
		((TextView) v.findViewById(R.id.tv_title)).setText(title);
		((TextView) v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Single-button variant: only btn_confirm is wired, so layoutId need not contain a cancel
	 * button. A null btnText keeps the caption from the layout.
	 */
	public void showDialog(String title,final String msg,MyDialogCallback callback,int layoutId,String btnText){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(layoutId, null); 
		Button btn = v.findViewById(R.id.btn_confirm);
		btn.setOnClickListener(this);
		if(btnText!=null)
			btn.setText(btnText);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	public void showDialog(String title,String msg,MyDialogCallback callback,boolean flag){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		// With flag false, the cancel button is removed from the layout (GONE), so confirm is the
		// only way out. With flag true, cancel is wired to report false.
		if(flag){
			v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}else{
			v.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		}
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * 通用的对话框
	 * @param title
	 * @param msg
	 * @param callback
	 */
	public void showSimpleDialog(String title,CharSequence msg,MyDialogCallback callback){
		// Uses the list layout with a centered message and one confirm button, which reports true.
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_list_dialog, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setGravity(Gravity.CENTER);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * 通用的对话框2(有关闭按钮)
	 * @param title
	 * @param msg
	 * @param callback
	 */
	public void showSimpleDialogWithClose(String title,String msg,MyDialogCallback callback){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_list_dialog2, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setGravity(Gravity.CENTER);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		// The close icon dismisses directly without calling mCallback, so the caller is not told
		// when the user closes the dialog this way.
		v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Like the first showSimpleDialog, but the confirm caption comes from the caller.
	 */
	public void showSimpleDialog(String title,final String msg,String btnText,MyDialogCallback callback){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_list_dialog, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setGravity(Gravity.CENTER);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		((Button)v.findViewById(R.id.btn_confirm)).setText(btnText);
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Close-icon variant with a caller-set confirm caption. The icon again dismisses without any
	 * callback.
	 */
	public void showSimpleDialogWithClose(String title,final String msg,String btnText,MyDialogCallback callback){
		this.mCallback = callback;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_list_dialog2, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setGravity(Gravity.CENTER);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		((Button)v.findViewById(R.id.btn_confirm)).setText(btnText);
		v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Each list entry is read as a name at index 0 and a number at index 1. Every array therefore
	 * needs at least two elements, or an ArrayIndexOutOfBoundsException is thrown. An empty list
	 * shows only the title and message, left-aligned.
	 */
	public void showNumberDialog(String title,String msg,List<String[]> list,MyDialogCallback callback){
		this.mCallback = callback;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_list_dialog, null); 
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.tv_title)).setText(title);
		((TextView)v.findViewById(R.id.tv_msg)).setGravity(Gravity.LEFT);
		((TextView)v.findViewById(R.id.tv_msg)).setText(msg);
		LinearLayout llytNumber = v.findViewById(R.id.llyt_number);
		// Clears any children declared inside llyt_number, so the rows come only from list.
		llytNumber.removeAllViews();
		for(int i=0,j=list.size();i<j;i++){
			View item = inflater.inflate(R.layout.layout_list_dialog_item, null); 
			TextView tvName = item.findViewById(R.id.tv_name);
			TextView tvNumber = item.findViewById(R.id.tv_number);
			tvName.setText(list.get(i)[0]);
			tvNumber.setText(list.get(i)[1]);
			llytNumber.addView(item);
			// The number is stored as the call icon's tag, so the shared mItemClickListener can
			// dial it without knowing which row was tapped.
			item.findViewById(R.id.iv_call).setTag(list.get(i)[1]);
			item.findViewById(R.id.iv_call).setOnClickListener(mItemClickListener);
		}
		setCancelable(false);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
	}
	
	/**
	 * Dials the tag of the tapped icon. The +"" conversion turns a missing tag into the text
	 * "null".
	 */
	private android.view.View.OnClickListener mItemClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommonUtils.dialPhone(v.getTag()+"");
		}
	};

	@Override
	public void onClick(View view) {
		// Only btn_confirm and btn_cancel are handled. dismiss runs first, so the dialog is
		// already closed when the callback runs. Confirm reports true and cancel reports false;
		// with a null mCallback the click only dismisses.
		switch (view.getId()) {
		case R.id.btn_confirm:
			dismiss();
			if(mCallback!=null)
				mCallback.onClick(true);
			break;
		case R.id.btn_cancel:
			dismiss();
			if(mCallback!=null)
				mCallback.onClick(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives true for confirm and false for cancel.
	 */
	public static interface MyDialogCallback{
		public void onClick(boolean confirm);
	}

	/**
	 * Receives the pager position of the photo removed through the menu icon, before the page list
	 * is changed.
	 */
	public static interface PhotoDialogCallback{
		public void onRemove(int index);
	}
	
	private boolean showHead = true;
	/**
	 * 显示照片
	 * @param photos
	 * @param selected
	 * @param isLocal  false 网络图片  true 本地图片
	 */
	public void showPhotoDialog(List<String> photos,int selected,boolean isLocal){
		// Read-only viewer: the page list is a local variable and the adapter is not stored in the
		// fields, so nothing can remove pages, and the menu icon is hidden. The header shows
		// position+1 over the count; for example, selected 0 of 3 photos gives 1/3. onPageSelected
		// rewrites it on each swipe.
		View v = LayoutInflater.from(context).inflate(R.layout.layout_photo_dialog, null); 
		final List<View> photoViews = new ArrayList<View>();
			v.findViewById(R.id.rlyt_head).setVisibility(View.VISIBLE);
			v.findViewById(R.id.iv_menu).setVisibility(View.GONE);
			v.findViewById(R.id.llyt_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		for(int i=0,j=photos.size();i<j;i++){
			View mView = LayoutInflater.from(context).inflate(R.layout.layout_photoview, null);
			PhotoView mPhotoView = mView.findViewById(R.id.photoview);
			String url;
				if(isLocal)
					url = "file:///"+photos.get(i);
				else
					url = photos.get(i);
			LogUtil.logInfo(getClass(),"url:"+url);
			MyImageLoader.getInstance().displayImage(url,mPhotoView,R.mipmap.ic_launcher);
			photoViews.add(mView);
		}
		
		((TextView)v.findViewById(R.id.title)).setText((selected+1)+"/"+photos.size());
		
		((ViewPager)v.findViewById(R.id.viewpager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((TextView)v.findViewById(R.id.title)).setText((arg0+1)+"/"+photos.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		((ViewPager)v.findViewById(R.id.viewpager)).setAdapter(new MyPhotoPageAdapter(photoViews));
		((ViewPager)v.findViewById(R.id.viewpager)).setCurrentItem(selected);
		
		
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
		// After show(), the window width is set to the full display width. context must be a
		// BaseActivity for this cast to succeed.
		WindowManager windowManager = ((BaseActivity)context).getWindowManager();  
		Display display = windowManager.getDefaultDisplay();  
		WindowManager.LayoutParams lp2 = getWindow().getAttributes();
		lp2.width = display.getWidth();
		getWindow().setAttributes(lp2);
	}
	
	/**
	 * 显示照片
	 * @param photos  文件路径
	 * @param position  默认选中项
	 */
	public void showPhotoDialog(List<String> photos,int position,PhotoDialogCallback callback){
		mPhotoCallback = callback;
		showHead = true;
		final View v = LayoutInflater.from(context).inflate(R.layout.layout_photo_dialog, null);
		v.findViewById(R.id.rlyt_head).setVisibility(View.VISIBLE);
		
		v.findViewById(R.id.llyt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		v.findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current position is read at tap time, and the callback receives it before
				// the page list changes.
				final int mPosition = ((ViewPager)v.findViewById(R.id.viewpager)).getCurrentItem();
							if(mPhotoCallback!=null)
								mPhotoCallback.onRemove(mPosition);
							// Removing the last page dismisses the viewer. Otherwise a fresh
							// adapter is set, because getItemPosition keeps the default
							// POSITION_UNCHANGED and notifyDataSetChanged alone would not drop the
							// removed page. The pager then moves to the page before the removed
							// one, or to 0. For example, removing index 2 of 3 shows index 1
							// titled 2/2, and removing index 0 of 3 shows index 0 titled 1/2.
							if(photoViews!=null&&myPhotoPageAdapter!=null){
								photoViews.remove(mPosition);
								if(photoViews.size()<=0){
									dismiss();
								}else{
									myPhotoPageAdapter = new MyPhotoPageAdapter(photoViews);
									((ViewPager)v.findViewById(R.id.viewpager)).setAdapter(myPhotoPageAdapter);
									if((mPosition-1)<0){
										((ViewPager)v.findViewById(R.id.viewpager)).setCurrentItem(0);
									}else{
										((ViewPager)v.findViewById(R.id.viewpager)).setCurrentItem(mPosition-1);
									}
									((TextView)v.findViewById(R.id.title)).setText((((ViewPager)v.findViewById(R.id.viewpager)).getCurrentItem()+1)+"/"+photoViews.size());
								}
							}
			}
		});
		((TextView)v.findViewById(R.id.title)).setText((position+1)+"/"+photos.size());
		
		photoViews = new ArrayList<View>();
		myPhotoPageAdapter = new MyPhotoPageAdapter(photoViews);
		((ViewPager)v.findViewById(R.id.viewpager)).setAdapter(myPhotoPageAdapter);
		for(int i=0,j=photos.size();i<j;i++){
			View mView = LayoutInflater.from(context).inflate(R.layout.layout_photoview, null);
			PhotoView mPhotoView = mView.findViewById(R.id.photoview);
			MyImageLoader.getInstance().displayImage("file:///"+photos.get(i),mPhotoView,R.mipmap.ic_launcher);
			photoViews.add(mView);
		}
		// The adapter was attached while the list was still empty. ViewPager requires
		// notifyDataSetChanged whenever the count changes under an attached adapter, so this call
		// must follow the loop.
		myPhotoPageAdapter.notifyDataSetChanged();
		
		((ViewPager)v.findViewById(R.id.viewpager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((TextView)v.findViewById(R.id.title)).setText((arg0+1)+"/"+photos.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		((ViewPager)v.findViewById(R.id.viewpager)).setCurrentItem(position);
		
		
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(v, lp);
		show();
		WindowManager windowManager = ((BaseActivity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp2 = getWindow().getAttributes();
		lp2.width = display.getWidth();
		getWindow().setAttributes(lp2);
	}
	private static final int MSG_CLICK_PHOTO_DIALOG = 201;  //触发点击图片dialog判断

	private long downTime = 0;
	/**
	 * Bound to the Looper of the thread that creates the dialog. MSG_CLICK_PHOTO_DIALOG only logs,
	 * and other message codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLICK_PHOTO_DIALOG:
				LogUtil.logInfo(getClass(),"click");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves pages straight from a shared list of views and uses each view itself as its page key.
	 */
	private class MyPhotoPageAdapter extends PagerAdapter {
		
		private List<View> photoViews;

		public MyPhotoPageAdapter(List<View> photoViews) {
			this.photoViews = photoViews;
		}
		
		@Override
		public int getCount() {
			return photoViews.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The index check skips positions no longer in the list, which happens after a removal
			// shrinks it.
			if(position<photoViews.size()&&position>=0)
				((ViewPager)container).removeView(photoViews.get(position));
		}

		/**
		 * The view is removed before it is added, so a view still attached from an earlier
		 * instantiation is not added a second time, which addView would reject.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).removeView(photoViews.get(position));
			((ViewPager)container).addView(photoViews.get(position));
			return photoViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches when the key returned by instantiateItem is this same view.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
}
