/*
 * Shows one sales activity's per-item results for the logged-in user: header totals on top, then
 * one row per item. onCreate fills the name and avatar and calls getData, whose LoadThread is
 * handed handler; handler reads the activity-detail JSON from msg.obj into entityLogpath and turns
 * its items into insert statements spliced into an asset SQL template. A worker thread runs the
 * summary form of that SQL and signals handlerDetail, which fills the header and runs the list
 * form; handlerDetailListView then pairs result rows with items by index into data. Each step
 * reads fields the previous one set, so the handlers must run in that order.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.SaleSummaryInfo;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.LoadThread;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.dao.SignDao;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class PeopleDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.headiv)
    ImageView headiv; // 头像
    @ViewInject(id = R.id.headivCirl)
    ImageView headivCirl;
    TextView headName; // 员工姓名

    /**
     * Pull-to-refresh is disabled in onCreate, so this acts as a plain list with a non-selectable
     * header.
     */
    private PullToRefreshListView breachNewAction_listview;
    /**
     * Backing list of mAdapter, filled only by handlerDetailListView in the same order as
     * entityLogpath.data.singleItems, which onItemClick relies on.
     */
    List<Map<String, String>> data;
    TextView zrtc, zrxs, pm;
    TextView activityTime;
    TextView xsje;
    TextView tc;
    SimpleListAdapter<Map<String, String>> mAdapter = null;
    MyLoadingDialog mLoadingDialog;

    String verifyCode = null;
    String wsdlLocation = null;
    /**
     * Written on a worker thread before handlerDetail is signalled, then read by handlerDetail on
     * the main thread.
     */
    List<List<String>> summaryRows = null;
    /**
     * Holds the template with the inserts substituted; the summary and list queries are both
     * derived from it.
     */
    StringBuffer sql = new StringBuffer();
    /**
     * Parsed activity detail; stays null when the detail body is empty.
     */
    SaleSummaryInfo entityLogpath;
    String listSql;// 列表页面sql

    /**
     * Runs on the main thread with the detail response; builds the SQL and starts the summary
     * query.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The user id is the first value of every inserted row.
            String key_userid = LocalStorageUtils.getInstance().get("key_userid");
            StringBuffer sb = new StringBuffer();
            // If the body is empty, sb stays empty and "[insertSql]" becomes "". entityLogpath
            // then stays null, and handlerDetailListView lists no items.
            if (!StringUtils.isEmpty(msg.obj.toString())) {
                entityLogpath = (SaleSummaryInfo) CommonUtils.fromJson(msg.obj.toString(), new TypeToken<SaleSummaryInfo>() {
                }.getType());
                String sTime = entityLogpath.data.startTime;
                String eTime = entityLogpath.data.endTime;
                // Dashes become dots and everything after the first space is dropped, so a value
                // of form yyyy-MM-dd HH:mm:ss shows as yyyy.MM.dd.
                activityTime.setText(
                        StringUtils.substringBefore(sTime.replace("-", "."), " ") + "（活动开始）~ "
                                + StringUtils.substringBefore(eTime.replace("-", "."), " "));

                for (int i = 0; i < entityLogpath.data.singleItems.size(); i++) {
                    SaleSummaryInfo.SingleItem singleItem = entityLogpath.data.singleItems.get(i);
                    sb.append("insert into #xiaomi_saler_plan_1");
                    // Each row starts with user id, item code and the activity start and end cast
                    // to datetime; every string is passed through escapeSql first.
                    sb.append(" VALUES('" + StringEscapeUtils.escapeSql(key_userid) + "','" + StringEscapeUtils.escapeSql(singleItem.code) + "',cast('" + StringEscapeUtils.escapeSql(entityLogpath.data.startTime) + "' as datetime),cast('" + StringEscapeUtils.escapeSql(entityLogpath.data.endTime) + "' as datetime)");
                    int size = singleItem.commissionPlans.size();
                    if (size > 0) {
                        sb.append(",");
                        for (int x = 0; x < singleItem.commissionPlans.size(); x++) {
                            SaleSummaryInfo.CommissionPlans commissionPlans = singleItem.commissionPlans.get(x);
                            // Each plan adds a quantity,discount pair, each value followed by a
                            // comma.
                            sb.append(commissionPlans.quantity).append(",");
                            sb.append(commissionPlans.discount).append(",");
                        }
                        // 不足5档的提成方案补0
                        if (singleItem.commissionPlans.size() != 5) {
                            // Example: three plans give r = 2, appending 0,0,0,0, so the row
                            // always carries ten plan values before the closing 1; with more than
                            // five plans r is negative and nothing is padded.
                            int r = 5 - singleItem.commissionPlans.size();
                            for (int y = 0; y < r; y++) {
                                sb.append("0,0,");
                            }
                        }
                        sb.append("1)");
                    } else {
                        // No plans gives ten zeros, the same column count as the padded case.
                        sb.append(",0,0,0,0,0,0,0,0,0,0,1) ");
                    }

                }

                // sb中就是插入的sql语句

            }

            // The asset's [insertSql] placeholder receives all insert statements; with no items it
            // is replaced by an empty string.
            String file = CommonUtils.readAssetAsString(PeopleDetailActivity.this, "breachpeopledetailsql.sql");
            sql.append(StringUtils.replace(file, "[insertSql]", sb.toString()));

            // The service calls block, so they run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
                    wsdlLocation = LocalStorageUtils.getInstance().get("key_server_url");
                    try {
                        // 自己的任务sql
                        String summarySql = StringUtils.replace(sql.toString(), "/*startInput1:", " ");
                        summarySql = StringUtils.replace(summarySql, "endInput1*/", " ");
                        // 列表数据
                        listSql = StringUtils.replace(sql.toString(), "/*startInput2:", " ");
                        listSql = StringUtils.replace(listSql, "endInput2*/", " ");

                        // Credentials and server URL are read from local storage inside the worker
                        // just before this call.
                        String jsonStr = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode, summarySql);
                        // The service returns [[""]] when there are no rows. In that case
                        // summaryRows stays null and the header keeps its defaults.
                        if (!jsonStr.equals("[[\"\"]]")) {
                            summaryRows = (List) CommonUtils.fromJson(jsonStr, new TypeToken<List<List<String>>>() {
                            }.getType());
                        }

                        // Sent only when the summary call did not throw; on an exception nothing
                        // follows and the list stays empty.
                        handlerDetail.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Dismissed as soon as the worker is started, not when the queries finish.
            mLoadingDialog.dismiss();

        }
    };

    /**
     * Fills the header from the first summary row, then fetches the item list with listSql.
     */
    Handler handlerDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is acted on.
            switch (msg.what) {
                case 1:
                    if (null != summaryRows) {
                        // Only the first row is read; its column 0 is not used, and columns 1 to 5
                        // feed the five header fields.
                        String zrtcStr = summaryRows.get(0).get(1);
                        String zrxsStr = summaryRows.get(0).get(2);

                        String tcStr = summaryRows.get(0).get(3);
                        String xsjeStr = summaryRows.get(0).get(4);
                        String pmStr = summaryRows.get(0).get(5);
                        // Values like ".0000" show as "0"; others are rounded to two decimals.
                        zrtc.setText(zrtcStr.startsWith(".00") ? "0" : new BigDecimal(zrtcStr).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        zrxs.setText(zrxsStr.startsWith(".00") ? "0" : new BigDecimal(zrxsStr).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        tc.setText(tcStr.startsWith(".00") ? "0" : new BigDecimal(tcStr).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        xsje.setText(xsjeStr.startsWith(".00") ? "0" : new BigDecimal(xsjeStr).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        // Rank is shown as returned, without rounding; e.g. a total of "12.345"
                        // above shows as "12.35" by HALF_UP.
                        pm.setText(pmStr);
                    }
                    // The list query uses listSql and the credentials the summary worker stored;
                    // its raw JSON is handed to handlerDetailListView.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                String jsonStr = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode, listSql);
                                Message msg = new Message();
                                msg.obj = jsonStr;
                                handlerDetailListView.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Builds one list entry per activity item, taking its figures from the result row at the same
     * index.
     */
    private Handler handlerDetailListView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logError(this.getClass(), msg.obj.toString());
            List<List<String>> list = (List) CommonUtils.fromJson(msg.obj.toString(), new TypeToken<List<List<String>>>() {
            }.getType());
            // With no parsed detail the loop does not run and only the adapter refresh happens.
            for (int i = 0; entityLogpath != null && i < entityLogpath.data.singleItems.size(); i++) {
                SaleSummaryInfo.SingleItem singleItem = entityLogpath.data.singleItems.get(i);
                Map<String, String> m = new HashMap<String, String>();
                m.put("title", singleItem.name);
                String tcStr = "";
                // A reply of [[""]] has an empty first cell, so every item gets zero figures.
                if (list.get(0).get(0).length() == 0) {
                    m.put("tc", "0");
                    m.put("xl", "0");
                } else {
                    LogUtil.logError(this.getClass(), "list:" + new Gson().toJson(list));
                    tcStr = "0";
                    String xlStr = "0";
                    // Items beyond the returned rows keep "0" for both figures.
                    if (i < list.size()) {
                        // Column 5 is the commission and column 4 the sales volume; e.g. "3.456"
                        // becomes "3.46".
                        tcStr = new BigDecimal(list.get(i).get(5)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        xlStr = new BigDecimal(list.get(i).get(4)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }

                    m.put("tc", tcStr);
                    m.put("xl", xlStr);
                }

                m.put("gg", singleItem.spec);
                m.put("wareid", singleItem.code);
                // The relative logo path; convert prefixes it with the server base URL.
                m.put("logoPath", entityLogpath.data.singleItems.get(i).logoPath);

                data.add(m);

            }
            mAdapter.notifyDataSetChanged();
            // 结束下拉
            breachNewAction_listview.onRefreshComplete();
        }

        ;

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breach_people_detail);
        setTitleText("单品突破");
        headName = findViewById(R.id.headName);
        // The circular frame image is set separately from the avatar loaded into headiv below.
        headivCirl.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.people_title));
        String name = LocalStorageUtils.getInstance().get("key_username");
        String key_userid = LocalStorageUtils.getInstance().get("key_userid");
        headName.setText(name);
        // Only the first matching row's imgpath is used, appended to the server base URL.
        List<Map<String, String>> peopleInfoData = SignDao.getInstance().getSql("select imgpath from c_user where userid ='" + StringEscapeUtils.escapeSql(key_userid) + "'");
        Map<String, String> map = peopleInfoData.get(0);
        String avatarUrl = "http://server.example:8080/hdsec" + map.get("imgpath");
        MyImageLoader.getInstance().displayImage(avatarUrl, headiv, R.drawable.people_title_head);

        data = new ArrayList<Map<String, String>>();
        breachNewAction_listview = findViewById(R.id.breachNewAction_listview);
        breachNewAction_listview.setOnItemClickListener(this);

        // The header view is added to the inner list, which shifts item positions; onItemClick
        // accounts for this.
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View headView = getLayoutInflater().inflate(R.layout.breach_people_detail_list_head, breachNewAction_listview,
                false);
        activityTime = headView.findViewById(R.id.activityTime);
        zrxs = headView.findViewById(R.id.zrxs);
        zrtc = headView.findViewById(R.id.zrtc);
        pm = headView.findViewById(R.id.pm);
        xsje = headView.findViewById(R.id.xsje);
        tc = headView.findViewById(R.id.tc);

        headView.setLayoutParams(layoutParams);
        breachNewAction_listview.getRefreshableView().addHeaderView(headView, null, false);
        breachNewAction_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The dialog must exist before getData, which shows it.
        initDialog();
        // getData runs before mAdapter is assigned; handler messages are processed only after
        // onCreate returns on the main thread, so mAdapter exists when handlerDetailListView uses
        // it.
        getData();
        mAdapter = new SimpleListAdapter<Map<String, String>>(PeopleDetailActivity.this, data,
                R.layout.breach_people_detail_item) {
            public void convert(CommonViewHolder helper, Map<String, String> item, int position) {
                helper.setText(R.id.txt, item.get("title") + "|" + item.get("gg"));
                // Both figures are re-parsed and shown with pattern "0", i.e. as whole numbers;
                // e.g. "12.35" shows as "12".
                Double tcS = Double.parseDouble(item.get("tc"));
                DecimalFormat decimalFormat = new DecimalFormat("0");
                helper.setText(R.id.tichengval, decimalFormat.format(tcS));
                Double xlS = Double.parseDouble(item.get("xl"));
                helper.setText(R.id.xiaoliangval, decimalFormat.format(xlS));

                String logoUrl = "http://server.example:8080/hdsec" + item.get("logoPath");
                ImageView img = helper.findView(R.id.img);
                MyImageLoader.getInstance().displayImage(logoUrl, img, R.mipmap.ic_launcher);
            }
        };
        breachNewAction_listview.setAdapter(mAdapter);
    }

    /**
     * Requests the activity detail for the activityId extra passed in the Intent.
     */
    private void getData() {
        mLoadingDialog.show();
        String activityId = getIntent().getStringExtra("activityId");
        String url = "http://server.example:8080/hdsec/singleItem/getActivityDetails";
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);

        LoadThread loadThread = new LoadThread(handler, url, params);
        loadThread.start();

    }

    private void initDialog() {
        mLoadingDialog = new MyLoadingDialog(PeopleDetailActivity.this, R.style.loading_dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isNetworkAvailable(this)) {
            // 列表含下拉头与自定义头部，位置需减2
            int pos = position - 2;
            // pos indexes data and singleItems alike because data is built in item order.
            String title = data.get(pos).get("title");
            String subTitle = data.get(pos).get("gg");
            String singleItemId = entityLogpath.data.singleItems.get(pos).id;
            String wareid = entityLogpath.data.singleItems.get(pos).code;
            // Passes the item's id, code, title, subtitle and the activity's time window to the
            // ranking screen.
            Intent intent = new Intent(PeopleDetailActivity.this, BreachOrderByActivity.class);
            intent.putExtra("startTime", entityLogpath.data.startTime);
            intent.putExtra("endTime", entityLogpath.data.endTime);
            intent.putExtra("singleItemId", singleItemId);
            intent.putExtra("wareid", wareid);
            intent.putExtra("title", title);
            intent.putExtra("subTitle", subTitle);
            startActivity(intent);
        } else {
            // Without network, a dialog is shown instead of opening the ranking.
            MyDialog dia = new MyDialog(PeopleDetailActivity.this);
            dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
        }

    }
}
