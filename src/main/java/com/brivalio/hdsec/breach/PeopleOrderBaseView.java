/*
 * Shows a ranking of stores for one item over a time window. The constructor reads credentials,
 * calls getData and then init; getData hands out2Handler to a LoadThread, and out2Handler parses
 * the store list into entity and calls insertH1. insertH1 builds one insert per store, splices
 * them into an asset SQL template, runs the query on a worker thread and sends the result as
 * message 1 to out2Handler2. out2Handler2 turns each full result row into a map in data and
 * refreshes mAdapter, which init created and whose convert draws each row.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.LoadThread;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.main.common.view.CircleImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class PeopleOrderBaseView extends BaseView implements AdapterView.OnItemClickListener {

    private PullToRefreshListView breachNewAction_listview;
    List<Map<String, String>> data;
    String verifyCode = null;
    String wsdlLocation = null;
    CommonEntity entity = null;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    private Handler out2Handler = new Handler() {
        public void handleMessage(Message msg) {
            // entity holds the per-store records that insertH1 iterates; each record supplies
            // busno and singleItemTask.
            entity = (CommonEntity) CommonUtils.fromJson(msg.obj.toString(), new TypeToken<CommonEntity>() {
            }.getType());
            insertH1();
        }

    };

    private Handler out2Handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null obj means the service replied [[""]], so the list is left unchanged.
                    if (null != msg.obj) {
                        List<List<String>> list = (List) CommonUtils.fromJson(msg.obj.toString(), new TypeToken<List<List<String>>>() {
                        }.getType());
                        int j = list.size();
                        String pm = "0";
                        for (int i = 0; i < j; i++) {
                            List<String> list2 = list.get(i);
                            // Rows need at least six columns: 1 user id, 2 name, 3 total sales, 4
                            // subtitle, 5 rank.
                            if (list2.size() > 5) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", list2.get(2));
                                map.put("ljxs", list2.get(3));
                                map.put("subtitle", list2.get(4));
                                map.put("userid", list2.get(1));
                                // 名次补足两位，第10名保持原样
                                pm = "0";
                                if (!list2.get(5).equals("10")) {
                                    pm += list2.get(5);
                                } else {
                                    pm = "10";
                                }
                                // Example: rank "3" becomes "03" and "10" stays "10", matching the
                                // string checks in convert.
                                map.put("pm", pm);
                                data.add(map);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // 结束下拉
                        breachNewAction_listview.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }

        };

    };
    SimpleListAdapter<Map<String, String>> mAdapter = null;
    /** 页面 */
    Context context;
    String singleItemId;
    String startTime;
    String endTime;
    String wareid;

    /**
     * title and subTitle are shown at once; the other values are kept for the request and SQL
     * built later.
     */
    protected PeopleOrderBaseView(Context context, int layoutResID, String singleItemId, String wareid,
                                  String startTime, String endTime, String title, String subTitle) {
        super(context, layoutResID);
        TextView logoTitle = dataView.findViewById(R.id.logoTitle);
        logoTitle.setText(title);
        TextView logoSubTitle = dataView.findViewById(R.id.logoSubTitle);
        logoSubTitle.setText(subTitle);
        this.context = context;
        this.singleItemId = singleItemId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.wareid = wareid;
        verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
        wsdlLocation = LocalStorageUtils.getInstance().get("key_server_url");
        // getData runs before init creates data and mAdapter, which out2Handler2 uses only after
        // later message handling.
        getData();
        init();
    }

    private void getData() {

        String url = "http://server.example:8080/hdsec/singleItem/getBusiRank";
        Map<String, String> p = new HashMap<String, String>();
        p.put("singleItemId", singleItemId);
        LoadThread loadThread = new LoadThread(out2Handler, url, p);
        loadThread.start();
    }

    String txt;

    /**
     * Reads the template on the calling thread, then builds and runs the query on a worker thread.
     */
    private void insertH1() {


        txt = CommonUtils.readAssetAsString(getContext(), "breachorder.sql");

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer buff = new StringBuffer();

                for (Map<String, String> store : entity.getData()) {
                    // The resource format receives busno, item code, start, end, the literal 1 and
                    // the store's task value, each string escaped with escapeSql.
                    buff.append(String.format(context.getString(R.string.insertOrdersql),
                            StringEscapeUtils.escapeSql(store.get("busno")), StringEscapeUtils.escapeSql(wareid),
                            StringEscapeUtils.escapeSql(startTime), StringEscapeUtils.escapeSql(endTime), 1,
                            StringEscapeUtils.escapeSql(store.get("singleItemTask"))));
                    buff.append("  ");
                }

                // Only the block between the startInput2 and endInput2 markers is made live.
                String template = StringUtils.replace(txt, "/*startInput2:", " ");
                template = StringUtils.replace(template, "endInput2*/", " ");

                String sql = template.replace("[insertSql]", buff.toString());

                try {
                    String res = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode, sql);
                    // 消息
                    Message msg = new Message();
                    if ("[[\"\"]]".equals(res)) {
                        msg.obj = null;
                    } else {
                        msg.obj = res;
                    }

                    // what is set to 1 for both outcomes, so out2Handler2 always enters its case
                    // and checks obj.
                    msg.what = 1;
                    out2Handler2.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void init() {

        data = new ArrayList<Map<String, String>>();
        breachNewAction_listview = findViewById(R.id.breachNewAction_listview);
        breachNewAction_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new SimpleListAdapter<Map<String, String>>(context, data, R.layout.breach_people_order_list_item) {
            public void convert(CommonViewHolder helper, Map<String, String> item, int position) {
                String psStr = item.get("pm").toString();
                TextView index = helper.findView(R.id.index);
                // Ranks 01 to 03 each get their own color and every other rank shares a fourth.
                if (psStr.equals("01")) {
                    index.setTextColor(getResources().getColor(R.color.breach_order_01_color));
                } else if (psStr.equals("02")) {
                    index.setTextColor(getResources().getColor(R.color.breach_order_02_color));
                } else if (psStr.equals("03")) {
                    index.setTextColor(getResources().getColor(R.color.breach_order_03_color));
                } else {
                    index.setTextColor(getResources().getColor(R.color.breach_order_04_color));
                }

                index.setText(psStr);
                // The stored user id is decrypted and used as the avatar path after the server
                // base URL.
                String str = CommonUtils.decryptValue(item.get("userid"));
                CircleImageView img = helper.findView(R.id.headIv);
                str = "http://server.example:8080/hdsec" + str;

                MyImageLoader.getInstance().displayImage(str, img, R.drawable.contact_female);

                helper.setText(R.id.peopleName, item.get("title").toString());
                helper.setText(R.id.subPeopleName, item.get("subtitle").toString());

                String totalSales = item.get("ljxs");
                // The ".00"-prefixed values shown as "0" are blank-looking zeros. Other values
                // are rounded to two decimals.
                helper.setText(R.id.saleAmount,
                        totalSales.startsWith(".00")
                                ? "0"
                                : new BigDecimal(item.get("ljxs")).setScale(2, RoundingMode.HALF_UP).toString());

            }
        };
        breachNewAction_listview.setAdapter(mAdapter);
    }

}
