package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.ActionMsgInfo;
import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.breach.adapter.ActionMsgAdapter;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 活动消息界面
 */
public class ActionMsgActivity extends BaseActivity {

    private static final int MSG_INIT_DATA = 201;

    @ViewInject(id = R.id.lv)
    ListView lv;
    @ViewInject(click="send" ,id = R.id.btn_send)
    Button btnSend;
    private View headerView;
    private ImageView ivImg;
    private TextView tvActionDesc;
    String activityid;
    private ActionMsgAdapter mAdapter;
    MyLoadingDialog mLoadingDialog ;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    initData((ActionMsgInfo)msg.obj);
                    break;
            }
        }
    };

    String  activityInfoId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_msg);
        setTitleText("活动消息");
        btnSend.setTag("1");
        btnSend.setBackgroundResource(R.drawable.set);
        mLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
        activityid = getIntent().getStringExtra("activityId");
        findView();
        RoleInfo temp = (RoleInfo) getIntent().getSerializableExtra("roleInfo");
        loadData();
    }

    private void loadData() {
        mLoadingDialog.show();
        new Thread(){
            public void run() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("activityId", activityid);
                params.put("companyId", getIntent().getStringExtra("companyId"));
                params.put("createrId", getIntent().getStringExtra("createrId"));
                try {
                    String result = HttpClientUtils.postData("http://api.example:8080/hdsec/singleItem/getActivityInfoDetails", params);
                    ActionMsgInfo mActionMsgInfo = CommonUtils.fromJson(result, ActionMsgInfo.class);
                    activityInfoId = mActionMsgInfo.data.id;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_INIT_DATA;
                    msg.obj  = mActionMsgInfo;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    private void initData(ActionMsgInfo mActionMsgInfo) {
        tvActionDesc.setText("        "+mActionMsgInfo.data.activityTxtDesc);
        MyImageLoader.getInstance().displayImage("http://api.example:8080/hdsec"+ mActionMsgInfo.data.activityPicDescPath, ivImg,R.mipmap.ic_launcher);
        mAdapter= new ActionMsgAdapter(mActionMsgInfo.data.items, this);
        lv.setAdapter(mAdapter);
        mLoadingDialog.dismiss();
    }

    private void findView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_action_msg_header, null);
        ivImg = headerView.findViewById(R.id.iv_img);
        tvActionDesc = headerView.findViewById(R.id.tv_action_desc);
        lv.addHeaderView(headerView,null,false);
        lv.setClickable(false);
    }

    public void send(View v){
         //按钮标记为"0"时不能发布活动信息
       if(!"0".equals(btnSend.getTag()) ){
           Intent intent = new Intent(this, ActionSendMsgActivity.class);
           intent.putExtra("activityId", activityInfoId);
           startActivityForResult(intent, 1);
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			loadData();
			break;

		default:
			break;
		}
    }
}
