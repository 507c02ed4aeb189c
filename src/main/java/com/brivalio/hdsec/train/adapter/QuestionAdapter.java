/*
 * Builds every question row in code, without reusing convertView: a vertical container holding the
 * question text, a block of option rows with radio or checkbox icons, and, depending on
 * displayMode, a strip showing the answer. Selection state lives on the Questions.Options objects
 * in their check flag. Each getView stores the newly created icon and text views back onto those
 * options, which lets a click handler reach the icons of sibling options. Type "1" behaves as
 * single choice and clears the other options on a tap, while any other type toggles options one by
 * one. The private helpers create the layouts and the styled text and image views that getView
 * assembles.
 */
package com.brivalio.hdsec.train.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import com.brivalio.hdsec.bean.Questions;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

/**
 * 题目列表适配器
 */
public class QuestionAdapter extends BaseAdapter {

	private Activity activity;
	private List<Questions> questions;
	/**
	 * Chooses the trailing answer strip: 0 shows it only for certain user_status values, 1 shows
	 * nothing, 2 and 3 always show it, and any other value shows nothing.
	 */
	private int displayMode = 0;
	/**
	 * Overwritten at the start of each getView, so it only refers to the row being built at that
	 * moment.
	 */
	Questions currentItem = null;

	public QuestionAdapter(Activity activity, List<Questions> questions,
			int displayMode) {
		super();
		this.activity = activity;
		this.questions = questions;
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh view tree is built on each call. That is why option.imageView and
		// option.textView are reassigned below every time a row is drawn.
		LinearLayout ll_container = createLayout(LinearLayout.VERTICAL);

		ll_container.setBackgroundColor(activity.getResources().getColor(
				R.color.white));
		
		currentItem = questions.get(position);
		
		//题目文字
		ll_container.addView(createTextViewWithMargin(currentItem.order_index + ""+currentItem.name, 15));
		
		//题目选项
		if(currentItem.question_type.equals("1")){//单选项
			
			final List<Questions.Options>  options = currentItem.options;
			
			// An empty option list adds no option block at all, leaving only the question text and
			// any answer strip.
			if(options.size() != 0){
				
				LinearLayout ll_checkitem = createLayout(LinearLayout.VERTICAL);
				LayoutParams ll_checkitem_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_checkitem_lp.bottomMargin = 10;
				ll_checkitem_lp.topMargin = 10;
				ll_checkitem.setLayoutParams(ll_checkitem_lp);
				
				for(final Questions.Options option:options){
					
					LinearLayout ll_checkitem_sub = createLayout(LinearLayout.HORIZONTAL);
					LayoutParams ll_checkitem_sub_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_checkitem_sub_lp.bottomMargin = 5;
					ll_checkitem_sub_lp.topMargin = 5;
					ll_checkitem_sub.setLayoutParams(ll_checkitem_sub_lp);
					ll_checkitem_sub.setGravity(Gravity.TOP);
					
					// Storing the views on the shared option model lets the handlers below update
					// sibling icons; they always point at the most recently built row for that
					// question.
					option.imageView = createImageView();
					option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.trainradiofalse));
					option.textView = createTextView(option.option_no + "" + option.option_content);
					
					ll_checkitem_sub.addView(option.imageView);
					ll_checkitem_sub.addView(option.textView);
					
					ll_checkitem.addView(ll_checkitem_sub);
					
					// A click handler is attached only when enable is false; options with enable
					// true are drawn but do not react to taps.
					if(!option.enable){
						ll_checkitem_sub.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Resets every option's flag and icon before marking the tapped
								// one, so after any tap exactly one option of the question is
								// checked.
								for(Questions.Options op:options){
									op.check = false;
									op.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.trainradiofalse));
								}
								option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.trainradiotrue));
								option.check = true;
							}
						});
					}
					
					// Rows are first drawn unchecked, so options already marked check get their
					// checked icon restored here after a rebuild.
					if(option.check)
						option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.trainradiotrue));
				}

				ll_container.addView(ll_checkitem);
			}
			
		}
		else{//多选项
			
			final List<Questions.Options>  options = currentItem.options;
			
			if(options.size() != 0){
				
				LinearLayout ll_checkitem = createLayout(LinearLayout.VERTICAL);
				LayoutParams ll_checkitem_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_checkitem_lp.bottomMargin = 10;
				ll_checkitem_lp.topMargin = 10;
				ll_checkitem.setLayoutParams(ll_checkitem_lp);
				
				for(final Questions.Options option:options){
					
					LinearLayout ll_checkitem_sub = createLayout(LinearLayout.HORIZONTAL);
					LayoutParams ll_checkitem_sub_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_checkitem_sub_lp.bottomMargin = 5;
					ll_checkitem_sub_lp.topMargin = 5;
					ll_checkitem_sub.setLayoutParams(ll_checkitem_sub_lp);
					ll_checkitem_sub.setGravity(Gravity.TOP);
					
					option.imageView = createImageView();
					option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.traincheckboxfalse));
					option.textView = createTextView(option.option_no + "" + option.option_content);
					
					ll_checkitem_sub.addView(option.imageView);
					ll_checkitem_sub.addView(option.textView);
					
					ll_checkitem.addView(ll_checkitem_sub);
					
					if(!option.enable){
						ll_checkitem_sub.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Checkbox behaviour flips only this option's flag and icon and
								// leaves the other options as they are.
								if(option.check){
									option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.traincheckboxfalse));
									option.check = false;
								}
								else{
									option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.traincheckboxtrue));
									option.check = true;
								}
							}
						});
					}
					
					if(option.check)
						option.imageView.setImageBitmap(CommonUtils.decodeRawBitmap(activity, R.mipmap.traincheckboxtrue));
				}

				ll_container.addView(ll_checkitem);
			}
		}
		
		if(displayMode == 0){
			
			// In mode 0 the answer strip appears only when user_status is "displayRate" or
			// "notTakeTheTest".
			if(currentItem.user_status.equals("displayRate") || currentItem.user_status.equals("notTakeTheTest")){
				
				LinearLayout ll = createLayout(LinearLayout.HORIZONTAL);
				ll.setBackgroundColor(activity.getResources().getColor(R.color.question_rate_row_bg));
				
				LayoutParams ll_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The strip height is set as 105 raw pixels, while the text padding next to it is
				// converted from dp.
				ll_lp.height = 105;
				ll.setLayoutParams(ll_lp);
				
				TextView textView = createTextView(currentItem.answer + "");
				textView.setPadding(CommonUtils.dpToPx(activity, 20), 0, 0, 0);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				
				ll.addView(textView);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				
				ll_container.addView(ll);
			}
		}
		else if(displayMode == 1){
			//空
		}
		else if(displayMode == 2){
			
			// Modes 2 and 3 build the same strip as mode 0, but without checking user_status.
			LinearLayout ll = createLayout(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(activity.getResources().getColor(R.color.question_rate_row_bg));
			
			LayoutParams ll_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_lp.height = 105;
			ll.setLayoutParams(ll_lp);

			TextView textView = createTextView(currentItem.answer + "");
			textView.setPadding(CommonUtils.dpToPx(activity, 20), 0, 0, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			ll.addView(textView);
			ll.setGravity(Gravity.CENTER_VERTICAL);

			ll_container.addView(ll);
		}
		else if(displayMode == 3){
			
			LinearLayout ll = createLayout(LinearLayout.HORIZONTAL);
			ll.setBackgroundColor(activity.getResources().getColor(R.color.question_rate_row_bg));
			
			LayoutParams ll_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_lp.height = 105;
			ll.setLayoutParams(ll_lp);
			
			TextView textView = createTextView(currentItem.answer + "");
			textView.setPadding(CommonUtils.dpToPx(activity, 20), 0, 0, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			ll.addView(textView);
			ll.setGravity(Gravity.CENTER_VERTICAL);

			ll_container.addView(ll);
		}

		return ll_container;
	}
	
	/**
	 * 创建正方形的ImageView
	 */
	private ImageView createImageView(){
		ImageView imageView = new ImageView(activity);
		// A 20dp by 20dp square with a 30dp left margin; FIT_XY stretches the decoded bitmap to
		// fill that square.
		LayoutParams lp = new LayoutParams(CommonUtils.dpToPx(activity, 20), CommonUtils.dpToPx(activity, 20));
		lp.leftMargin = CommonUtils.dpToPx(activity, 30);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	
	private LinearLayout createLayout(int orientation){
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(orientation);
		return layout;
	}

	/**
	 * leftMargin is given in dp and converted here; the text also gets 18dp padding on the left,
	 * top and right and none at the bottom.
	 */
	private TextView createTextViewWithMargin(String text,int leftMargin){
		TextView textView = new TextView(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = CommonUtils.dpToPx(activity, leftMargin);
		textView.setPadding(CommonUtils.dpToPx(activity, 18), CommonUtils.dpToPx(activity, 18), CommonUtils.dpToPx(activity, 18), 0);
		textView.setLayoutParams(lp);
		textView.setText(text);
		textView.setTextColor(activity.getResources().getColor(R.color.question_rate_row_text));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return textView;
	}

	/**
	 * Same color and 14sp size as createTextViewWithMargin, but with a fixed 18dp left margin and
	 * no padding.
	 */
	private TextView createTextView(String text){
		TextView textView = new TextView(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = CommonUtils.dpToPx(activity, 18);
		textView.setLayoutParams(lp);
		textView.setText(text);
		textView.setTextColor(activity.getResources().getColor(R.color.question_rate_row_text));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return textView;
	}
}
