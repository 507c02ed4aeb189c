/*
 * Shows a staff member's attendance history as three swipeable month calendars (two months back
 * through the current month), with a per-day record list and a monthly summary panel. Startup
 * builds the calendar pages, then fetches the whole check-in history once and spreads it into the
 * pages by month, while the summary for the visible month is fetched separately and cached by
 * month key. Page changes and staff switches go through refreshHeader, which reloads the summary.
 * The dataLoaded flag is shared by both requests to decide when to dismiss the loading indicator.
 * Admins get a menu entry to pick another staff member; others trigger a role query whose callback
 * handles the menu.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignHistoryCollectBean;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.contacts.ChangeStaffActivity;
import com.brivalio.hdsec.sign.adapter.CalendarPagerAdapter;
import com.brivalio.hdsec.sign.adapter.SignHistoryAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignHistoryActivity extends BaseActivity implements View.OnClickListener, SignHistoryCalendarView.OnDaySelectListener
{
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_last)
    ImageView ivLast;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.lv_record)
    ListView lvRecord;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_practical_day)
    TextView tvPracticalDay;
    @BindView(R.id.tv_be_late)
    TextView tvBeLate;
    @BindView(R.id.tv_absenteeism)
    TextView tvAbsenteeism;
    @BindView(R.id.tv_leave)
    TextView tvLeave;
    @BindView(R.id.tv_normal_day)
    TextView tvNormalDay;
    @BindView(R.id.tv_tardy)
    TextView tvTardy;
    @BindView(R.id.tv_out_side)
    TextView tvOutSide;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.tv_not_sign_out)
    TextView tvNotSignOut;
    @BindView(R.id.tv_civminer)
    TextView tvCivminer;

    /**
     * Ordered oldest month first, so index 0 is two months back and the last index is the current
     * month; the pager positions index straight into this list.
     */
    private List<SignHistoryCalendarView> calendarViews = new ArrayList<>();
    private CalendarPagerAdapter calendarAdapter;
    private SignHistoryAdapter historyAdapter;
    /**
     * Month summaries keyed by getDate2() of a page; the key carries no staff id, so the cache
     * must be cleared whenever staffId changes.
     */
    private Map<String, SignHistoryCollectBean.DataBean> dayDataCache = new HashMap<>();
    private StaffSignRecord signRecord;
    /**
     * Null or empty means the logged-in user; requests then fall back to the stored user id.
     */
    private String staffId;
    private String staffName;
    /**
     * Stays false until the first of the startup requests completes; that completion only sets it,
     * and every later completion dismisses the loading indicator.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_history);

        // Gives the header initial focus when the screen opens.
        tvHeader.setFocusable(true);
        tvHeader.setFocusableInTouchMode(true);
        tvHeader.requestFocus();

        setTitleText("历史考勤");

        PrefStore.getInstance().getUserLevel();
        showIssue("009");

        // Must run before refreshHeader, which reads calendarViews at the pager's current item.
        initCalendarPages();
        setListener();
        getData();
        // historyAdapter has to exist before onDaySelected reaches setDetails on it.
        historyAdapter = new SignHistoryAdapter();
        lvRecord.setAdapter(historyAdapter);
        refreshHeader();

        // Admins see the staff-switch menu text directly; for others a role query is posted and
        // SignHistoryMenuCallback receives its result.
        CommonUtils.checkAdminStatus(isAdmin ->
        {
            if (isAdmin)
            {
                showMenuText("切换员工");
            }
            else
            {
				net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
				String userId = PrefStore.getInstance().get("key_userid");
				String customerId = PrefStore.getInstance().get("key_customerid");
				String userClass = PrefStore.getInstance().get("key_usergroupid");
				params.put("userId", userId);
				params.put("customerId", customerId);
				params.put("roleId", userClass);
				params.put("sourceType", "report");
				params.put("sourceId", "kqqhyg");
				params.put("code", "90018");
				new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new SignHistoryMenuCallback(this), BaseResult.class);
            }
        });
    }

    private void initCalendarPages()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        // -- 当前月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The last argument is the number of leading blank cells: DAY_OF_WEEK runs from Sunday = 1
        // to Saturday = 7, so a month starting on Saturday gets 6 blanks and one starting on
        // Sunday gets none.
        SignHistoryCalendarView view1 = new SignHistoryCalendarView(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, currentDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK) - 1);

        // -- 上个月
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        // -1 as currentDay means no "today" in this month, which also stops selectPreviousDay from
        // picking a day here.
        SignHistoryCalendarView view2 = new SignHistoryCalendarView(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, -1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK) - 1);

        // -- 上上个月
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        SignHistoryCalendarView view3 = new SignHistoryCalendarView(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, -1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK) - 1);

        calendarViews.add(view3);
        calendarViews.add(view2);
        calendarViews.add(view1);

        calendarAdapter = new CalendarPagerAdapter(calendarViews);
		viewPager.setAdapter(calendarAdapter);
        // Opens on the current month, the last page.
        viewPager.setCurrentItem(calendarViews.size() - 1);
        tvTime.setText(calendarViews.get(calendarViews.size() - 1).getDate());
    }

    private void setListener()
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each page change updates the title, swaps the arrow icons to disabled at the
                // first and last pages, and reloads the summary through refreshHeader.
                tvTime.setText(calendarViews.get(position).getDate());

                if (position == 0)
                {
                    ivLast.setImageResource(R.drawable.last_page_disable);
                    ivNext.setImageResource(R.drawable.next_page);
                }
                else
                {
                    if (calendarViews.size() - 1 == position)
                    {
                        ivLast.setImageResource(R.drawable.last_page);
                        ivNext.setImageResource(R.drawable.next_page_disable);
                    }
                    else
                    {
                        ivLast.setImageResource(R.drawable.last_page);
                        ivNext.setImageResource(R.drawable.next_page);
                    }
                }

                refreshHeader();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        ivLast.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        for (int i = 0; i < calendarViews.size(); i++)
        {
            calendarViews.get(i).setListener(this);
        }
    }

    @Override
    protected void menuOnClick()
    {
        super.menuOnClick();
        insertLog("签到", "员工考勤-切换员工");
        Intent intent = new Intent(this, ChangeStaffActivity.class);
        startActivityForResult(intent, 233);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request code and result code must be 233, and a result without data is ignored.
        if (requestCode == 233 && resultCode == 233 && data != null)
        {
            staffId = data.getStringExtra("id");
            staffName = data.getStringExtra("name");

            // Cache entries belong to the previous staff member, so they are dropped before the
            // summary and the full history are fetched again.
            dayDataCache.clear();
            refreshHeader();
            getData();
        }
    }

    private void refreshHeader()
    {
        StringBuilder sb = new StringBuilder();
        // Another person's name is shown only when a staff id is set and differs from the
        // logged-in user's id; otherwise the header reads "我的". A missing name falls back to the
        // raw id.
        if (!CommonUtils.isEmptyOrNull(staffId) && !PrefStore.getInstance().get("key_userid").equals(staffId))
        {
            if (CommonUtils.isEmptyOrNull(staffName))
            {
                sb.append(staffId);
            }
            else
            {
                sb.append(staffName);
            }
        }
        else
        {
            sb.append("我的");
        }

        // Appends the visible page's year and month, then reloads that month's summary.
        sb.append(String.format("【%s】汇总", calendarViews.get(viewPager.getCurrentItem()).getDate()));

        tvHeader.setText(sb.toString());

        loadMonthStatistics();
    }

    private void loadMonthStatistics()
    {
        // showLoading runs on every call, but the indicator is only dismissed once dataLoaded is
        // already true.
        showLoading();

        final String key = calendarViews.get(viewPager.getCurrentItem()).getDate2();
        // Captured so a reply can be matched against the staff member that was current when the
        // request went out.
        final String requestStaffId = staffId;
        SignHistoryCollectBean.DataBean dataBean = dayDataCache.get(key);
        // A cache hit shows the stored summary at once with no request; a miss posts the request
        // and caches the first entry of the reply.
        if (dataBean == null)
        {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            // Empty staffId falls back to the logged-in user, the same rule getData uses.
            params.put("userId", CommonUtils.isEmptyOrNull(staffId) ? PrefStore.getInstance().get("key_userid") : staffId);
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params.put("nowData", calendarViews.get(viewPager.getCurrentItem()).getDate2());

            new ApiClient<SignHistoryCollectBean>().postWithCallback("http://api.example:8080/hdsec/checkIn/listCheckInStatistics", params, new ApiClient.ResultCallback<SignHistoryCollectBean>()
            {
                @Override
                public void onSuccess(SignHistoryCollectBean bean)
                {
                    if (bean != null && bean.data != null && bean.data.size() > 0)
                    {
                        SignHistoryCollectBean.DataBean data = bean.data.get(0);
                        // The key is captured before the request, so a late reply is stored under
                        // the month it was asked for even if the page has changed.
                        // A reply for a previous staff member is neither cached nor shown.
                        if (TextUtils.equals(requestStaffId, staffId))
                        {
                            dayDataCache.put(key, bean.data.get(0));
                            showStatistics(data);
                        }
					}
					else
					{
						// An empty or missing reply resets every counter to zero and is not
						// cached, so the month will be requested again next time.
						showStatistics(null);
                    }

                    if (dataLoaded)
                    {
                        dismissLoading();
                    }
                    dataLoaded = true;
                }

                @Override
                public void onError(String code, String msg)
                {
                    // Errors also show zeros and cache nothing.
                    showStatistics(null);

                    if (dataLoaded)
                    {
                        dismissLoading();
                    }
                    dataLoaded = true;
                }
            }, SignHistoryCollectBean.class);
        }
        else
        {
            if (dataLoaded)
            {
                dismissLoading();
            }
            dataLoaded = true;
            showStatistics(dataBean);
        }
    }

    /**
     * null fills every counter with zero; otherwise each value comes from the bean, with counts
     * wrapped in a colored font tag for Html.fromHtml.
     */
    private void showStatistics(SignHistoryCollectBean.DataBean dataBean)
    {
        if (dataBean == null)
        {
            tvPracticalDay.setText("0天");
            tvOutSide.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvTardy.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvBeLate.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvLeave.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvOther.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvAbsenteeism.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvNormalDay.setText("0天");
            tvNotSignOut.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
            tvCivminer.setText(Html.fromHtml("<font color='#f05f5c'>0</font>次"));
        }
        else
        {
            tvPracticalDay.setText(dataBean.practicalDay + "天");
            tvOutSide.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.outSide + "</font>次"));
            tvTardy.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.tardy + "</font>次"));
            tvBeLate.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.beLate + "</font>次"));
            tvLeave.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.leave + "</font>次"));
            tvOther.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.other + "</font>次"));
            tvAbsenteeism.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.absenteeism + "</font>次"));
            tvNormalDay.setText(dataBean.normalDay + "天");
            tvNotSignOut.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.notSignOut + "</font>次"));
            tvCivminer.setText(Html.fromHtml("<font color='#f05f5c'>" + dataBean.civminer + "</font>次"));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Arrow clicks move the pager one page either way; onPageSelected then updates the title,
        // the arrow icons and the summary.
        switch (v.getId())
        {
            case R.id.iv_last:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;

            case R.id.iv_next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds every page's day records from signRecord, then lets each page select the day before
     * today.
     */
    private void fillSignRecords()
    {
        // Pages are cleared first so that records from a previous staff member do not remain after
        // a switch.
        for (int i = 0; i < calendarViews.size(); i++)
        {
            calendarViews.get(i).clearRecords();
        }

        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // A missing reply or data list counts as no records.
        for (int i = 0, size = (signRecord == null || signRecord.data == null) ? 0 : signRecord.data.size(); i < size; i++)
        {
            StaffSignRecord.DataBean dataBean = signRecord.data.get(i);
            try
            {
                // checkInDate must be yyyy-MM-dd; an entry that fails to parse is skipped.
                date = sdf.parse(dataBean.checkInDate);
            }
            catch (ParseException e)
            {
                date = null;
            }

            if (date != null)
            {
                cal.setTime(date);

                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Pages are matched by month alone, without the year; the three pages are
                // consecutive months, so their month numbers never repeat. Day 5 is stored at
                // index 4.
                for (int j = 0, count = calendarViews.size(); j < count; j++)
                {
                    if (calendarViews.get(j).getMonth() == month)
                    {
                        calendarViews.get(j).setDayRecord(dataBean, day - 1);
                    }
                }
            }
        }

        // Only the current month's page has currentDay set, so only it selects a day and calls
        // back into onDaySelected.
        for (int i = 0; i < calendarViews.size(); i++)
        {
            calendarViews.get(i).selectPreviousDay();
        }
    }

    @Override
    public void onDaySelected(StaffSignRecord.DataBean dayData, int month, int day)
    {
        // A day without a record hides the list and shows the no-data text.
        if (dayData == null)
        {
            lvRecord.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        else
        {
            lvRecord.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            historyAdapter.setDetails(dayData.detailList);
        }

        // Exactly one page keeps a highlighted day; every other page gets -1, which clears its
        // selection.
        for (int i = 0; i < calendarViews.size(); i++)
        {
            if (calendarViews.get(i).getMonth() == month)
            {
                calendarViews.get(i).setSelectedDay(day);
            }
            else
            {
                calendarViews.get(i).setSelectedDay(-1);
            }
        }
    }

    /**
     * Fetches the check-in history for the chosen staff member, or for the logged-in user when
     * none is chosen, and hands it to fillSignRecords.
     */
    private void getData()
    {
        showLoading();

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        if (CommonUtils.isEmptyOrNull(staffId))
        {
            params.put("userId", PrefStore.getInstance().get("key_userid"));
        }
        else
        {
            params.put("userId", staffId);
        }

        new ApiClient<StaffSignRecord>().postWithCallback("http://api.example:8080/hdsec//checkIn/getHistoryCheckInDetail", params, new ApiClient.ResultCallback<StaffSignRecord>()
        {
            @Override
            public void onSuccess(StaffSignRecord bean)
            {
                signRecord = bean;
                fillSignRecords();
                if (dataLoaded)
                {
                    dismissLoading();
                }
                dataLoaded = true;
            }

            @Override
            public void onError(String code, String msg)
            {
                // On error the old record is dropped, so fillSignRecords leaves every page empty.
                signRecord = null;
                fillSignRecords();
                if (dataLoaded)
                {
                    dismissLoading();
                }
                dataLoaded = true;
            }
        }, StaffSignRecord.class);
    }
}
