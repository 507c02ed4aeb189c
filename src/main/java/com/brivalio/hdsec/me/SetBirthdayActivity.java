/*
 * Lets the user pick a birth date on three wheels and returns it as "yyyy-MM-dd" text to the
 * caller. onCreate reads the "birthday" extra into birthdayView, parseBirthday splits it into the
 * selected year, month and day (1975-01-01 when empty), and showPicker inflates the wheels into
 * the container. Each wheel listener rebuilds the text from all three wheels, and year or month
 * changes resize the day wheel and clamp the day. finish is overridden so every exit sends the
 * current text back with result code 3.
 */
package com.brivalio.hdsec.me;

import org.apache.commons.lang3.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.wheelview.NumericWheelAdapter;
import com.brivalio.hdsec.utils.wheelview.OnWheelChangedListener;
import com.brivalio.hdsec.utils.wheelview.WheelView;

import java.util.Calendar;

/**
 * 生日选择器
 */
public class SetBirthdayActivity extends BaseActivity {

    // 出生日期
    TextView birthdayView;

    // 设置日期的容器
    LinearLayout container;

    // 布局的加载器
    private LayoutInflater inflater = null;

    // 布局视图
    private View pickerView = null;

    // 时间选择控件
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Year wheel item 0 stands for minYear, so the item index is always year minus minYear.
     */
    int minYear = 1950;//最小时间
    int selectedYear;//选中时间
    int selectedMonth;
    int selectedDay;

    /**
     * 创建带有时间选择器的布局
     */
    private View createPickerView() {
        // 获取年份
        int year = selectedYear;

        // 读取布局
        pickerView = inflater.inflate(R.layout.wheel_picker, null);

        // 获取年份控件，并设置最小和最大年份
        yearWheel = pickerView.findViewById(R.id.year);
        // Years run from minYear to selectedYear + 200; with the 1975 default that is 1950 to
        // 2175, and cyclic scrolling wraps between the ends.
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, selectedYear + 200));// 设置"年"的显示数据

        yearWheel.setLabel("年");// 添加文字
        yearWheel.setCyclic(true);// 可循环滚动

        // 获取月份
        monthWheel = pickerView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));// 设置"月"的显示数据
        monthWheel.setLabel("月");
        monthWheel.setCyclic(true);

        // 获取日
        dayWheel = pickerView.findViewById(R.id.day);
        // The day adapter must exist before dayWheel.setCurrentItem below; it is sized from the
        // initial year and month.
        updateDayAdapter(year, selectedMonth);
        dayWheel.setLabel("日");
        dayWheel.setCyclic(true);

        // 设置当前选中的年月日
        yearWheel.setCurrentItem(selectedYear - minYear);
        monthWheel.setCurrentItem(selectedMonth - 1);
        dayWheel.setCurrentItem(selectedDay - 1);

        // 设置年
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Re-sizes the days for the new year and clamps the day, e.g. 1976-02-29 moved to
                // 1977 gives min(29, 28) = 28, item 27, text "1977-02-28".
                int year_num = yearWheel.getCurrentItem() + minYear;
                int month_num = monthWheel.getCurrentItem() + 1;
                updateDayAdapter(year_num, month_num);
                int day_num = Math.min(dayWheel.getCurrentItem() + 1, daysInMonth(year_num, month_num));
                dayWheel.setCurrentItem(day_num - 1);
                // Month and day below 10 get a leading zero.
                birthdayView.setText(year_num + "-" + (month_num < 10 ? "0" + month_num
                        : month_num) + "-" + (day_num < 10 ? "0" + day_num : day_num));
            }
        });

        // 设置月，并改变日滚轮的内容
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                int year_num = yearWheel.getCurrentItem() + minYear;
                int month_num = monthWheel.getCurrentItem() + 1;
                // Rebuilds the day wheel for the newly selected month and clamps the day, so 31
                // March moved to April becomes 30.
                updateDayAdapter(year_num, newValue + 1);
                int day_num = Math.min(dayWheel.getCurrentItem() + 1, daysInMonth(year_num, month_num));
                dayWheel.setCurrentItem(day_num - 1);
                birthdayView.setText(year_num + "-" + (month_num < 10 ? "0" + month_num
                        : month_num) + "-" + (day_num < 10 ? "0" + day_num : day_num));
            }
        });

        // 设置日
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                int year_num = yearWheel.getCurrentItem() + minYear;
                int month_num = monthWheel.getCurrentItem() + 1;
                // A day change only rebuilds the text; the other wheels are untouched.
                int day_num = dayWheel.getCurrentItem() + 1;
                birthdayView.setText(year_num + "-" + (month_num < 10 ? "0" + month_num
                        : month_num) + "-" + (day_num < 10 ? "0" + day_num : day_num));
            }
        });

        return pickerView;
    }

    private void findView() {
        birthdayView = findViewById(R.id.etBirthday);
        container = findViewById(R.id.birthday_picker_container);
        // The incoming text is what parseBirthday later splits, so it must already be set here.
        birthdayView.setText(getIntent().getStringExtra("birthday"));
    }

    //将选中的时间传递到父Activity
    @Override
    public void finish() {
        // Every exit, including the back button, returns the current text; if no wheel was moved
        // this is the incoming value unchanged.
        Intent intent = new Intent();
        intent.putExtra("birthday", birthdayView.getText().toString());
        setResult(3, intent);
      super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birthday);

        setTitleText("选择出生日期");

        findView();
        resetPicker();
    }

    /**
     * 重新设置时间选择器
     */
    private void resetPicker() {
        // Clears an earlier picker so a reset does not stack a second set of wheels.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        parseBirthday();
    }

    /**
     * 将时间转换
     */
    private void parseBirthday() {
        Calendar calendar = Calendar.getInstance();
        String birthdayStr = birthdayView.getText().toString();
        // With empty text the wheels start at 1975-01-01, but birthdayView stays empty until a
        // wheel moves.
        if (birthdayStr.equals("")) {
            selectedYear = 1975;
            selectedMonth = 1;
            selectedDay = 1;
        } else {
            // Expects the year in the first four characters, the month between the first two
            // dashes and the day after the last dash, e.g. "1988-07-09" gives 1988, 7, 9;
            // non-numeric parts throw NumberFormatException.
            selectedYear = Integer.parseInt(birthdayStr.substring(0, 4));
            selectedMonth = Integer.parseInt(StringUtils.substringBetween(birthdayStr, "-", "-"));
            selectedDay = Integer.parseInt(birthdayStr.substring(StringUtils.lastIndexOf(birthdayStr, "-") + 1));
        }
        showPicker();
    }

    /**
     * 显示时间选择器
     */
    private void showPicker() {
        // 获取布局加载器
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 根据传入的时间，创建视图
        container.addView(createPickerView());
        // 加载动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        // The slide-in animation is attached to the container that now holds the wheels.
        container.setAnimation(anim);
    }

    /**
     * 根据年月设置日滚轮的天数
     */
    private void updateDayAdapter(int year, int month) {
        // Replaces the day adapter with 1 to the month's length, shown as two digits.
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysInMonth(
                year, month), "%02d"));
    }

    /**
     * 获取某一月的天数
     *
     * @param year  目标年份
     * @param month 目标月份
     */
    private int daysInMonth(int year, int month) {
        // Every year divisible by 4 is counted as leap, e.g. 1976 gives February 29 days and 1975
        // gives 28.
        boolean isLeap = year % 4 == 0;// 是否为闰年
        switch (month) {
            case 2:
                return isLeap ? 29 : 28;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            // Covers April, June, September and November, and also returns 30 for any month
            // outside 1 to 12.
            default:
                return 30;
        }
    }
}
