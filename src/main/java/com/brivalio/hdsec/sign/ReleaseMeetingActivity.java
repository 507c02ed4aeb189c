/*
 * Collects a meeting's topic, date, time range, address and attendee list, checks them, then posts
 * the meeting to the server. Tapping the date or time row clears any open picker and hides the
 * keyboard. 100 ms later a handler seeds wheel fields from the row's current text, or from the
 * calendar taken in onCreate, and inflates a wheel picker into pickerHolder. The picker's confirm
 * button writes zero-padded text back to the row. Attendees come back from the add-people screen
 * through onActivityResult, and submit validates all five fields before starting a location lookup
 * whose success callback calls submitMeeting.
 */
package com.brivalio.hdsec.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.KeyboardLayout;
import com.brivalio.hdsec.view.LocationTextView;
import com.brivalio.hdsec.utils.wheelview.NumericWheelAdapter;
import com.brivalio.hdsec.utils.wheelview.WheelView;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReleaseMeetingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hold the chosen date as yyyy-MM-dd and the range as HH:mm-HH:mm; empty text means nothing
     * chosen yet, and the prepare methods, the submit checks and submitMeeting all parse these
     * texts by position or separator.
     */
    TextView startDateText;
    TextView timeRangeText;

    /**
     * pickerHolder receives the inflated picker view; pickerContainer's visibility doubles as the
     * open flag, since both prepare methods only build a picker while it is GONE.
     */
    LinearLayout pickerHolder;
    LinearLayout pickerContainer;

    private LayoutInflater inflater = null;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Seed values for the date picker, overwritten by prepareDatePicker before each open; month is
     * 1-based there, so January is 1.
     */
    private int year = 2015, month = 0, day = 1;

    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    private WheelView separatorWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;

    /**
     * Seed values for the time wheels; the minute wheels also start at 0, so each minute is its
     * own item index too.
     */
    private int startHour, startMinute;
    private int endHour, endMinute;
    /**
     * Background view that every confirm path hides.
     */
    View overlay;

    Button submitButton;

    ScrollView scrollView;

    /**
     * Last inflated picker, replaced on every open.
     */
    View pickerView = null;

    /**
     * Expects pickerHolder to be empty; onClick removes the old picker before scheduling this. The
     * inflater field is set here because createTimePickerView reads it.
     */
    private void openTimePicker(){
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        pickerHolder.addView(createTimePickerView());
        pickerHolder.setAnimation(AnimationUtils.loadAnimation(this, R.anim.submenu_out));
    }

    /**
     * Builds the five-wheel time picker from startHour through endMinute. The cancel and confirm
     * buttons are found through the activity's findViewById and get new listeners on every build,
     * replacing those set by the previous picker.
     */
    private View createTimePickerView() {
        pickerView = inflater.inflate(R.layout.layout_datetime_picker, null);

        startHourWheel = pickerView.findViewById(R.id.start_hour);
        // The range 0..23 makes a stored hour h map to item h, so startHour and endHour hold the
        // hour itself.
        startHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        startHourWheel.setLabel("时");
        startHourWheel.setCurrentItem(startHour);
        startHourWheel.setCyclic(true);

        startMinuteWheel = pickerView.findViewById(R.id.start_minute);
        startMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        startMinuteWheel.setLabel("分");
        startMinuteWheel.setCyclic(true);
        startMinuteWheel.setCurrentItem(startMinute);

        separatorWheel = pickerView.findViewById(R.id.separator);
        separatorWheel.setAdapter(new NumericWheelAdapter(-1, 59, "%02d"));
        separatorWheel.setLabel("至        ");
        separatorWheel.setCyclic(true);

        endHourWheel = pickerView.findViewById(R.id.end_hour);
        endHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        endHourWheel.setLabel("时");
        endHourWheel.setCyclic(true);
        endHourWheel.setCurrentItem(endHour);


        endMinuteWheel = pickerView.findViewById(R.id.end_minute);
        endMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        endMinuteWheel.setLabel("分");
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setCurrentItem(endMinute);

        // Cancel discards the picker without touching timeRangeText, and it restores the scroll
        // view to getHeightPixels() tall, the same reset the confirm paths do.
        findViewById(R.id.datacancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pickerHolder.removeAllViews();
                        pickerContainer.setVisibility(View.GONE);
                        int height = getHeightPixels();
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = height;
                        scrollView.setLayoutParams(layoutParams);
                        overlay.setVisibility(View.GONE);
                    }

                });

        findViewById(R.id.dataenter)
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Hour wheels start at 0, so the item index is the hour shown.
                        int _startHour = startHourWheel.getCurrentItem();
                        int _startMinute = startMinuteWheel.getCurrentItem();
                        int _endHour = endHourWheel.getCurrentItem();
                        int _endMinute = endMinuteWheel.getCurrentItem();

                        StringBuilder sb = new StringBuilder();
                        // Each part is left-padded to two digits, so 9, 5, 10 and 30 become
                        // 09:05-10:30, the shape prepareTimePicker and getTimeDiff parse.
                        sb.append(_startHour < 10? "0" + String.valueOf(_startHour):_startHour).append(":").append(
                                _startMinute < 10? "0" + String.valueOf(_startMinute):_startMinute
                        ).append("-").append(_endHour < 10?"0"+String.valueOf(_endHour):_endHour).append(":").append(_endMinute < 10?"0" + String.valueOf(_endMinute):_endMinute);

                        timeRangeText.setText(sb.toString());
                        // Green text marks the row as filled in.
                        timeRangeText.setTextColor(getResources().getColor(R.color.line_green));
                        overlay.setVisibility(View.GONE);
                        pickerHolder.removeAllViews();
                        pickerContainer.setVisibility(View.GONE);
                        int height = getHeightPixels();
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = height;
                        scrollView.setLayoutParams(layoutParams);
                    }

                });
        return pickerView;
    }
    /**
     * Same steps as openTimePicker, but for the date wheels.
     */
    private void openDatePicker() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        pickerHolder.addView(createDatePickerView());
        pickerHolder.setAnimation(AnimationUtils.loadAnimation(this, R.anim.submenu_out));
    }

    private View createDatePickerView() {
        // Locals shadow the fields so the wheels are seeded from what prepareDatePicker just
        // stored. The year range still uses this.year and runs from 1950 to 200 years past the
        // seed year.
        int year = this.year, month = this.month, day = this.day;

        pickerView = inflater.inflate(R.layout.layout_date_picker, null);
        // year
        yearWheel = pickerView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(1950, this.year + 200));
        yearWheel.setLabel("年");
        yearWheel.setCyclic(true);

        // month
        monthWheel = pickerView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setLabel("月");
        monthWheel.setCyclic(true);

        // day
        dayWheel = pickerView.findViewById(R.id.day);
        // The day wheel is sized for the seed month only and is not rebuilt when the year or month
        // wheel moves, which is why confirm clamps the day.
        setupDayWheel(year, month);
        dayWheel.setLabel("日");
        dayWheel.setCyclic(true);

        // Items are offsets from each adapter's minimum: 1950 is year item 0, and month 1 and day
        // 1 are item 0, so seed month 3 selects item 2.
        yearWheel.setCurrentItem(year - 1950);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);

        // Date cancel only removes the picker and hides its container; unlike the time picker's
        // cancel, it leaves the overlay and the scroll height as they are.
        findViewById(R.id.datacancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        closePicker();
                    }

                });

        findViewById(R.id.dataenter)
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        StringBuilder dTime = new StringBuilder();

                        int curYear = yearWheel.getCurrentItem() + 1950;
                        int curMonth = monthWheel.getCurrentItem() + 1;
                        // Clamps to the chosen month's length, so day item 30, which is day 31,
                        // with month 2 of a year divisible by 4 gives 29.
                        int curDay = Math.min(dayWheel.getCurrentItem() + 1, daysInMonth(curYear, curMonth));

                        // Builds yyyy-MM-dd with padded month and day, so month 2 and day 5 become
                        // -02-05; prepareDatePicker and getTimeDiff read these fixed positions.
                        dTime.append(curYear).append("-").append(curMonth < 10?"0"+String.valueOf(curMonth):curMonth).append("-").append(curDay < 10?"0"+String.valueOf(curDay):curDay);

                        startDateText.setText(dTime.toString());
                        overlay.setVisibility(View.GONE);
                        pickerHolder.removeAllViews();
                        pickerContainer.setVisibility(View.GONE);
                        int height = getHeightPixels();
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = height;
                        scrollView.setLayoutParams(layoutParams);
                        startDateText.setTextColor(getResources().getColor(R.color.line_green));
                    }

                });

        return pickerView;
    }


    /**
     * Replaces the day adapter with items 1..n, where n comes from daysInMonth; month 4 gives 30
     * items.
     */
    private void setupDayWheel(int year, int month) {
        int days = daysInMonth(year, month);
        dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
    }

    /**
     * Month is 1-based. February has 29 days when the year is divisible by 4, otherwise 28. Months
     * 4, 6, 9 and 11, and any value outside 1..12, fall to the default of 30.
     */
    private int daysInMonth(int year, int month) {
        int total = 0;
        boolean isLeapYear = year % 4 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                total = 31;
                break;
            case 2:
                total = isLeapYear ? 29 : 28;
                break;
            default:
                total = 30;
                break;
        }
        return total;
    }

    /**
     * Taken once in onCreate and never refreshed, so the defaults for empty rows use the time the
     * screen was created.
     */
    Calendar calendar;
    /**
     * Removes the picker and hides its container; the date cancel button and the keyboard-shown
     * listener use it.
     */
    private void closePicker(){
        pickerHolder.removeAllViews();
        pickerContainer.setVisibility(View.GONE);
    }

    /**
     * toggleSoftInput flips the keyboard state, so it is only called while editingInput says the
     * keyboard is up; otherwise this does nothing.
     */
    public void hideInput(){
        if(editingInput) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return with no data leaves the previous attendee selection as it was.
        if (data == null)
            return;
        // Request code 1 is the one the add-people button uses in onClick.
        if(requestCode==1) {
            String peopleDetail = data.getStringExtra("detail");
            // The returned map is kept so a later visit can send it back as mapChoisePeople.
            choisePeopleMap = (Map<Integer, String>) CommonUtils.fromJson(data.getStringExtra("busnoMapList"),new TypeToken<Map<Integer,String>>(){}.getType());
            peopleTotal = data.getIntExtra("total",0);
            // peopleListStr and condition are only replaced when the total is nonzero, so a zero
            // total keeps the old list; submit then refuses because peopleTotal is 0.
            if(peopleTotal!=0) {
                peopleListStr = data.getStringExtra("sendDetail");
                condition = data.getStringExtra("contition");
                peopleText.setTextSize(16);
                peopleCountText.setTextSize(16);
                peopleText.setTextColor(getResources().getColor(R.color.line_green));
                peopleCountText.setTextColor(getResources().getColor(R.color.line_green));
            }
            if(peopleTotal>0){
                peopleText.setVisibility(View.VISIBLE);
            }else{
                peopleText.setVisibility(View.GONE);
            }
            peopleText.setText(peopleDetail);
            // The count row always shows the total, so three people give 共3人, and it reads 共0人
            // when none are chosen.
            peopleCountText.setText("共"+peopleTotal+"人");
        }



    }

    /**
     * Each empty message only triggers the matching prepare method; onClick sends it 100 ms after
     * asking the keyboard to close.
     */
    Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            prepareTimePicker();
        };
    };

    Handler dateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            prepareDatePicker();
        };
    };

    /**
     * Does nothing while a picker is showing. An empty row seeds today's values from calendar.
     * Otherwise it parses startDateText as the first four characters, the text between the first
     * two dashes and the text after the last dash, so a month part of 03 becomes 3.
     */
    private void prepareDatePicker(){
        if (pickerContainer.getVisibility() == View.GONE) {

            if (startDateText.getText().toString().equals("")) {
                this.year = calendar.get(Calendar.YEAR);
                this.month = calendar.get(Calendar.MONTH) + 1;
                this.day = calendar.get(Calendar.DATE);
            } else {
                String startDate = startDateText.getText().toString();
                this.year = Integer.parseInt(startDate.substring(0, 4));
                this.month = Integer.parseInt(StringUtils.substringBetween(startDate, "-", "-"));
                this.day = Integer.parseInt(startDate.substring(StringUtils.lastIndexOf(startDate, "-") + 1));
            }

            // bringToFront moves the container above its siblings before it is shown.
            openDatePicker();
            pickerContainer.bringToFront();
            pickerContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each hour is used directly as the item index for the 0..23 wheels.
     */
    private void prepareTimePicker(){

        // Same guard as the date picker. Parsing splits at the dash and then at each colon, so
        // 09:05-10:30 gives 9, 5, 10 and 30. An empty row seeds both start and end with the
        // calendar's hour and minute.
        if (pickerContainer.getVisibility() == View.GONE) {
            if (timeRangeText.getText().toString().equals("")) {
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);
                endHour = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);
            } else {
                String timeStr = timeRangeText.getText().toString();


                String startStr = StringUtils.substringBefore(timeStr, "-");
                startHour = Integer.parseInt(StringUtils.substringBefore(startStr, ":"));
                startMinute = Integer.parseInt(StringUtils.substringAfter(startStr, ":"));
                String endStr = StringUtils.substringAfter(timeStr, "-");
                endHour = Integer.parseInt(StringUtils.substringBefore(endStr, ":"));
                endMinute = Integer.parseInt(StringUtils.substringAfter(endStr, ":"));
            }
            pickerContainer.setVisibility(View.VISIBLE);


            openTimePicker();
        }
    }

    RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_meeting);

        setTitleText("发布会议");
        addPeopleButton = findViewById(R.id.btn_add_people);
        rootLayout = findViewById(R.id.meeting_top_layout);
        // The top layout is set once to getHeightPixels() minus 200 pixels.
        int layoutHeight = getHeightPixels() -200;
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.height = layoutHeight;
        rootLayout.setLayoutParams(layoutParams);
        topicEdit = findViewById(R.id.et_theme_input);
        locationText = findViewById(R.id.et_site_select);
        // Only a passing submit check starts a location lookup. On success the coordinates go to
        // submitMeeting latitude first, matching its (lat, lng) order; on failure an alert is
        // shown and nothing is posted.
        locationText.setListener(new LocationTextView.LocationListener() {
            @Override
            public void onLocation(double longitude, double latitude, String addr) {
                submitMeeting(latitude, longitude);
            }

            @Override
            public void onFail() {
                alert("获取不到会议地址");
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingInput = true;
            }
        });

        topicEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingInput = true;
            }
        });

        KeyboardLayout keyboardLayout = findViewById(R.id.content);
        // When the keyboard appears, an open picker is removed; editingInput follows the keyboard
        // state so hideInput knows whether to toggle.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch(state){
                    // keyboard hidden
                    case -2:{
                        editingInput = false;
                    }
                    break;
                    // keyboard shown
                    case -3:{
                        if(pickerHolder.getChildCount() > 0 )
                            closePicker();
                        editingInput = true;
                    }
                    break;
                }
            }
        });
        overlay = findViewById(R.id.background_view);
        submitButton = findViewById(R.id.btnSubmit);

        addPeopleButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Captured once; see the calendar field.
        calendar = Calendar.getInstance();
        startDateText = findViewById(R.id.tv_startdate);
        timeRangeText = findViewById(R.id.tv_timerange);
        peopleCountText = findViewById(R.id.tv_people);
        peopleText = findViewById(R.id.tv_people_text);
        findViewById(R.id.sdate).setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);

        findViewById(R.id.timerange).setOnClickListener(this);
        pickerHolder = findViewById(R.id.footerholder);
        pickerContainer = findViewById(R.id.llPopupWindow);

    }
    /**
     * Mirrors whether the keyboard is up, set by taps on the inputs and by the keyboard listener.
     */
    boolean editingInput = false;
    EditText topicEdit;
    LocationTextView locationText;
    TextView peopleText;
    TextView peopleCountText;
    Button addPeopleButton;
    /**
     * Attendee data from the add-people screen. peopleListStr is posted as userListStr, condition
     * and choisePeopleMap are sent back on the next visit, and a peopleTotal of 0 means none
     * chosen.
     */
    String peopleListStr = null;
    int  peopleTotal = 0;
    String condition = null;
    Map<Integer,String> choisePeopleMap = new HashMap<>();
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sdate:
                // Any open picker is cleared first so the prepare method's GONE check passes and
                // the new picker is the only child of pickerHolder.
                pickerHolder.removeAllViews();
                pickerContainer.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                hideInput();
                dateHandler.sendMessageDelayed(new Message(), 100);
                break;
            case R.id.timerange:
                pickerHolder.removeAllViews();
                pickerContainer.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                hideInput();
                timeHandler.sendMessageDelayed(new Message(), 100);
                break;
            case R.id.btn_add_people:
                Intent intent = new Intent(ReleaseMeetingActivity.this, ReleaseMeetingAddPeopleActivity.class);
                // A previous selection is passed back so the add-people screen can start from it;
                // with none, a bare intent is sent.
                if(peopleTotal!=0){
                    String choiseTxt = peopleText.getText().toString();
                    intent.putExtra("haveChoise", true);
                    intent.putExtra("choiseTxt", choiseTxt);
                    intent.putExtra("contition",condition);
                    intent.putExtra("total", peopleTotal);
                    intent.putExtra("mapChoisePeople", new Gson().toJson(choisePeopleMap));
                }

                startActivityForResult(intent, 1);
                break;
            case R.id.btnSubmit:
                String title = topicEdit.getText().toString();//会议主题
                String date = startDateText.getText().toString();  //会议开始日期
                String time = timeRangeText.getText().toString();  //会议时间段
                String location = locationText.getText().toString();  //会议地址
                int length = title.length();
                LogUtil.logError(ReleaseMeetingActivity.class, "title.length():"+length);
                // Checks stop at the first failure, in this order: topic, topic length of at most
                // 30 characters, date, time range, the date and time rules, address, trimmed
                // address length of at most 30, and attendees.
                if(title.equals("")){
                    alert("请填写会议主题");
                    return;
                }if(title.length()>30){
                    alert("填写的主题内容字数太多");
                    return;
                }
                if(date.equals("")){
                    alert("请选择会议的开始日期");
                    return;
                }if(time.equals("")){
                    alert("请选择会议的时间段");
                    return;
                }else {
                    // Splits 09:00-10:30 at the first dash into 09:00 and 10:30.
                    String startTime = StringUtils.substringBefore(time, "-");
                    String endTime = StringUtils.substringAfter(time, "-");

                    //判断开始时间和当前时间
                    Calendar s = Calendar.getInstance();//当前日期
                    int curYear = s.get(Calendar.YEAR);
                    int curMonth = s.get(Calendar.MONTH) + 1;
                    int curDay = s.get(Calendar.DAY_OF_MONTH);
                    // Mode 0 gives the meeting date minus today in days, truncated toward zero, so
                    // a date before today gives a negative value. Today is padded like
                    // startDateText so getTimeDiff can read both by position.
                    String fewDay = String.valueOf(getTimeDiff(date, curYear + "-" + (curMonth < 10 ? "0" + curMonth : curMonth) + "-" + (curDay < 10 ? "0" + curDay : curDay), 0));


                    if (fewDay.equals("0")) {
                        //会议和当前时间相差同一天
                        String meetingStart = date + " " + startTime;  //会议开始时间
                        String meetingEnd = date + " " + endTime;  //会议结束时间
                        LogUtil.logError(ReleaseMeetingActivity.class, "r1:" + meetingStart + "\t r2:" + meetingEnd);
                        // With mode 2 the result is end minus start in minutes, for example 09:00
                        // to 10:30 gives 90. A value of 0 or less is rejected, and so is a start
                        // before the current minute.
                        String fewMinute = String.valueOf(getTimeDiff(meetingStart, meetingEnd, 2));
                        // now pairs the meeting date with the current hour and minute, so
                        // getTimeDiff(now, meetingStart, 2) compares times on one day; now 14:20
                        // with start 14:10 gives a negative value and is rejected.
                        String now = String.format("%s %02d:%02d", date, s.get(Calendar.HOUR_OF_DAY), s.get(Calendar.MINUTE));
                        if (fewMinute.equals("0")) {
                            alert("会议开始时间不能等于结束时间");
                            return;
                        } else if (Integer.parseInt(fewMinute) < 0 || getTimeDiff(now, meetingStart, 2) < 0) {
                            alert("会议开始时间不能小于当前时间");
                            return;
                        }
                    } else if (Integer.parseInt(fewDay) < 0) {
                        alert("会议开始时间不能小于当前时间");
                        return;
                    } else {
                        // A later date only needs the end after the start; the current time is not
                        // compared.
                        String meetingStart = date + " " + startTime;  //会议开始时间
                        String meetingEnd = date + " " + endTime;  //会议结束时间
                        LogUtil.logError(ReleaseMeetingActivity.class, "r1:" + meetingStart + "\t r2:" + meetingEnd);
                        String fewMinute = String.valueOf(getTimeDiff(meetingStart, meetingEnd, 2));
                        if (fewMinute.equals("0")) {
                            alert("会议开始时间不能等于结束时间");
                            return;
                        } else if (Integer.parseInt(fewMinute) < 0) {
                            alert("会议开始时间不能小于当前时间");
                            return;
                        }
                    }
                }
                if(location.trim().equals("")){
                    alert("请填写会议地址");
                    return;
                }
                if(location.trim().length()>30){
                    alert("会议地址太多");
                    return;
                }
                if(peopleTotal == 0){
                    alert("请填写参会人员");
                    return;
                }

                    // No post happens here; the location listener set in onCreate calls
                    // submitMeeting once coordinates arrive.
                    locationText.startLocation();
                break;
        }
    }

    /**
     * Parses r1 and r2 by fixed positions: yyyy-MM-dd, and for a nonzero divide also HH:mm
     * starting at index 11. Inputs must be zero-padded as the pickers write them, or parsing can
     * throw. Both calendars start from the current instant, so fields not set here, such as
     * seconds and milliseconds, keep the values they had when created.
     */
    public int getTimeDiff(String r1,String r2,int divide){
        int year1 = Integer.parseInt(r1.substring(0,4));
        int month1 = Integer.parseInt(r1.substring(5,7));
        int day1 = Integer.parseInt(r1.substring(8,10));
        int year2 = Integer.parseInt(r2.substring(0,4));
        int month2 = Integer.parseInt(r2.substring(5,7));
        int day2 = Integer.parseInt(r2.substring(8,10));

        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.YEAR, year1);
        c1.set(Calendar.MONTH, month1 - 1);
        c1.set(Calendar.DAY_OF_MONTH, day1);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, year2);
        c2.set(Calendar.MONTH, month2 - 1);
        c2.set(Calendar.DAY_OF_MONTH, day2);

        // Hour and minute are set only in modes 1 and 2; in mode 0 both calendars keep the current
        // time of day.
        if (divide != 0){
            // 计算时分
            int hour1 = Integer.parseInt(r1.substring(11,13));
            int minute1 = Integer.parseInt(r1.substring(14));

            c1.set(Calendar.HOUR_OF_DAY, hour1);
            c1.set(Calendar.MINUTE, minute1);

            int hour2 = Integer.parseInt(r2.substring(11,13));
            int minute2 = Integer.parseInt(r2.substring(14));

            c2.set(Calendar.HOUR_OF_DAY, hour2);
            c2.set(Calendar.MINUTE, minute2);
        }

        // mills is r1 minus r2 and only mode 0 uses it, while diff is r2 minus r1 in seconds and
        // is used by modes 1 and 2.
        long mills = c1.getTimeInMillis() - c2.getTimeInMillis();
        System.out.println("mills:" + mills);

        // difference in seconds
        long diff = (c2.getTime().getTime() - c1.getTime().getTime()) / 1000;

        // hour truncates toward zero, and minute adds back the leftover minutes, so 5400 seconds
        // gives hour 1 and minute 30 + 60 = 90, while 5399 gives 89.
        long hour = diff / 3600;

        long minute = (diff % 3600) / 60 + hour * 60;

        // Mode 0 returns whole days, 1 whole hours and any other value whole minutes; the callers
        // here pass 0 or 2.
        if (divide == 0)
            return (int)(mills/1000/3600/24);
        else if (divide == 1)
            return (int)hour;
        else
            return (int)minute;
    }
    /**
     * Sends the meeting. A server error opens the result screen with a failure title and leaves
     * this screen. A success response with result false shows an alert and stays on this screen.
     */
    private void submitMeeting(Double lat,Double lng){

        // Reads the form texts again; they passed the submit checks before the location lookup
        // began.
        String title = topicEdit.getText().toString();//会议主题
        String date = startDateText.getText().toString();  //会议开始日期
        String time = timeRangeText.getText().toString();  //会议时间段
        String location = locationText.getText().toString();  //会议地址
        showLoading();

        // Customer and user ids come from PrefStore under these keys and are sent as customerId
        // and createrId.
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        // Start and end become yyyy-MM-dd HH:mm by joining the date with each side of the dash.
        String startTime = date+" "+StringUtils.substringBefore(time, "-");
        String endTime = date+" "+StringUtils.substringAfter(time, "-");

        // Backslashes are stripped and the result is stored back in the field. This relies on
        // onActivityResult having set peopleListStr, which it does whenever it returns a nonzero
        // total, and submit requires that total.
        peopleListStr = peopleListStr.replace("\\","");
        AjaxParams params = new AjaxParams();
        params.put("customerId",customerId);
        params.put("topic",title);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("address", location);
        params.put("createrId", userId);
        params.put("latitude", String.valueOf(lat));
        params.put("longitude",String.valueOf(lng));
        params.put("userListStr", peopleListStr);
        // userListSum carries the displayed attendee text, not the count.
        params.put("userListSum", peopleText.getText().toString());
        // This URL string is only logged; the request itself sends params to the same endpoint.
        String url = "http://meeting.example:8080/hdsec//checkIn/addCheckInMeeting?customerId="+customerId
                       +"&topic="+title+"&startTime="+startTime +"&endTime="+endTime+"&address="+location
                       +"&createrId="+userId+"&latitude="+lat+"&longitude="+lng+"&userListStr="+peopleListStr;
        LogUtil.logError(ReleaseMeetingActivity.class, url);

        // Posts params as form fields to the fixed endpoint and parses the reply as BaseResult.
        new ApiClient<BaseResult>().postWithCallback("http://meeting.example:8080/hdsec//checkIn/addCheckInMeeting",
                params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Each callback dismisses the loading indicator before it navigates or
                        // alerts.
                        dismissLoading();
                        Intent intent = new Intent(ReleaseMeetingActivity.this, ReleaseMeetingSuccessActivity.class);
                        intent.putExtra("barTitle","会议发布失败");
                        intent.putExtra("title",title);
                        // The result screen gets the same details on failure and success; time is
                        // the full start, then 至, then the end HH:mm.
                        intent.putExtra("time",startTime+"至"+StringUtils.substringAfter(time, "-"));
                        intent.putExtra("addr", location);
                        intent.putExtra("people", peopleText.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                    @Override
                    public void onSuccess(BaseResult retValue) {
                        dismissLoading();
                        if(retValue.result) {
                            Intent intent = new Intent(ReleaseMeetingActivity.this, ReleaseMeetingSuccessActivity.class);
                            intent.putExtra("barTitle","会议发布成功");
                            intent.putExtra("title",title);
                            intent.putExtra("time",startTime+"至"+StringUtils.substringAfter(time, "-"));
                            intent.putExtra("addr", location);
                            intent.putExtra("people", peopleText.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            alert("会议发布失败");
                        }
                    }

                }, BaseResult.class);
    }
}
