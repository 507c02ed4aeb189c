/*
 * Lets the user choose meeting attendees or message recipients by job title, then turns those
 * choices into a contact query. loadPeople fills the grid with each distinct title from the local
 * contact database and a zero count, or restores earlier counts and filters passed in by the
 * caller. Tapping a title opens the store picker with the grid position as request code, so
 * onActivityResult can write that title's count and filter back into `people` and `busnoMap`. The
 * commit button builds a WHERE clause from every title with a non-zero count, runs the query off
 * the main thread, and returns the matched users and summary texts with result code 1.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactStoreByTitleActivity;
import com.brivalio.hdsec.daogen.OrgBusiDao;
import com.brivalio.hdsec.daogen.UserDao;
import com.brivalio.hdsec.daogen.UserOrgDao;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReleaseMeetingAddPeopleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    TextView countView;
    GridView gridView;
    SimpleListAdapter<Map<String, String>> adapter;
    /**
     * Replaced in loadPeople's onNext by the list the query returns; the adapter is built later in
     * onCompleted, so it wraps that returned list. Each map holds the title column and a "num"
     * count kept as a decimal string.
     */
    List<Map<String, String>> people = new ArrayList<>();
    /**
     * 1 labels the counter for message recipients; any other value labels it for meeting
     * attendees.
     */
    int type = 0;
    //记录每个人数据列表对应的查询条件
    Map<Integer, String> busnoMap = new HashMap<>();
    /**
     * Kept as a field because the commit query's onNext callback reads it.
     */
    private int total=0;
    /**
     * Holds only the filter text most recently returned or restored, not a merge of every title's
     * filter.
     */
    StringBuffer condition = null;
    private void loadPeople() {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<Map<String, String>>>) t -> {
            // Every distinct title becomes one grid cell, including an empty or null title.
            String sql = "select distinct " + UserDao.Properties.Title.columnName + " from " + UserDao.TABLENAME;
            t.onNext(ContactDataManager.getInstance().queryMaps(sql));
            t.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Map<String, String>>>() {
            @Override
            public void onCompleted() {
                // Created only after onNext has replaced `people`, so the adapter shares the list
                // that later count updates write into.
                adapter = new SimpleListAdapter<Map<String, String>>(ReleaseMeetingAddPeopleActivity.this, people, R.layout.meeting_people_item) {
                    @Override
                    public void convert(CommonViewHolder h, Map<String, String> t, int p) {
                        h.setText(R.id.text, t.get(UserDao.Properties.Title.columnName));
                        h.setText(R.id.count, "(" + t.get("num") + ")");
                    }
                };
                gridView.setAdapter(adapter);
                dismissLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                alert("请求失败");
                ReleaseMeetingAddPeopleActivity.this.dismissLoading();
            }

            @Override
            public void onNext(List<Map<String, String>> maps) {
                // Positions in this list are the keys of `busnoMap` and the request codes of the
                // picker, so its order must not change after this point.
                people = maps;
                boolean hc = getIntent().getBooleanExtra("haveChoise", false);
                int i = 0;
                for (Map<String, String> map : people) {
                    map.put("num", "0");
                    // Every position starts with an empty filter, which means no store restriction
                    // for that title at commit time.
                    busnoMap.put(i, "");
                    i++;
                }
                if (hc) {
                    String choiseTxt = getIntent().getStringExtra("choiseTxt");
                    condition = new StringBuffer();
                    condition.append(getIntent().getStringExtra("contition"));
                    // choiseTxt is the "Title(n)" summary this screen returned earlier, joined by
                    // the same separator. For "Sales(3)、Clerk(2)", the Sales entry gets num "3"
                    // and Clerk gets "2".
                    String[] txtArray = choiseTxt.split("、");
                    for (String txt : txtArray) {
                        for (Map<String, String> map : people) {
                            // Matching on the title plus "(" keeps a title from claiming a longer
                            // one that starts with it: "Sales" does not match "SalesLead(4)".
                            // Empty titles are skipped.
                            if (map.get(UserDao.Properties.Title.columnName) != null && (!map.get(UserDao.Properties.Title.columnName).equals("") && txt.startsWith(map.get(UserDao.Properties.Title.columnName) + "("))) {
                                map.put("num", StringUtils.substringBetween(txt, "(", ")"));
                            }
                        }
                    }
                    String mapChoisePeople = getIntent().getStringExtra("mapChoisePeople");
                    Map<Integer, String> temp = CommonUtils.fromJson(mapChoisePeople,
                            new TypeToken<Map<Integer, String>>() {
                            }.getType());
                    // Restores the per-position filters saved from the last commit. The positions
                    // line up only if the title query returns the same rows in the same order as
                    // before.
                    busnoMap = temp;
                }
            }
        });
    }

    /**
     * Adds up every title's "num" and shows the total in the counter, with the label chosen by
     * `type`.
     */
    private void refreshCountText() {
        int sum = 0;
        for (Map<String, String> m : people) {
            sum += Integer.parseInt(m.get("num"));
        }
        if (type == 1) {
            countView.setText("已选择接收人员(" + sum + ")人");
        } else {
            countView.setText("已选择参会人员(" + sum + ")人");
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the picker without a result intent leaves counts and filters untouched.
        if (data == null) return;
        if (resultCode == 1) {
            String d = data.getStringExtra("data");
            String contitionData = data.getStringExtra("contition");
            //条件存入map中
            busnoMap.put(requestCode, contitionData);
            // An empty JSON array from the picker means nothing was chosen, so this title's count
            // returns to zero.
            if (d.equals("[]")) {
                people.get(requestCode).put("num", "0");
            } else {
                condition = new StringBuffer();
                condition.append(contitionData);
                // Each inner list begins with a count as text, possibly padded with spaces. For
                // [[" 2", …], ["3", …]] the title's num becomes "5".
                List<List<String>> list = CommonUtils.fromJson(d, new TypeToken<List<List<String>>>() {
                }.getType());
                Map<String, String> map = people.get(requestCode);
                int sum = 0;
                for (List<String> l : list)
                    sum = sum + Integer.parseInt(StringUtils.trim(l.get(0)));
                map.put("num", String.valueOf(sum));
            }
            adapter.notifyDataSetChanged();
            refreshCountText();
        }
    }

    @Override
    public void onClick(View view) {
       int x=view.getId();
        if(x==R.id.commitBtn){
            showLoading();
            Intent intent = new Intent();
            // Reset before summing so that pressing the button again does not add to the previous
            // total.
            total = 0;
          final   StringBuffer detail = new StringBuffer();
            final  StringBuffer peopleTitles = new StringBuffer();
            int index = -1;
            for (Map<String, String> m : people) {
                index++;
                int sum = Integer.parseInt(m.get("num"));
                // Titles with a zero count are left out of both the summary and the WHERE clause.
                if (sum > 0){
                    detail.append(m.get(UserDao.Properties.Title.columnName));
                    detail.append("(");
                    detail.append(sum);
                    detail.append(")");
                    detail.append("、");
                    // each title with the store filter picked for it (busnoMap, by position)
                    String title = m.get(UserDao.Properties.Title.columnName);
                    // A trailing comma is removed so the filter can go straight into the SQL IN
                    // list. If no store was picked for this title, the clause matches on the title
                    // alone.
                    String busnos = StringUtils.removeEnd(busnoMap.get(index), ",");
                    peopleTitles.append(peopleTitles.length() == 0 ? "(" : " OR (");
                    // quotes inside a title are doubled so the SQL literal stays intact
                    peopleTitles.append("A." + UserDao.Properties.Title.columnName + " = '" + (title == null ? null : title.replace("'", "''")) + "'");
                    if (!CommonUtils.isEmptyOrNull(busnos)) {
                        // The CASE turns a null or empty store code into the "unmatched
                        // organisation" label. This lets users with no store mapping be picked by
                        // that label inside the IN list.
                        peopleTitles.append(" AND CASE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') WHEN '' THEN '未对应机构' ELSE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') END IN (" + busnos + ")");
                    }
                    peopleTitles.append(")");
                }
                total += sum;
            }
            // An empty summary means no title has a positive count. In that case the screen only
            // hides the loader and returns no result.
            if (!detail.toString().equals("")) {
                // Drops the final separator, giving "Sales(3)、Clerk(2)".
                detail.delete(detail.length() - 1, detail.length());
                if (condition != null && !condition.toString().equals("") && StringUtils.endsWith(condition.toString(), ",")) {
                    condition.delete(condition.length() - 1, condition.length());
                }
                // Runs on the io scheduler. The left joins keep users who have no org row or no
                // store row, and their store code then falls through to the CASE placeholder.
                Observable.create((Observable.OnSubscribe<List<Map<String, String>>>) t -> {
                 String sql = "SELECT   A." + UserDao.Properties.Tel.columnName + " AS mobileNo, A."
                            +UserDao.Properties.UserId.columnName + " AS userId, A."
                            +UserDao.Properties.UserName.columnName + " AS userName, A."
                            +UserDao.Properties.Title.columnName + " AS positionName ,  B."
                            +UserOrgDao.Properties.Busno.columnName + " AS position, A."
                            +UserDao.Properties.Pinyin.columnName + " AS enName  FROM "+UserDao.TABLENAME+" A  LEFT JOIN  "
                            +UserOrgDao.TABLENAME+" B ON  A."+UserDao.Properties.UserId.columnName+"=B."+UserOrgDao.Properties.UserId.columnName
                            +" LEFT JOIN "
                            +OrgBusiDao.TABLENAME+" C ON B."+UserOrgDao.Properties.Busno.columnName+"=C."+OrgBusiDao.Properties.OrgTranCode.columnName
                            +" WHERE  (" +peopleTitles.toString()+") GROUP BY A."+UserDao.Properties.UserId.columnName+",A."
                            +UserDao.Properties.UserName.columnName+", C."
                            +OrgBusiDao.Properties.OrgTranCode.columnName+",C."
                            +OrgBusiDao.Properties.Name.columnName+",A."+UserDao.Properties.Title.columnName;
                    LogUtil.logError(ReleaseMeetingAddPeopleActivity.class, "获取发送对象:" + sql);
                    t.onNext(ContactDataManager.getInstance().queryMaps(sql));
                    t.onCompleted();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Map<String, String>>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        alert("请求失败");
                        ReleaseMeetingAddPeopleActivity.this.dismissLoading();
                    }

                    @Override
                    public void onNext(List<Map<String, String>> l) {
                        String sendDetail;
                        // Rows are passed through groupByKey on userId before being serialised;
                        // the join can return more than one row per user.
                        l = CommonUtils.groupByKey(l, "userId");
                        sendDetail = new Gson().toJson(l);
                        intent.putExtra("sendDetail", sendDetail);
                        intent.putExtra("total", total);
                        intent.putExtra("detail", detail.toString());
                        intent.putExtra("contition", condition == null ? "" : condition.toString());
                        // Sent back so the caller can pass it in again as "mapChoisePeople" and
                        // restore these per-position filters on a later visit.
                        intent.putExtra("busnoMapList", new Gson().toJson(busnoMap));
                        setResult(1, intent);
                        finish();
                    }
                });
            } else {
                dismissLoading();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_addpeople);
        // The counter first shows the total the caller already had; it is recalculated only after
        // the picker returns a result.
        int totalNum = getIntent().getIntExtra("total", 0);
        countView = findViewById(R.id.existedCount);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            countView.setText("已选择接收人员(" + totalNum + ")人");
            setTitleText("发送消息");
        } else {
            countView.setText("已选择参会人员(" + totalNum + ")人");
            setTitleText("发布会议");
        }
        findViewById(R.id.commitBtn).setOnClickListener(this);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        loadPeople();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, ContactStoreByTitleActivity.class);
        intent.putExtra("position", people.get(i).get(UserDao.Properties.Title.columnName));
        intent.putExtra("contition", busnoMap.get(i));
        // The grid position serves as the request code, which is how onActivityResult knows which
        // title to update.
        startActivityForResult(intent, i);
    }
}
