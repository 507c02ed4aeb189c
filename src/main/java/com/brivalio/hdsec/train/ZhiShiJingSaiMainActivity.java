/*
 * Lists the knowledge-contest papers for the stored user and customer and opens one when tapped.
 * findView creates the shared items list and an adapter backed by it. getData posts the ids,
 * flattens each returned Knowledge into a string map in items, and notifies the adapter, whose
 * convert turns each map into a row. A row tap starts ZLoadUrlActivity with that paper's name and
 * id, and any return from it reruns getData. findView must run before getData, since the callback
 * fills items and calls adapter.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.TrainKnowledge;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhiShiJingSaiMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * The same list instance is given to the adapter; the callback edits it in place and then
     * notifies, so assigning a new list would leave the adapter showing the old one.
     */
    private List<Map<String, String>> items;
    private SimpleListAdapter<Map<String, String>> adapter = null;

    private void findView() {
        listView =  findViewById(R.id.list_view);

        items = new ArrayList<Map<String, String>>();

        adapter = new SimpleListAdapter<Map<String, String>>(this, items, R.layout.knowledge_competition_item_layout) {
            @Override
            public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
                String hasTake = item.get("has_take");
                ImageView imageView = holder.findView(R.id.bg_layout);
                // The picture path is prefixed with the server URL by CommonUtils; on load failure
                // default_pic is shown, and dontAnimate skips the fade.
                com.bumptech.glide.Glide.with(ZhiShiJingSaiMainActivity.this).load(CommonUtils.prependServerUrl(item.get("single_item_pic"))).dontAnimate()
                        .error(R.drawable.default_pic).into(imageView);
                holder.setText(R.id.title, item.get("name"));

                // This status is the default: "2" and "1" replace it, while "3" and any other
                // value keep it.
                String status = "未参加";
                if (hasTake.equals("2")) {
                    status = "已参加";
                } else if (hasTake.equals("3")) {
                } else if (hasTake.equals("1")) {
                    status = "马上参加";
                }
                holder.setText(R.id.right, status);
                // When has_over is "0", the summary shows end_time cut at its first space with
                // hyphens turned into dots, so "Y-M-D h:m" becomes "Y.M.D". Any other value shows
                // the ended text.
                if (item.get("has_over").equals("0")) {
                    holder.setText(R.id.summary,"截止时间:"+org.apache.commons.lang3.StringUtils.substringBefore(item.get("end_time"), " ").replace("-","."));
                }else {
                    holder.setText(R.id.summary,"竞赛已结束");
                }
                // highest_score is inserted as-is into the points text.
                holder.setText(R.id.suggestQuantity,"最高获得"+item.get("highest_score")+"积分");
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void getData() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            HdsecDialog dialog = new HdsecDialog(this);
            dialog.showMessageDialog("提示", "亲，好像掉线了", null);
            return;
        }

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();

        final String userId = PrefStore.getInstance().get("key_userid");
        final String customerId = PrefStore.getInstance().get("key_customerid");

        params.put("userId", userId);
        params.put("customerId", customerId);
        showLoading();
        String url = "http://api.example:8080/hdsec//message/listSingleItemPaper";
        new ApiClient<TrainKnowledge>().postWithCallback(url, params, new ApiClient.ResultCallback<TrainKnowledge>() {
            @Override
            public void onSuccess(TrainKnowledge result) {
                dismissLoading();
                // Clearing before refilling stops a reload from duplicating rows; null or empty
                // data leaves the list empty, and the notify below clears the view.
                items.clear();
                if (result.data != null && result.data.size() != 0) {
                    for (TrainKnowledge.Knowledge knowledge : result.data) {
                        // These keys must match those read in convert and onItemClick.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("single_item_pic", knowledge.single_item_pic);
                        map.put("name", knowledge.name);
                        map.put("id", knowledge.id);
                        map.put("has_take", knowledge.has_take);
                        map.put("has_over", knowledge.has_over);
                        map.put("end_time", knowledge.end_time);
                        map.put("highest_score", knowledge.highest_score);
                        items.add(map);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCoed, String errorNo) {
                // On error only the spinner is closed; earlier rows stay and no message is shown.
                dismissLoading();
            }
        }, TrainKnowledge.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whenever ZLoadUrlActivity returns, so status and deadline text reflect the
        // latest answer.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_competition_main_layout);
        setTitleText("知识竞赛");
        insertLog("员工培训", "知识竞赛");
        findView();
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(ZhiShiJingSaiMainActivity.this, ZLoadUrlActivity.class);
        // Position i indexes items directly, which matches row order because the adapter is backed
        // by this same list.
        intent.putExtra("title", items.get(i).get("name"));
        intent.putExtra("paperId", items.get(i).get("id"));
        startActivityForResult(intent, 1);
    }
}
