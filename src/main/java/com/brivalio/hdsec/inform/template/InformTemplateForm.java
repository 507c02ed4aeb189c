/*
 * Turns an already inflated notice form into a submittable notice: it finds the fields under a
 * root view, fills them from an existing notice when one is given, validates them by template, and
 * posts them to the server. The ones digit of mode picks the template and decides which fields are
 * checked and sent. The tens digit decides whether the notice id is sent and which failure message
 * is shown. Submission can pass through an asynchronous location lookup and then a date-then-time
 * dialog for a scheduled publish time. The flags pushNow and isDraft are stored on the object so
 * those later callbacks can read them. Recipients arrive from outside through setSelectedUsers or
 * loadSelectedUsers.
 */
package com.brivalio.hdsec.inform.template;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.EnterpriseItemBean;
import com.brivalio.hdsec.bean.EnterpriseListBean;
import com.brivalio.hdsec.bean.EnterpriseItemBean.DataBean.MessageUsersBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.inform.InformSelectActivity;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.LocationTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Owns no layout of its own; every cast of the context assumes a BaseActivity, and the server
 * callbacks further assume an InformMainActivity.
 */
public class InformTemplateForm implements View.OnClickListener{
     // 模式：0通用，1签到模板，2日程模板，3活动模板
    public int mode = 0;
    /**
     * Replaced as a whole by setSelectedUsers; its size decides the recipient check in submitForm
     * and whether userStr is sent.
     */
    private List<User> selectedUsers = new ArrayList<>();
    private Context context;
    /**
     * Set only from the data bean passed to the constructor, and sent as "id" only when the tens
     * digit of mode is 1 or 2.
     */
    public String noticeId;

    /**
     * Some template layouts lack the time rows, so these can be null; bindListeners null-checks
     * them before attaching clicks.
     */
    private LinearLayout startTimeLayout, endTimeLayout, selectUsersLayout;

    private TextView startTimeText, endTimeText, selectedUsersText, compereNameText, saveDraftButton,
    publishButton;

    private EditText titleEdit, contentEdit, detailAddressEdit;
    /**
     * When present and filled in, submission waits for its location callback before publishing.
     */
    private LocationTextView locationText;

    /**
     * The first icon opens recent sign-in addresses (source 0) and the second opens recent detail
     * addresses (source 1).
     */
    private ImageView recordIconFirst, recordIconSecond;

    /**
     * Both picker dialogs are created lazily on first use and then reused for the start and the
     * end field, with pickerTarget choosing which field receives the result.
     */
    private TimePickerDialog timePicker;
    private DatePickerDialog datePicker;
    /**
     * Captured right after the date dialog is built, before any cap is applied, so picking an end
     * time can lift the cap that start-time picking sets.
     */
    private long defaultMaxDate;
    /**
     * Built only for the sign-in template (ones digit 1); showRecentRecords relies on it and on
     * recordAdapter existing.
     */
    private PopupWindow recordPopup;
    private ArrayAdapter<String> recordAdapter;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<String> recentRecords = new ArrayList<>();

    // 最近记录点的源。0:地址 1:详细地址
    private int recordSource = 0;

    // 是否定时发布。如为true，则在表单校验完后需要选择定时发布的时间。
    private boolean pushNow = false;

    // 选择时间时的目标。0：开始时间  1：结束时间
    private int pickerTarget = -1;

    // 上次选择的开始、结束时间。
    private int[] startTimeValues, endTimeValues;

    // 是否保存草稿。默认否。
    private boolean isDraft = false;

    // 编辑时传入的通知数据
    private EnterpriseListBean.DataBean noticeData;

    // 定时发布的时间
    private String pushTimeText = "";

    /**
     * Set by the host; while it is false, both the draft and the publish buttons only show an
     * alert.
     */
    public boolean hasPublishPermission = false;

    /**
     * findViews must run before bindListeners and fillFormFromData, since both dereference the
     * looked-up views.
     */
    public InformTemplateForm(View rootView, Context context, int mode,
                              EnterpriseListBean.DataBean dataBean) {
        this.rootView = rootView;
        this.context = context;
        this.mode = mode;
        findViews();
        bindListeners();
        if (dataBean != null) {
            noticeId = dataBean.id;
            this.noticeData = dataBean;
            // Prefilled times go only into the text views, not startTimeValues or endTimeValues,
            // so the pickers still open on the current time until the user picks one.
            fillFormFromData();
        }

        // Only the sign-in template gets the recent-records popup, which matches the only template
        // that shows the record icons and saves addresses after a successful publish.
        if (this.mode % 10 == 1) showRecordPopup();
    }

    /**
     * Branches on the bean's templateType string rather than on mode, and expects server times of
     * at least 16 characters; for example, "yyyy-MM-dd HH:mm:ss" is cut to "yyyy-MM-dd HH:mm", the
     * pattern submitForm parses.
     */
    private void fillFormFromData() {
        titleEdit.setText(noticeData.headLine == null ? "" : noticeData.headLine);
        contentEdit.setText(noticeData.content == null ? "" : noticeData.content);
        // The general template has only a title and content, which are already set above.
        if ("1000".equals(noticeData.templateType)) {           // 泛用模板
        } else if ("1001".equals(noticeData.templateType)) {    // 签到模板
            startTimeText.setText(noticeData.noticeTime == null ? "" :
                    noticeData.noticeTime.substring(0, 16));
            locationText.setText(noticeData.signAddress == null ? "" :
                    noticeData.signAddress);
            detailAddressEdit.setText(noticeData.address == null ? "" :
                    noticeData.address);
            compereNameText.setText(noticeData.compereName == null ? "" :
                    noticeData.compereName);
        } else if ("1002".equals(noticeData.templateType)) {    // 日程模板
            startTimeText.setText(noticeData.startTime == null ? "" :
                    noticeData.startTime.substring(0, 16));
            endTimeText.setText(noticeData.endTime == null ? "" :
                    noticeData.endTime.substring(0, 16));
            compereNameText.setText(noticeData.compereName == null ? "" :
                    noticeData.compereName);
        } else if ("1003".equals(noticeData.templateType)) {    // 活动模板
            startTimeText.setText(noticeData.startTime == null ? "" :
                    noticeData.startTime.substring(0, 16));
            detailAddressEdit.setText(noticeData.address == null ? "" :
                    noticeData.address);
            compereNameText.setText(noticeData.compereName == null ? "" :
                    noticeData.compereName);
        }
    }

    /**
     * Builds the popup at a fixed 250dp by 250dp; showRecentRecords later resizes its height to
     * fit the records.
     */
    private void showRecordPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_meetting_record, null);
        recordPopup = new PopupWindow(view, DisplayUtil.dp2px(250), DisplayUtil.dp2px(250));
        ListView listView = view.findViewById(R.id.listview);
        recordAdapter = new ArrayAdapter<>(context, R.layout.item_meetting_record,
                R.id.tv_record_item, recentRecords);
        listView.setAdapter(recordAdapter);
        // Writes the tapped record into the location field or the detail-address field, depending
        // on which icon last opened the list.
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (recordSource == 0)
                locationText.setText(recentRecords.get(i));
            else detailAddressEdit.setText(recentRecords.get(i));
            recordPopup.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view12 -> recordPopup.dismiss());
        // Restores full window opacity, undoing the 0.5 dimming applied when the popup is shown.
        recordPopup.setOnDismissListener(() -> setWindowAlpha(1f));
        // A non-null background together with outside touchability lets a tap outside the popup
        // dismiss it.
        recordPopup.setBackgroundDrawable(new BitmapDrawable());
        recordPopup.setOutsideTouchable(true);
    }

    private void bindListeners() {
        selectUsersLayout.setOnClickListener(this);
        saveDraftButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        if (startTimeLayout != null) startTimeLayout.setOnClickListener(this);
        if (endTimeLayout != null) endTimeLayout.setOnClickListener(this);
        if (recordIconFirst != null) recordIconFirst.setOnClickListener(this);
        if (recordIconSecond != null) recordIconSecond.setOnClickListener(this);

        // The listener resumes a submission that submitForm paused for geolocation: pushNow sends
        // it to the publish-time dialogs, otherwise it publishes at once with the located
        // coordinates.
        if (locationText != null) {
            locationText.setListener(new LocationTextView.LocationListener() {
                @Override
                public void onLocation(double longitude, double latitude, String address) {
                    if (pushNow) {
                        ((BaseActivity)getContext()).dismissLoading();
                        pickPushTime(longitude, latitude, address);
                    }
                    else publish(longitude, latitude, address, "");
                }

                // On failure the submission simply stops, and the user must press the button
                // again.
                @Override
                public void onFail() {
                    ((BaseActivity)getContext()).dismissLoading();
                    ((BaseActivity)getContext()).alert("位置获取失败，请重新输入");
                }
            });
        }
    }

    private View rootView;

    @Override
    public void onClick(View v) {
        // Dispatches on view id because this one listener is attached to every clickable view
        // found in findViews.
        switch (v.getId()) {
        case R.id.ll_time_start: // 开始时间点击
            showDateTimePicker(0);
            break;
        case R.id.ll_time_end: // 结束时间点击
            showDateTimePicker(1);
            break;
        // Passes false for both flags, so the full required-field checks apply and the request
        // goes out without a push time.
        case R.id.tv_save_draft:
            if (hasPublishPermission)
                submitForm(false, false);
            else ((BaseActivity)getContext()).alert("您尚未获得发布权限，请联系公司管理员为您开通权限！");
            break;
        case R.id.tv_publish: // 发布
            // isPush true sends a valid form through pickPushTime, so the user must choose a
            // future publish time before anything is posted.
            if (hasPublishPermission)
                submitForm(false, true);
            else ((BaseActivity)getContext()).alert("您尚未获得发布权限，请联系公司管理员为您开通权限！");
            break;
        case R.id.ll_choose_group:
            // Passes the ids already chosen so the selection screen can start from them; its
            // result, request code 102, is delivered to the host activity rather than to this
            // class.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < selectedUsers.size(); i++)
                list.add(selectedUsers.get(i).getUserId());
            Intent intent = new Intent(getContext(), InformSelectActivity.class);
            intent.putStringArrayListExtra("ids", list);
            ((BaseActivity)getContext()).startActivityForResult(intent, 102);
            break;
        case R.id.iv_icon_record_first:
            showRecentRecords(0);
            break;
        case R.id.iv_icon_record_second:
            showRecentRecords(1);
            break;
        }
    }

    /**
     * An id missing from the current layout yields null; only the time rows, record icons,
     * location field and compere field are null-checked later, and the remaining views are assumed
     * present.
     */
    private void findViews() {
        startTimeLayout = rootView.findViewById(R.id.ll_time_start);
        startTimeText = rootView.findViewById(R.id.tv_time_start);

        endTimeLayout = rootView.findViewById(R.id.ll_time_end);
        endTimeText = rootView.findViewById(R.id.tv_time_end);
        titleEdit = rootView.findViewById(R.id.et_title);
        contentEdit = rootView.findViewById(R.id.et_content);
        selectUsersLayout = rootView.findViewById(R.id.ll_choose_group);
        selectedUsersText = rootView.findViewById(R.id.tv_selected_group);
        locationText = rootView.findViewById(R.id.et_address);
        detailAddressEdit = rootView.findViewById(R.id.et_detail_address);
        compereNameText = rootView.findViewById(R.id.tv_compere);
        saveDraftButton = rootView.findViewById(R.id.tv_save_draft);
        publishButton = rootView.findViewById(R.id.tv_publish);
        recordIconFirst = rootView.findViewById(R.id.iv_icon_record_first);
        recordIconSecond = rootView.findViewById(R.id.iv_icon_record_second);
    }

    // 显示日期、时间选择框时的默认值
    private int[] getPickerDefaults() {
        // Returns {year, zero-based month, day, hour, minute}; stored values keep a one-based
        // month, so 1 is subtracted, e.g. a stored month of 3 returns 2, which the pickers read as
        // March.
        int y = 0, mon = 0, d = 0, h = 0, min = 0;
        // Falls back to the current moment when the target field has never been picked in this
        // session.
        if ((pickerTarget == 0 && startTimeValues == null) ||
                (pickerTarget == 1 && endTimeValues == null)) {
            Calendar calendar = Calendar.getInstance();
            y = calendar.get(Calendar.YEAR);
            mon = calendar.get(Calendar.MONTH);
            d = calendar.get(Calendar.DAY_OF_MONTH);
            h = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        } else {
            if (pickerTarget == 0) {
                y = startTimeValues[0];
                mon = startTimeValues[1] - 1;
                d = startTimeValues[2];
                h = startTimeValues[3];
                min = startTimeValues[4];
            } else if (pickerTarget == 1) {
                y = endTimeValues[0];
                mon = endTimeValues[1] - 1;
                d = endTimeValues[2];
                h = endTimeValues[3];
                min = endTimeValues[4];
            }
        }
        return new int[] {y, mon, d, h, min};
    }

    /**
     * Tag 0 reads recent sign-in addresses and tag 1 recent detail addresses from PrefStore; with
     * none saved it shows a toast and opens no popup.
     */
    private void showRecentRecords(int tag) {
        recordSource = tag;
        recentRecords.clear();
        recentRecords.addAll(PrefStore.getInstance().getMettingAddresses(tag));
        if (recentRecords.size() <= 0) {
            ToastUtil.getInstance().showToast("无最近操作记录");
            return;
        }
        recordAdapter.notifyDataSetChanged();
        // Height is (records + 2) rows of 35dp plus 2px per gap between records; for example, 3
        // records give dp2px(175) + 4.
        int deltaHeight = recentRecords.size() > 1 ? (recentRecords.size() - 1) * 2 : 0;
        recordPopup.setHeight(DisplayUtil.dp2px((recentRecords.size() + 2) * 35) + deltaHeight);
        // Dims the activity while the popup is open; the dismiss listener set in showRecordPopup
        // resets it.
        setWindowAlpha(0.5f);
        recordPopup.setFocusable(true);
        recordPopup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The time callback reads the date back from the shared date dialog's widget and writes to
     * whichever field this.pickerTarget names at that moment, since the single dialog outlives the
     * parameter of the call that created it.
     */
    private void showDateTimePicker(int pickerTarget) {
        this.pickerTarget = pickerTarget;
        if (datePicker == null) {
            // Choosing a date always leads straight to the time dialog; only the time callback
            // stores a value.
            datePicker = new DatePickerDialog(getContext(), ((datePickerpicker, year, month, day) -> {
                // Created once with the defaults of the first call; later calls only move its time
                // to the current defaults.
                if  (timePicker == null)
                timePicker = new TimePickerDialog(getContext(),
                        (timePicker, hour, minute) -> {
                            if (this.pickerTarget == 0) {
                                // Stores a one-based month, so it can be displayed directly and
                                // getPickerDefaults must subtract 1.
                                startTimeValues = new int[] {datePicker.getDatePicker().getYear(),
                                        datePicker.getDatePicker().getMonth() + 1,
                                        datePicker.getDatePicker().getDayOfMonth(),
                                        hour,
                                        minute};
                                // Zero-pads each part below 10, so month 3, day 5, hour 9 and
                                // minute 7 become "y-03-05 09:07", the pattern submitForm parses.
                                startTimeText.setText(String.format("%s-%s-%s %s:%s",
                                        startTimeValues[0],
                                        startTimeValues[1] >= 10 ? startTimeValues[1] : "0" + startTimeValues[1],
                                        startTimeValues[2] >= 10 ? startTimeValues[2] : "0" + startTimeValues[2],
                                        startTimeValues[3] >= 10 ? startTimeValues[3] : "0" + startTimeValues[3],
                                        startTimeValues[4] >= 10 ? startTimeValues[4] : "0" + startTimeValues[4]));
                            } else if (this.pickerTarget == 1) {
                                endTimeValues = new int[] {datePicker.getDatePicker().getYear(),
                                        datePicker.getDatePicker().getMonth() + 1,
                                        datePicker.getDatePicker().getDayOfMonth(),
                                        hour,
                                        minute};
                                endTimeText.setText(String.format("%s-%s-%s %s:%s",
                                        endTimeValues[0],
                                        endTimeValues[1] >= 10 ? endTimeValues[1] : "0" + endTimeValues[1],
                                        endTimeValues[2] >= 10 ? endTimeValues[2] : "0" + endTimeValues[2],
                                        endTimeValues[3] >= 10 ? endTimeValues[3] : "0" + endTimeValues[3],
                                        endTimeValues[4] >= 10 ? endTimeValues[4] : "0" + endTimeValues[4]));
                            }
                        }, getPickerDefaults()[3], getPickerDefaults()[4], true);
                else timePicker.updateTime(getPickerDefaults()[3], getPickerDefaults()[4]);
                timePicker.show();
            }), getPickerDefaults()[0], getPickerDefaults()[1], getPickerDefaults()[2]);
            // Read before any setMaxDate call, so it holds the widget's own default upper limit.
            defaultMaxDate = datePicker.getDatePicker().getMaxDate();
        } else {
            datePicker.updateDate(getPickerDefaults()[0], getPickerDefaults()[1], getPickerDefaults()[2]);
        }

        // Start times are limited to today onward, and to no later than the chosen end time when
        // one exists.
        if (pickerTarget == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

            if (endTimeText != null &&
                    !CommonUtils.isEmptyOrNull(endTimeText.getText().toString())) {
                // 已选结束时间时，开始日期不能晚于结束时间
                long endTime = 0;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    endTime = sdf.parse(endTimeText.getText().toString()).getTime();
                } catch (ParseException e) {}
                datePicker.getDatePicker().setMaxDate(endTime);
            }

        } else {
            // Lifts any cap set while picking a start time, then keeps the end on or after the
            // chosen start.
            datePicker.getDatePicker().setMaxDate(defaultMaxDate);
            // 已选开始时间时，结束日期不能早于开始时间
            if (!CommonUtils.isEmptyOrNull(startTimeText.getText().toString())) {
                long startTime = 0;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    startTime = sdf.parse(startTimeText.getText().toString()).getTime();
                } catch (ParseException e) {}
                datePicker.getDatePicker().setMinDate(startTime);
            }
        }

        // Only the date dialog is shown here; its callback opens the time dialog.
        datePicker.show();
    }

    // 提交表单
    public void submitForm(boolean isDraft, boolean isPush) {
        // Stored in fields because the location listener and the server callbacks read them after
        // this method has returned.
        pushNow = isPush;
        this.isDraft = isDraft;
        // Checks run in a fixed order and stop at the first failure with a single alert; every
        // missing-field check is skipped when isDraft is true.
        if (CommonUtils.isEmptyOrNull(titleEdit.getText().toString()) && !this.isDraft) {    // 标题为空
            alertMissing("标题", false); return;
        }
        if (CommonUtils.isEmptyOrNull(contentEdit.getText().toString()) && !this.isDraft) {    // 内容为空
            alertMissing("内容", false); return;
        }

        // 校验日期
        long startTimeLong = 0;
        long endTimeLong = 0;
        // Parsed once for all templates; empty or unparsable text leaves 0, which the later
        // past-time checks treat as no time set.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startTimeLong = sdf.parse(startTimeText.getText().toString()).getTime();
        } catch (Exception e) {}

        // Schedule template: both times required, start not in the past, and end not before start;
        // an end equal to the start passes because only a strictly earlier end is rejected.
        if (mode % 10 == 2) {   // 日程
            if (CommonUtils.isEmptyOrNull(startTimeText.getText().toString()) && !this.isDraft) {
                alertMissing("开始时间", true); return;
            }
            if (CommonUtils.isEmptyOrNull(endTimeText.getText().toString()) && !this.isDraft) {
                alertMissing("结束时间", true); return;
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endTimeLong = sdf.parse(endTimeText.getText().toString()).getTime();
            } catch (Exception e) {}

            if (startTimeLong != 0 && startTimeLong < System.currentTimeMillis()) {
                ((BaseActivity)getContext()).alert("开始时间不能小于当前时间，请重新选择");
                return;
            }

            if (endTimeLong < startTimeLong) {
                ((BaseActivity)getContext()).alert("结束时间不能小于开始时间，请重新选择");
                return;
            }
        }

        // Sign-in and activity templates share one required time field, later sent as noticeTime.
        if (mode % 10 == 1 || mode % 10 == 3) {   // 签到和活动
            if (CommonUtils.isEmptyOrNull(startTimeText.getText().toString()) && !isDraft) {
                alertMissing("时间", true); return;
            }
            if (startTimeLong != 0 && startTimeLong < System.currentTimeMillis()) {
                ((BaseActivity)getContext()).alert("开始时间不能小于当前时间，请重新选择");
                return;
            }
        }

        // Only the activity template requires the detail address at this point; sign-in checks it
        // just below.
        if (mode % 10 == 3 && CommonUtils.isEmptyOrNull(detailAddressEdit.getText().toString()) && !isDraft) {
            alertMissing("地点", false);
            return;
        }

        // Sign-in needs both the located address text and the detail address.
        if (mode % 10 == 1) {
            if (CommonUtils.isEmptyOrNull(locationText.getText().toString()) && !this.isDraft) {
                alertMissing("签到地址", false); return;
            }

            if (CommonUtils.isEmptyOrNull(detailAddressEdit.getText().toString()) && !this.isDraft) {
                alertMissing("详细地址", false); return;
            }
        }

        // The same field is labelled differently per template, so the alert names the host, the
        // person in charge, or the speaker accordingly.
        if (mode % 10 != 0 && CommonUtils.isEmptyOrNull(compereNameText.getText().toString()) && !this.isDraft) {
            switch (mode % 10) {
            case 1: // 签到
                alertMissing("主持人", false); break;
            case 2: // 日程
                alertMissing("负责人", false); break;
            case 3: // 活动
                alertMissing("主讲人", false); break;
            default:
                break;
            }
            return;
        }

        // At least one recipient is required unless saving a draft.
        if (selectedUsers.size() <= 0 && !this.isDraft) {
            alertMissing("通知对象", true); return;
        }

        // A filled location field triggers asynchronous geolocation and ends this method;
        // otherwise the submission proceeds with zero coordinates and an empty address.
        if (locationText != null) {
            if (CommonUtils.isEmptyOrNull(locationText.getText().toString())) {
                if (isPush) pickPushTime(0, 0, "");
                else publish(0, 0, "", "");
            } else {
                ((BaseActivity) getContext()).showLoading();
                locationText.startLocation();
            }
        } else {
            if (isPush) pickPushTime(0, 0, "");
            else publish(0, 0, "", "");
        }
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:00" across two dialogs that both default to now; pushTimeText is
     * reset first because the time callback appends to it.
     */
    private void pickPushTime(double longitude, double latitude, String address) {
        pushTimeText = "";
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePickerpicker, year, month, day) ->
        {
            pushTimeText = String.format("%s-%s-%s ",
                    year, (month + 1 >= 10) ? (month + 1) : ("0" + (month + 1)),
                    day >= 10 ? day : ("0" + day));
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    (timePicker, hour, minute) -> {
                        // Appends hour and minute with fixed zero seconds, so a date part of
                        // "y-03-05 " and a time of 9:07 give "y-03-05 09:07:00".
                        pushTimeText += String.format("%s:%s:00",
                                hour >= 10 ? hour : ("0" + hour),
                                minute >= 10 ? minute : ("0" + minute));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long pushTimeLong = 0;
                        try {
                            pushTimeLong = sdf.parse(pushTimeText).getTime();
                        } catch (ParseException e) {}
                        // A time not strictly after now shows a toast and publishes nothing; the
                        // user must start the submission again.
                        if (pushTimeLong <= System.currentTimeMillis()) {
                            ToastUtil.getInstance().showToast("发布时间不能小于当前时间，请重新选择");
                        } else {
                            publish(longitude, latitude, address, pushTimeText);
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * 发送请求
     * @param longitude 经度（签到） - 无定位时传0
     * @param latitude 纬度（签到） - 无定位时传0
     * @param address 定位返回的地址 - 无定位时传空串
     * @param pushTimeStr 定时发布的时间，为空则不定时发布
     */
    public void publish(double longitude, double latitude, String address, String pushTimeStr) {
        ((BaseActivity)getContext()).showLoading();

        // The request carries only the fields of the current template, chosen by the ones digit of
        // mode.
        AjaxParams params = new AjaxParams();
        // A tens digit of 1 or 2 sends the existing notice id; other modes send no id.
        if (mode / 10 == 1 || mode / 10 == 2) params.put("id", noticeId);
        params.put("headLine", titleEdit.getText().toString());
        params.put("content", contentEdit.getText().toString());
        if (mode % 10 == 2) {   // 日程
            // Adds ":00" so the minute-precision text goes out as "yyyy-MM-dd HH:mm:ss"; empty
            // text is sent as an empty string.
            params.put("startTime", CommonUtils.isEmptyOrNull(startTimeText.getText().toString()) ?
                    "" : startTimeText.getText().toString() + ":00");
            params.put("endTime", CommonUtils.isEmptyOrNull(endTimeText.getText().toString()) ?
                    "" : endTimeText.getText().toString() + ":00");
        }
        if (mode % 10 == 1 || mode % 10 == 3) {   // 签到/活动
            params.put("noticeTime", CommonUtils.isEmptyOrNull(startTimeText.getText().toString()) ?
                    "" : startTimeText.getText().toString() + ":00");
        }
        if (mode % 10 != 0) params.put("compereName", compereNameText.getText().toString());
        if (mode % 10 == 3) params.put("address", detailAddressEdit.getText().toString());
        // Coordinates are sent as decimal strings, "0.0" when no location was obtained, and the
        // detail address shares the "address" key with the activity template.
        if (mode % 10 == 1) {
            params.put("signAddress", locationText.getText().toString());
            params.put("lat", String.valueOf(latitude));
            params.put("lng", String.valueOf(longitude));
            params.put("address", detailAddressEdit.getText().toString());
        }
        // The ones digit 0 to 3 maps to template codes 1000 to 1003, the same codes
        // fillFormFromData reads back.
        if (mode % 10 == 0)	// 根据传递过来的模式确定模板id
            params.put("templateType", "1000");
        else if (mode % 10 == 1)
            params.put("templateType", "1001");
        else if (mode % 10 == 2)
            params.put("templateType", "1002");
        else if (mode % 10 == 3)
            params.put("templateType", "1003");

        // Status precedence: a push time gives 3, otherwise a draft gives 1, otherwise 0.
        if (!CommonUtils.isEmptyOrNull(pushTimeStr)) {
            params.put("status", "3");
            params.put("pushTime", pushTimeStr);
        } else if (isDraft) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        // Creator and customer ids come from the values kept in PrefStore.
        params.put("createrId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        // Recipients go out as a JSON array of id, name and phone; the key is omitted entirely
        // when none are selected.
        if (selectedUsers.size() > 0) {
            List<MessageUsersBean> cs = new ArrayList<>();
            for (int i = 0, len = selectedUsers.size(); i < len; i++) {
                User contact = selectedUsers.get(i);
                MessageUsersBean c = new MessageUsersBean();
                c.userId = contact.getUserId();
                c.userName = contact.getUserName();
                c.userPhone = contact.getTel();
                cs.add(c);
            }
            params.put("userStr", new Gson().toJson(cs));
        }

        params.put("type", "2");
        ApiClient<BaseResult> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec/messageNotice/submitMessage", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                ((BaseActivity) getContext()).dismissLoading();
                // A draft resets the flag and returns through the host's handleBack; a publish
                // marks the host's exitState as 2 and finishes the activity.
                if (isDraft) {
                    isDraft = false;
                    ((InformMainActivity)getContext()).handleBack();
                } else {
                    ((InformMainActivity)getContext()).exitState = 2;
                    ((BaseActivity)getContext()).finish();
                }

                // Saves both addresses under tags 0 and 1, the same tags showRecentRecords reads,
                // so they appear as recent records next time.
                if (mode % 10 == 1) {
                    PrefStore.getInstance().addMettingAddress(0, locationText.getText().toString());
                    PrefStore.getInstance().addMettingAddress(1, detailAddressEdit.getText().toString());
                }
            }

            @Override
            public void onError(String code, String msg) {
                ((BaseActivity) getContext()).dismissLoading();
                // A failed draft resets the flag and asks the host to restore the template;
                // otherwise a tens digit of 2 selects the modification-failed message and any
                // other mode the publish-failed one.
                if (isDraft) {
                    isDraft = false;
                    ((InformMainActivity)getContext()).restoreTemplate();
                    ToastUtil.getInstance().showToast(getContext(), "保存草稿失败，请重试");
                }
                else if (mode / 10 == 2)
                    ToastUtil.getInstance().showToast(getContext(), "修改失败，请重试");
                else ToastUtil.getInstance().showToast(getContext(), "发布失败，请重试");
             }
        },  BaseResult.class);
    }

    /**
     * isChoose chooses a "please select" prefix for picked fields and a "please enter" prefix for
     * typed ones.
     */
    public void alertMissing(String miss, boolean isChoose) {
        ((BaseActivity)getContext()).alert((isChoose ? "请选择" : "请输入") + miss);
    }

    public Context getContext() { return context; }

    /**
     * Resolves ids to sorted User objects through ContactDataManager, so recipients that lookup
     * does not return are dropped.
     */
    public void setSelectedUsers(List<String> ids) {
        selectedUsers = ContactDataManager.getInstance().getUsersByIdsSorted(ids);
        StringBuffer text = new StringBuffer("");
        // The label shows at most the first 10 names, each followed by a space; with 12 recipients
        // it lists 10 names.
        for (int i = 0; i < 10; i ++) {
            if (selectedUsers.size() > i)
                text.append(selectedUsers.get(i).getUserName() + " ");
        }
        selectedUsersText.setText(text.toString());
    }

    /**
     * 改变窗口透明度
     */
    public void setWindowAlpha(float alpha){
        // Requires the context to be an Activity; the alpha applies to the whole window, behind
        // the popup too.
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity)context).getWindow().setAttributes(params);
    }

    public void loadSelectedUsers(EnterpriseItemBean itemBean) {
        // Returns without change when the bean, its data or its user list is null, so recipients
        // already selected are kept.
        if (itemBean == null || itemBean.data == null || itemBean.data.messageUsers == null) return;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < itemBean.data.messageUsers.size(); i++)
            ids.add(itemBean.data.messageUsers.get(i).userId);
        // Routes the ids through setSelectedUsers, so recipients are rebuilt from local contact
        // data rather than copied from the bean.
        setSelectedUsers(ids);
    }

}
