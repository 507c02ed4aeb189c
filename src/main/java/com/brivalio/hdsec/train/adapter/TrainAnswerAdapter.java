/*
 * Shows each answered question of a result review as a list row with a type badge, title, note and
 * a collapsible answer section. Question type "4" (fill-in) gets a nested TrainCTItemAdapter2
 * built from semicolon-separated answers. Type "5" (short answer) shows the user's text in an
 * EditText. Every other type gets a nested ChoiceOptionAdapter built from the user's answer
 * characters. Open rows are kept in expandedIds by item id so their state survives view recycling,
 * and the reply button reports the row position to the listener set through setLisetener.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.bean.TrainCTBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class TrainAnswerAdapter extends BaseAdapter {

	private List<TrainCTBean.DataEntity> items;
	/**
	 * Ids of rows whose answer section is open. getView reads this to restore state on recycled
	 * views, and the toggle click adds or removes the id.
	 */
	private List<String> expandedIds = new ArrayList<>();
	private OnItemToggleListener listener;

	public TrainAnswerAdapter(List<TrainCTBean.DataEntity> list) {
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listitem_train_answer, null);

		final TrainCTBean.DataEntity item = (TrainCTBean.DataEntity) getItem(position);

		final ListView optionsListView = ViewFinder.findCachedView(convertView, R.id.lv_train_options);

		final TextView toggleTextView = ViewFinder.findCachedView(convertView, R.id.tv_toggle); // 全部解析或者收起解析

		final ImageView toggleIconView = ViewFinder.findCachedView(convertView, R.id.tv_toggle_delegate);// 全部解析或者收起解析的图标

		// 作答
		final TextView rightAnswerTextView = ViewFinder.findCachedView(convertView, R.id.tv_content2);

		final TextView rightAnswerTextView2 = ViewFinder.findCachedView(convertView, R.id.tv_content4);

		final TextView noteTextView = ViewFinder.findCachedView(convertView, R.id.tv_content3);

		final TextView noteLabelTextView = ViewFinder.findCachedView(convertView, R.id.tv_content3_delegate);
		final TextView userScore = ViewFinder.findCachedView(convertView, R.id.tv_userScore);// 人工阅卷得分
		final EditText edUserAnswer = ViewFinder.findCachedView(convertView, R.id.ed_userAnswer); //简答类型答案
		final RelativeLayout answerLayout = ViewFinder.findCachedView(convertView, R.id.layout_answer);
		final LinearLayout questionItemLayout = ViewFinder.findCachedView(convertView, R.id.layout_question_item);

		final TextView typeTextView = ViewFinder.findCachedView(convertView, R.id.tv_type);

		final TextView titleTextView = ViewFinder.findCachedView(convertView, R.id.tv_title);

		((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content3)).setText(item.note);

		// For fill-in and short-answer types, the top answer text is cleared and the correct
		// answer and the manual score are shown instead; other types show the user's own answer
		// and hide both.
		if ("4".equals(item.questionType) || "5".equals(item.questionType)){

			rightAnswerTextView.setText("");

			//解析
			rightAnswerTextView2.setVisibility(View.VISIBLE);
			rightAnswerTextView2.setText(item.answer);

			userScore.setVisibility(View.VISIBLE);
			// e.g. a userScore of 8 gives "人工阅卷得分：8分".
			userScore.setText(String.format("人工阅卷得分：%s分", item.userScore));

		}else{
			userScore.setVisibility(View.GONE);

			String text = item.userAnswer;
			// A null or empty user answer is displayed as empty text.
			rightAnswerTextView.setText("" + (CommonUtils.isEmptyOrNull(text) ? "" : text));
			rightAnswerTextView2.setVisibility(View.GONE);
		}

		noteLabelTextView.setVisibility(View.VISIBLE);
		noteTextView.setVisibility(View.VISIBLE);
		noteTextView.setText(CommonUtils.isEmptyOrNull(item.note) ? "--" : item.note);

		if (item == null)
			return convertView;

		// 题目类型(4.填空题 5.简答题)
		switch (item.questionType) {
		case "1":
			typeTextView.setText("单");
			typeTextView.setBackgroundColor(0xFF92B4E6);
			break;
		case "2":
			typeTextView.setText("多");
			typeTextView.setBackgroundColor(0xFF97D5D6);
			break;
		case "3":
			typeTextView.setText("判");
			typeTextView.setBackgroundColor(0xFFFFB400);
			break;
		case "4":// 填空题
			typeTextView.setText("填");
			typeTextView.setBackgroundColor(0xFF26CC4C);
			break;
		case "5":// 简答题
			typeTextView.setText("问");
			typeTextView.setBackgroundColor(0xFFF0C006);
			break;
		}
		titleTextView.setText(item.name);

		// Holds the user's answer split into parts in the form the nested adapter for this
		// question type expects.
		List<String> tempUserAnswerList = new ArrayList<>();
		if(!"4".equals(item.questionType)){
			if (!"5".equals(item.questionType)) // 选择题
			{
				String userAnswers = item.userAnswer;

				if (userAnswers != null) {
					// Each character is one chosen option, e.g. "AB" gives ["A", "B"];
					// ChoiceOptionAdapter matches these against the option numbers.
					char[] temp = userAnswers.toCharArray();
					if (temp != null && temp.length > 0)
						for (char c : temp)
							tempUserAnswerList.add(String.valueOf(c));
				}

				optionsListView.setAdapter(new ChoiceOptionAdapter(item.questionOptions, item.answer, tempUserAnswerList));
			}
			else
			{
				edUserAnswer.setText(CommonUtils.isEmptyOrNull(item.userAnswer) ? "" : item.userAnswer);
			}

		}else{

			// Fill-in answers are split on ";", e.g. "x;y" gives ["x", "y"], and are passed with
			// answerCount parsed as an int.
			String[] userAnswers = item.userAnswer == null ? null : item.userAnswer.split(";");

			if (!CommonUtils.isEmptyOrNull(item.userAnswer))
				if (userAnswers != null)
					tempUserAnswerList.addAll(java.util.Arrays.asList(userAnswers));

			optionsListView.setAdapter(new TrainCTItemAdapter2(Integer.parseInt(item.answerCount),tempUserAnswerList));
		}

		// When the row is open, short answers show answerLayout and hide the options list, while
		// all other types show the list and hide answerLayout.
		if (expandedIds.contains(item.id)) {
			if("4".equals(item.questionType)){
				optionsListView.setVisibility(View.VISIBLE);
				answerLayout.setVisibility(View.GONE);
			}
			else if("5".equals(item.questionType)){
				optionsListView.setVisibility(View.GONE);
				answerLayout.setVisibility(View.VISIBLE);
			}
			else{
				optionsListView.setVisibility(View.VISIBLE);
				answerLayout.setVisibility(View.GONE);
			}

			questionItemLayout.setVisibility(View.VISIBLE);
			toggleTextView.setText("点击收起答案");
			toggleIconView.setImageResource(R.mipmap.ic_train_ct_top);
		} else {
			questionItemLayout.setVisibility(View.GONE);
			toggleTextView.setText("点击查看答案");
			toggleIconView.setImageResource(R.mipmap.ic_train_ct_bottom);
		}

		ViewFinder.findCachedView(convertView,R.id.layout_toggle_ct_answer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click decides its direction from the current visibility, not from
				// expandedIds; the two stay in step because each bind sets the visibility from
				// expandedIds.
				if (questionItemLayout.getVisibility() == View.VISIBLE) {
					expandedIds.remove(item.id);
					questionItemLayout.setVisibility(View.GONE);
					toggleTextView.setText("点击查看答案");
					toggleIconView.setImageResource(R.mipmap.ic_train_ct_bottom);
				} else {
					expandedIds.add(item.id);
					if("4".equals(item.questionType)){
						optionsListView.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
					}
					else if("5".equals(item.questionType)){
						optionsListView.setVisibility(View.GONE);
						answerLayout.setVisibility(View.VISIBLE);
					}
					else{
						optionsListView.setVisibility(View.VISIBLE);
						answerLayout.setVisibility(View.GONE);
					}

					questionItemLayout.setVisibility(View.VISIBLE);
					toggleTextView.setText("点击收起答案");
					toggleIconView.setImageResource(R.mipmap.ic_train_ct_top);
				}
			}
		});

		// Passes the position captured at bind time; nothing happens when no listener has been
		// set.
		ViewFinder.findCachedView(convertView, R.id.tv_item_reply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemToggle(position);
				}
			}
		});


		return convertView;
	}

	public interface OnItemToggleListener{
		void onItemToggle(int position);
	}

	/**
	 * Replaces any earlier listener; passing null turns reply callbacks off.
	 */
	public void setLisetener(OnItemToggleListener l){
		this.listener = l;
	}
}
