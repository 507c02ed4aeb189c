/*
 * Binds exam, practice and survey entries (catFlag "1", "0", "2") into item_exam_list rows and
 * runs a per-second countdown for exams. On the first bind of an exam, its seconds until start and
 * until end are stored under its id. A Handler on the creating thread's looper then subtracts one
 * from those counts every second and redraws the list. Each later getView reads the new counts to
 * enable the entry button, hide the waiting bar or call onCountdownFinished. Clicks go to the
 * ExamItemListener given to setListener, and stopCountdown removes the pending tick.
 */
package com.brivalio.hdsec.train.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.bean.TrainNXExamBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamListAdapter extends BaseAdapter {

    private List<TrainNXExamBean.DataEntity> items;
    //开始时间
    private Map<String, Long> startCountdowns = new HashMap<>();
    //结束时间
    private Map<String, Long> endCountdowns = new HashMap<>();
    /**
     * Each tick subtracts one from every id in startCountdowns and from the same id in
     * endCountdowns. An exam more than ten minutes from its start at bind has only an end entry,
     * so its counts are not ticked. The handler reposts itself, so it keeps running until
     * stopCountdown removes the queued message.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (String key : startCountdowns.keySet()) {
                startCountdowns.put(key, startCountdowns.get(key) - 1);
                endCountdowns.put(key, endCountdowns.get(key) - 1);
            }
            notifyDataSetChanged();
            // Clearing queued what-0 messages before reposting leaves exactly one tick pending, so
            // the count drops by one per second and not faster.
            countdownHandler.removeMessages(0);
            Message message = countdownHandler.obtainMessage();
            message.what = 0;
            countdownHandler.sendMessageDelayed(message, 1000);
        }
    };

    /**
     * onCountdownFinished receives the row position when an exam's end count reads zero during a
     * bind. onClick receives the position of a row whose click passes its category's check.
     */
    public interface ExamItemListener {
        void onCountdownFinished(int position);

        void onClick(int position);
    }

    private ExamItemListener listener;

    public ExamListAdapter(List<TrainNXExamBean.DataEntity> items) {
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_list, null);
        // A position past the list size returns the view unbound instead of letting items.get
        // throw.
        if (position >= items.size())
            return convertView;
        final TrainNXExamBean.DataEntity entity = items.get(position);
        TextView tvType = ViewFinder.findCachedView(convertView, R.id.item_exam_list_type);
        // Status bar, credit and money are reset first because a recycled row may come from
        // another category; each branch then turns on what it needs.
        ViewFinder.findCachedView(convertView, R.id.item_exam_list_statusbar).setVisibility(View.VISIBLE);
        ViewFinder.findCachedView(convertView, R.id.item_exam_list_credit).setVisibility(View.GONE);
        ViewFinder.findCachedView(convertView, R.id.item_exam_list_money).setVisibility(View.GONE);
        // A catFlag other than "1", "0" or "2" skips all three branches. Only the title and brief
        // are then bound, and the other views keep the state of a recycled row.
        if ("1".equals(entity.catFlag)) {//练考
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setEnabled(false);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_waiting).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_doing).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setBackgroundResource(R.drawable.bt_room_green);
            tvType.setText("【考】");
            tvType.setTextColor(0xfff25e5e);
            // Both offsets are differences of the numeric time strings, treated as milliseconds:
            // 600000 below means ten minutes, and /1000 turns them into the seconds the handler
            // ticks. Long.parseLong throws NumberFormatException on a null or non-numeric time.
            long startTime = Long.parseLong(entity.startTime) - Long.parseLong(entity.curTime);
            long endTime = Long.parseLong(entity.endTime) - Long.parseLong(entity.curTime);
            if ("1".equals(entity.isRecord)) {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_credit).setVisibility(View.VISIBLE);//设置学分栏显示
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_credit)).setText(String.format("总学分：%s分",
                        CommonUtils.formatDecimal(entity.totalCredits, "0.##")));
            } else {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_credit).setVisibility(View.GONE);//隐藏学分栏
            }
            if ("1".equals(entity.isRedPacket)) {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_money).setVisibility(View.VISIBLE);//显示金额
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_money)).setText(String.format("总赏金：%s元",
                        CommonUtils.formatTwoDecimals(entity.amount)));
            } else {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_money).setVisibility(View.GONE);//不显示金额
            }
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_used_time))
                    .setText(String.format("时长：%s分", entity.allTime / 60));
            // Seconds are stored only on the first bind of an id. Rebinding, or a changed curTime,
            // never resets a running count, and entries that share an id share one countdown.
            if (endCountdowns.get(entity.id) == null) {
                endCountdowns.put(entity.id, endTime / 1000);
            }
            long endCountDown = endCountdowns.get(entity.id);
            // Only an exact zero calls back, and it does so on every bind while the value stays
            // zero. Because ticks only decrease, a count that starts negative never triggers it.
            if (endCountDown == 0) {//时间到了回调
                if (listener != null)
                    listener.onCountdownFinished(position);
            }
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_time)).setText(String.format("考试时间：%s -- %s",
                    entity.startTimeFmt, entity.endTimeFmt));
            // Example: a start 20 minutes away gives 1200000 > 600000, so the button stays
            // disabled and no start entry is stored. A start 5 minutes away gives 300000 and
            // stores 300; after 300 ticks the button is enabled and the waiting bar hidden.
            if (startTime > 600000) {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setEnabled(false);
            }
            else {
                // Binding any exam within ten minutes of start starts the one-second ticker if no
                // tick is queued; it then runs until stopCountdown.
                if (!countdownHandler.hasMessages(0)) {
                    Message message = countdownHandler.obtainMessage();
                    message.what = 0;
                    countdownHandler.sendMessageDelayed(message, 1000);
                }
                if (startCountdowns.get(entity.id) == null) {
                    startCountdowns.put(entity.id, startTime / 1000);
                }
                long countdown = startCountdowns.get(entity.id);
                // Zero or below means the start has passed. This includes exams already under way
                // at first bind, whose stored value is negative.
                if (countdown <= 0) {//倒计时结束
                    ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setEnabled(true);
                    ViewFinder.findCachedView(convertView, R.id.item_exam_list_statusbar).setVisibility(View.GONE);
                }
            }
            convertView.setOnClickListener(v -> {
                // Only an exam with a stored start count at or below zero reaches the listener. An
                // exam that was more than ten minutes away when bound has no entry and always gets
                // the not-started dialog.
                if (startCountdowns.get(entity.id) != null && startCountdowns.get(entity.id) <= 0) {
                    if (listener != null)
                        listener.onClick(position);
                } else {
                    new HdsecDialog(parent.getContext()).showMessageDialog("提示",
                            (CharSequence) "同学！你的考试还暂未开始，请在考试开始后，由此进入参加考试",
                            (HdsecDialog.ResultListener) null);
                }
            });
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_status).setVisibility(View.GONE);
            if (entity.counts == 0)//为0时不显示
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.GONE);
            else {
                ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.VISIBLE);
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief)).setText("总题数：" + entity.counts);
            }
        } else if ("0".equals(entity.catFlag)) {//练习
            // Practice rows always enable the button and pass every click straight to the
            // listener.
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_waiting).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_doing).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_status).setVisibility(View.VISIBLE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_category)).setText("类别：" + entity.catName);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_status)).setText("浏览次数：" + entity.readNum);
            tvType.setText("【练】");
            tvType.setTextColor(0xff29a6df);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setEnabled(true);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setBackgroundColor(0xff29a6df);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_time)).setText("发布时间：" + entity.createTimeFmt);
            convertView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onClick(position);
            });
        } else if ("2".equals(entity.catFlag)) {//调研
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_waiting).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_doing).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_status).setVisibility(View.GONE);
            tvType.setText("【调】");
            tvType.setTextColor(0xffff9f2c);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setEnabled(true);
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_do).setBackgroundColor(0xffff9f2c);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_time)).setText(String.format("有效期至：%s -- %s", entity.startTimeFmt, entity.endTimeFmt));
            convertView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onClick(position);
            });
            // This listener replaces the one set just above. Survey clicks therefore reach the
            // listener only while status is "0"; otherwise they show the time-not-reached dialog.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(entity.status)) {//时间到了
                        if (listener != null)
                            listener.onClick(position);
                    } else
                        new HdsecDialog(parent.getContext()).showMessageDialog("提示",
                                (CharSequence) "同学！时间未到，不能进入问卷！",
                                (HdsecDialog.ResultListener) null);
                }
            });
        }
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_title)).setText(entity.name);
        // Brief is hidden again for every category, so whatever the exam branch set is overridden.
        // It is shown only when counts is positive or totalCredits parses as a positive decimal;
        // counts 20 alone shows 总题数：20.
        ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.GONE);
        // With both values the text shows the question count followed by the credits.
        if (entity.counts > 0 && CommonUtils.isDecimal(entity.totalCredits) && Float.parseFloat(entity.totalCredits) > 0) {//显示总题数和学分
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.VISIBLE);//显示简介
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief)).setText(String.format("%s 总学分：%s分",
                    "总题数：" + entity.counts, CommonUtils.formatDecimal(entity.totalCredits, "#.##")));
        } else if (entity.counts > 0) {//显示总题数
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.VISIBLE);//显示简介
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief)).setText("总题数：" + entity.counts);
        } else if (CommonUtils.isDecimal(entity.totalCredits) && Float.parseFloat(entity.totalCredits) > 0) {//显示学分
            ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief).setVisibility(View.VISIBLE);//显示简介
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_brief)).setText(String.format("总学分：%s分",
                    CommonUtils.formatDecimal(entity.totalCredits, "#.##")));
        }
        return convertView;
    }

    /**
     * With no listener, clicks and end callbacks do nothing, though the not-started and survey
     * dialogs still appear.
     */
    public void setListener(ExamItemListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the counts where they are. The next bind of an exam within ten minutes of its start
     * queues a new tick and resumes from the stored values.
     */
    public void stopCountdown() {
        countdownHandler.removeMessages(0);
    }
}
