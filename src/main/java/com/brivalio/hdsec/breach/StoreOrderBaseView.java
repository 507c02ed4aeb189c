/*
 * Shows a ranked list of stores for one single-item task, each with its sales total and completion
 * progress. Loading is chained through two handlers: getData requests the task's stores,
 * out2Handler parses them into entity and calls insertH1, which builds a SQL script from an asset
 * template and sends it to the web service on a worker thread. out1Handler then turns the returned
 * rows into maps in data and refreshes the adapter built in init, or shows a failure toast. Both
 * handlers use the default constructor, so they run on the thread that builds this view.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 门店订货完成率
 */
public class StoreOrderBaseView extends BaseView implements AdapterView.OnItemClickListener {

	private PullToRefreshListView breachNewAction_listview;
	List<Map<String, String>> data;
	String txt;
	String verifyCode = null;
    String wsdlLocation  = null;

	/**
	 * Handles the web-service result: what 1 carries the JSON rows and what 2 means the call
	 * threw; both refresh the list and end the refresh state.
	 */
	private Handler out1Handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<List<String>> list = (List<List<String>>) CommonUtils.fromJson(msg.obj.toString(),
						new TypeToken<List<List<String>>>() {
						}.getType());
				int j = list.size();
				for (int i = 0; i < j; i++) {
					List<String> l = list.get(i);
					// Rows with fewer than six columns are skipped, and column 0 is never read.
					if (l.size() >= 6) {
						Map<String, String> m = new HashMap<String, String>();
						m.put("busno", l.get(1));
						m.put("title", l.get(2));
						m.put("ljxs", l.get(3));
						m.put("zsjd", l.get(4));
						// The rank is prefixed with a zero for display and colour lookup, so "3"
						// becomes "03", while exactly "10" is kept as is.
						String pm = "0";
						if (!l.get(5).equals("10"))
							pm += l.get(5);
						else
							pm = "10";
						m.put("pm", pm);
						data.add(m);
					}
				}
				mAdapter.notifyDataSetChanged();
				breachNewAction_listview.onRefreshComplete();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				breachNewAction_listview.onRefreshComplete();
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	protected StoreOrderBaseView(Context ctx, int layoutResID, String singleItemId, String wareid, String startTime,
			String endTime, String title, String subTitle) {
		super(ctx, layoutResID);
		TextView tv = dataView.findViewById(R.id.logoTitle);
		TextView tv2 = dataView.findViewById(R.id.logoSubTitle);
		tv.setText(title);
		tv2.setText(subTitle);
		this.context = ctx;
		this.singleItemId = singleItemId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.wareid = wareid;
		listData = new ArrayList<Map<String,String>>();
		// The web-service endpoint and verify code used by insertH1 are read once, before init
		// starts loading.
		this.verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
		this.wsdlLocation = LocalStorageUtils.getInstance().get("key_server_url");
		init();
	}

	String singleItemId, wareid, startTime, endTime;
	Context context;

	/** 插入H1表 */
	private void insertH1() {
		// The template is read on the calling thread. The worker then writes one formatted insert
		// per store in entity, with every text argument escaped for SQL quotes and the fixed value
		// 1 in the fifth slot, separated by two spaces.
		txt = CommonUtils.readAssetAsString(context, "breachorder.sql");
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				for (Map<String, String> m : entity.getData()) {
					sb.append(String.format(context.getString(R.string.insertOrdersql), StringEscapeUtils.escapeSql(m.get("busno")), StringEscapeUtils.escapeSql(wareid),
							StringEscapeUtils.escapeSql(startTime), StringEscapeUtils.escapeSql(endTime), 1, StringEscapeUtils.escapeSql(m.get("singleItemTask"))));
					sb.append("  ");
				}
				// Replacing the marker pair with spaces uncomments the block between them, whose
				// [insertSql] placeholder then receives the generated statements.
				String template = StringUtils.replace(txt, "/*startInput1:", " ");
				String sql = StringUtils.replace(template, "endInput1*/", " ");
				sql = sql.replace("[insertSql]", sb.toString());
				String rsp1;
				try {
					rsp1 = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode,
							sql);
					Message msg = new Message();
					msg.obj = rsp1;
					msg.what = 1;
					out1Handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					out1Handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void init() {
		data = new ArrayList<Map<String, String>>();
		// The request starts before the list view and adapter exist, but out2Handler runs on this
		// thread only after init returns, so mAdapter is set before out1Handler uses it.
		getData();
		breachNewAction_listview = findViewById(R.id.breachNewAction_listview);
		breachNewAction_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new SimpleListAdapter<Map<String, String>>(context, data, R.layout.breach_store_order_list_item) {
			@Override
			public void convert(CommonViewHolder helper, Map<String, String> item, int position) {
				String index = item.get("pm");
				ProgressBar progressBar = helper.findView(R.id.progressBar);
				Double zsjd = Double.parseDouble(item.get("zsjd").toString());
				// The bar gets the percentage rounded to a whole number, so 45.6 gives 46, while
				// the label keeps the raw double, "45.6%".
				progressBar.setProgress(Integer.parseInt(new DecimalFormat("0").format(zsjd)));
				helper.setText(R.id.progressBarTxt, zsjd + "%");
				TextView tv = helper.findView(R.id.index);
				// Ranks 01 to 03 each get their own colour, and every other rank shares the
				// fourth.
				if (index.equals("01")) {
					tv.setTextColor(getResources().getColor(R.color.breach_order_01_color));
				} else if (index.equals("02")) {
					tv.setTextColor(getResources().getColor(R.color.breach_order_02_color));
				} else if (index.equals("03")) {
					tv.setTextColor(getResources().getColor(R.color.breach_order_03_color));
				} else {
					tv.setTextColor(getResources().getColor(R.color.breach_order_04_color));
				}
				tv.setText(index);
				helper.setText(R.id.title, item.get("title").toString());
				// A total starting with ".00" prints as "0"; otherwise it is rounded half-up to
				// two decimals, so "1234.567" becomes "1234.57".
				helper.setText(R.id.saleAmount, item.get("ljxs").startsWith(".00") ? "0" : new BigDecimal(
						item.get("ljxs").toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			}
		};
		breachNewAction_listview.setAdapter(mAdapter);
	}

	/**
	 * Each double goes through its decimal string before multiplying, so 0.1 and 3 give 0.3 rather
	 * than 0.30000000000000004.
	 */
	public static double mul(double v1, double v2) {
		java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
		java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	private void getData() {
		String url = "http://server.example:8080/hdsec/singleItem/getBusiRank";
		Map<String, String> p = new HashMap<String, String>();
		p.put("singleItemId", singleItemId);
		LogUtil.logError(getClass(), url + "?singleItemId=" + singleItemId);
		new LoadThread(out2Handler, url, p).start();
	}

	SimpleListAdapter<Map<String, String>> mAdapter = null;
	List<Map<String, String>> listData;

	CommonEntity entity = null;
	/**
	 * Parses the first response into entity and goes straight to insertH1, whose worker thread
	 * reads entity's data.
	 */
	Handler out2Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			entity = (CommonEntity) CommonUtils.fromJson(msg.obj.toString(), new TypeToken<CommonEntity>() {
			}.getType());
			insertH1();
		}
	};

	@Override
	public void onResume(int curIndex) {
		super.onResume(curIndex);
	}
}
