/*
 * Shows one contest paper and sends the user on to answer it. onCreate reads paperId and title
 * from the launching intent, wires the views, then calls getData, which posts paperId with the
 * stored user and customer ids. On success, the response's HTML description is rendered in the
 * WebView, has_take is saved, and the button label is set. The button opens ZStartAnswerActivity
 * for a result, and any return reruns getData so the page and label are refreshed. findView must
 * run before getData because the callback writes to webView and startButton.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.AnswerInfo;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

public class ZLoadUrlActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView startButton;
    private String paperId;
    /**
     * Holds has_take parsed from the last successful response and is passed to the answer screen;
     * a tap before any load succeeds sends 0.
     */
    private int hasTake=0;

    private void findView() {
        webView =  findViewById(R.id.webview);
        LinearLayout linearLayout =  findViewById(R.id.bottom_layout);
        startButton =  findViewById(R.id.start);
        startButton.setOnClickListener(this);
    }

    private void getData() {
        // When offline, a dialog is shown and the method returns before showLoading, so no spinner
        // is left open.
        if(!CommonUtils.isNetworkAvailable(this)) {
            HdsecDialog dialog = new HdsecDialog(this);
            dialog.showMessageDialog("提示", "亲，好像掉线了", null);
            return;
        }

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        final String userId = PrefStore.getInstance().get("key_userid");
        final String customerId = PrefStore.getInstance().get("key_customerid");

        params.put("paperId" , paperId);
        params.put("userId" , userId);
        params.put("customerId",customerId);

        // Both callbacks below call dismissLoading, closing this indicator whether the request
        // succeeds or fails.
        showLoading();
        String url= "http://api.example:8080/hdsec//message/getPaperSIDetails";
        new ApiClient<AnswerInfo>().postWithCallback(url, params, new ApiClient.ResultCallback<AnswerInfo>() {
            @Override
            public void onSuccess(AnswerInfo result) {
                dismissLoading();
                Gson gson = new Gson();
                // The whole response is turned back into JSON only for the log line.
                String data = gson.toJson(result);
                LogUtil.logInfo(getClass(), "get url Result:"+data);
                AnswerInfo.DataBean data1 = result.data;
                if (data1!=null) {
                    // A null base URL is passed and the description string is loaded directly as
                    // HTML.
                    webView.loadDataWithBaseURL(null,result.data.description,"text/html", "utf-8", null);
                    hasTake = Integer.parseInt(data1.has_take);
                    // "1" picks the first label; any other value picks the second. For example,
                    // has_take "2" stores 2 in hasTake and shows the second label.
                    if (result.data.has_take.equals("1")) {
                        startButton.setText("开始答题");
                    }else{
                        startButton.setText("查看答案");
                    }
                    // The points toast appears only when has_get_points1 is "0", and it quotes
                    // single_item_contest1_val.
                    if (result.data.has_get_points1.equals("0")){
                        showToastCenter("成功参加\n恭喜获得"+result.data.single_item_contest1_val+"积分");
                    }
                }
            }

            @Override
            public void onError(String errorCoed, String errorNo) {
                // On failure only a toast is shown; the WebView and button keep whatever they
                // showed before.
                dismissLoading();
                LogUtil.logInfo(getClass(), "get url Error:"+errorCoed+" "+errorNo);
                showToastCenter("加载失败");
            }
        } , AnswerInfo.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled answer screen.
        getData();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.start) {
            Intent intent = new Intent(ZLoadUrlActivity.this,ZStartAnswerActivity.class);
            intent.putExtra("paperId",getIntent().getStringExtra("paperId"));
            intent.putExtra("title",getIntent().getStringExtra("title"));
            intent.putExtra("hasTake",hasTake);
            intent.putExtra("typeUrl",1);//0 为普通试卷，1 为单项竞赛试卷
            // Request code 1 is never checked, because onActivityResult reloads unconditionally.
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadurl_layout);
        setTitleText(getIntent().getStringExtra("title"));
        paperId = getIntent().getStringExtra("paperId");
        findView();
        getData();
    }
}
