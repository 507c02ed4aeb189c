/*
 * Renders the options of one choice question as list rows and colors each one by checking its
 * optionNo against the correct-answer characters and the user's selected answers. The constructor
 * splits the answer string into one-character strings and collects the option image URLs up front,
 * so getView only has to do membership lookups. Option images load through Glide at a scaled size.
 * Tapping an image opens a gallery over all collected URLs, starting at that image.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainCTBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题选项的adapter
 */
public class ChoiceOptionAdapter extends BaseAdapter {

	/**
	 * One entry per character of the correct answer, e.g. "AC" becomes ["A", "C"]; an option
	 * counts as correct when its optionNo equals one of these.
	 */
	private List<String> answerChars = new ArrayList<String>();

	/**
	 * Filled from userAnswers at construction; getView only reads it.
	 */
	private List<String> selectedAnswers = new ArrayList<String>();

	/**
	 * Image URLs of only those options that have one, in option order, used as the gallery list;
	 * gallery indices can therefore differ from option positions when some options have no image.
	 */
	List<String> imageUrls = new ArrayList<>();

	private List<TrainCTBean.OptionsEntity> options;

	public ChoiceOptionAdapter(List<TrainCTBean.OptionsEntity> options2,
			String answer, List<String> userAnswers) {
		this.options = options2;
		this.selectedAnswers.clear();
		this.selectedAnswers.addAll(userAnswers);

		answerChars.clear();
		for (char c : answer.toCharArray()) {
			answerChars.add(String.valueOf(c));
		}


		imageUrls.clear();
		for (int j = 0; j < options2.size(); j++) {
			TrainCTBean.OptionsEntity item = options2.get(j);
			String imgUrl = item.imgUrl;
			// Null or empty URLs are skipped so the gallery never contains blank entries.
			if(!CommonUtils.isEmptyOrNull(imgUrl)){
				imageUrls.add(imgUrl);
			}

		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listitem_exam_option, null);

		TrainCTBean.OptionsEntity item = (TrainCTBean.OptionsEntity) getItem(position);
		((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_content))).
		setText(item.optionNo + "" + item.optionContent);

		// Four display states: selected and correct, selected and wrong, not selected but correct
		// (drawn like a correct pick so the missed answer is visible), and neither. Every branch
		// sets both background and text color, because convertView may be a recycled row still
		// showing another state.
		if (selectedAnswers.contains(item.optionNo)) {// 已选中
			if (answerChars.contains(item.optionNo)) {// 对
				ViewFinder.findCachedView(convertView, R.id.layout_item_checkoption).
						setBackgroundResource(R.mipmap.ic_train_exam_correct2);
				((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content))
						.setTextColor(0xFF53C5C0);
			} else {// 错
				ViewFinder.findCachedView(convertView, R.id.layout_item_checkoption)
						.setBackgroundResource(R.mipmap.ic_train_exam_wrong);
				((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content))
						.setTextColor(0xFFEF605E);
			}
		} else {
			if (answerChars.contains(item.optionNo)) // 未选中但为正确答案
			{
				ViewFinder.findCachedView(convertView,R.id.layout_item_checkoption)
						.setBackgroundResource(R.mipmap.ic_train_exam_correct2);
				((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content))
						.setTextColor(0xFF53C5C0);
			} else {
				ViewFinder.findCachedView(convertView,R.id.layout_item_checkoption)
						.setBackgroundResource(R.drawable.option_single_normal);
				((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content))
						.setTextColor(0xFF3C3C3C);
			}
		}

		//选项图片
		ImageView optionImageView = ViewFinder.findCachedView(convertView, R.id.iv_content_option_pic);
		if(CommonUtils.isEmptyOrNull(item.imgUrl))
		{
			optionImageView.setVisibility(View.GONE);
			// Clearing the listener stops a recycled row without an image from keeping the click
			// handler of the row it last showed.
			optionImageView.setOnClickListener(null);
		}
		else
		{
			optionImageView.setVisibility(View.VISIBLE);

			// Appends an imageView2 resize query with width and height both dp2px(90), then
			// prefixes the server URL; e.g. if dp2px(90) returned 270, "a.png" becomes
			// "a.png?imageView2/0/w/270/h/270" before the prefix.
			String imageViewUrl = CommonUtils.prependServerUrl(String.format("%s?imageView2/0/w/%s/h/%s", item.imgUrl, DisplayUtil.dp2px(90.0F), DisplayUtil.dp2px(90.0F)));
			Glide.with(parent.getContext())
					.load(imageViewUrl)
					.dontAnimate()
					.error(R.mipmap.ic_launcher)
					.into(optionImageView);

			optionImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HdsecDialog dialog = new HdsecDialog(parent.getContext(), R.style.imgDialog);
					// indexOf returns the first match, so if two options share the same image URL
					// the gallery opens at the earlier one.
					dialog.showImageGallery(imageUrls, imageUrls.indexOf(item.imgUrl), false);
				}
			});
		}

		return convertView;
	}
}
