/*
 * Shows the dashboard for one activity, built from Intent extras, with five tiles that open the
 * sales, store, people, message and settings screens. onCreate fills in the header and banner. For
 * an unpublished activity that is not history, it asks the server for the activity's status and
 * offers to publish it or to keep editing in a web page opened through MainActivity. Each onResume
 * shows a loading dialog and starts two background requests. The role result is posted through
 * mHandler to the main thread, where initRoleData dismisses the dialog and, for non-admins, marks
 * tiles disabled by image and by view tag. onClick reads those tags, so a tile tagged "0" does
 * nothing.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.NewMsgCount;
import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

/**
 * 活动包页面Activity
 */
public class BreachActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Unread-message marker. getNewMsgCount shows it when the server reports a count above zero
     * and hides it otherwise.
     */
    @ViewInject(id = R.id.iv_dot)
    ImageView ivDot;

    /**
     * For non-admins, initRoleData stores a role value as the tag on this and the two tiles below.
     * onClick treats only the tag "0" as disabled, so an unset tag counts as enabled.
     */
    @ViewInject(id = R.id.iv_xshz)
    ImageView ivXshz;

    @ViewInject(id = R.id.iv_mdxq)
    ImageView ivMdxq;

    @ViewInject(id = R.id.iv_gryj)
    ImageView ivGryj;

    @ViewInject(id = R.id.iv_hdxx)
    ImageView ivHdxx;

    /**
     * The settings tile also gets its disabled bitmap in onCreate, before any role data arrives.
     */
    @ViewInject(id = R.id.iv_cssz)
    ImageView ivCssz;

    @ViewInject(id = R.id.iv_banner)
    ImageView ivBanner;

    @ViewInject(id = R.id.mainTitle)
    TextView mainTitle;

    @ViewInject(id = R.id.subTitle)
    TextView subTitle;

    @ViewInject(id = R.id.nameTel)
    TextView nameTel;

    /**
     * Message.what value that getRole's background thread uses to hand its parsed RoleInfo to
     * mHandler.
     */
    private static final int GET_ROLE_DATA = 201;

    /**
     * Holds the most recently created instance for getInstance. Nothing here ever clears it.
     */
    private static BreachActivity me;

    /**
     * All of these are copied from Intent extras in onCreate. continueEditor later rewrites
     * startTime and endTime in place into their compact form.
     */
    private String activityId, startTime, endTime, companyId, createrId, pharmaceuticalFactoryId;

    /**
     * Stays null until the first role response reaches handleMessage. A tile tapped before then
     * passes null as the "roleInfo" extra.
     */
    private RoleInfo mRoleInfo;

    private MyLoadingDialog myLoadingDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field
     * initializer runs during construction on the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_ROLE_DATA:
                    // Replaced on every role response, and getRole runs on each onResume, so the
                    // permissions follow the latest server answer.
                    mRoleInfo = (RoleInfo) msg.obj;
                    initRoleData();
                    break;

            }
        }
    };

    @Override
    public void finish() {
        // Every exit path, including the dialog callbacks that call finish, returns the list
        // position received in the Intent as the result code.
        setResult(position);
        super.finish();
    }

    /**
     * Defaults to "0", but onCreate overwrites it with the extra, which is null if the caller did
     * not supply one.
     */
    String isHistory = "0";
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.activity_breach);
        // The banner path from the Intent is appended to a fixed server prefix. ic_launcher is the
        // placeholder image.
        String url = "http://api.example:8080/service"+ getIntent().getStringExtra("picDescPath") ;
        LogUtil.logError(getClass(),"url:"+url);
        MyImageLoader.getInstance().displayImage(url, ivBanner, R.mipmap.ic_launcher);

        isHistory = getIntent().getStringExtra("isHistory");
        activityId = getIntent().getStringExtra("activityId");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        createrId = getIntent().getStringExtra("createrId");
        companyId = getIntent().getStringExtra("companyId");
        String status = getIntent().getStringExtra("status");
        position = getIntent().getIntExtra("position",0);
        mainTitle.setText(getIntent().getStringExtra("title"));
        subTitle.setText(getIntent().getStringExtra("factoryName"));
        nameTel.setText(getIntent().getStringExtra("nameTel"));

        // Calls equals on the stored admin flag, on status and on isHistory, so all three must be
        // non-null here. This only changes the icon; onClick repeats the checks before it allows
        // settings.
        if(!LocalStorageUtils.getInstance().get("key_isadmin").equals("1")  || status.equals("2") || isHistory.equals("1")) {
            ivCssz.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_cssz_disable));
        }
        pharmaceuticalFactoryId = getIntent().getStringExtra("pharmaceuticalFactoryId");

        //检查活动发布状态
        isshowDialog();

        setTitleText(R.string.label_breach);
        setListener();
    }

    /**
     * Does nothing unless status and isHistory are both non-null and both equal "0", so only live,
     * unpublished activities query the server.
     */
    private void isshowDialog(){
        final    String status = getIntent().getStringExtra("status");
        if(status != null && isHistory != null){
            if(!isHistory.equals("0") || !status.equals("0")){
                return ;
            }
            String url = "http://api.example:8080/service/singleItem/getActivityStatus";
            AjaxParams mParams = new AjaxParams();
            mParams.put("activityId",activityId);
            // The server reports the activity's state through failure codes. 100064 and 100048
            // show a plain alert, and 100049 and 100050 show which settings are missing. Any other
            // code only logs. A success response means the activity can be published.
            new HttpUtils<BaseResult>().post(url, mParams, new HttpUtils.HttpGetCallback<BaseResult>() {
                @Override
                public void onFailure(String errorNo, String strMsg) {
                    LogUtil.logError(getClass(),errorNo + "\t onFailure:"+strMsg);
                    if(errorNo.equals("100064")){
                        alert("该活动已不存在");
                    } else if(errorNo.equals("100048")){ //该活动已经发布
                        alert("该活动已发布");
                    } else if(errorNo.equals("100049")){ //单品和门店未设置
                        // Html.fromHtml turns the markup into black and red styled text. Whatever
                        // the user picks in this dialog leads to continueEditor.
                        Spanned context = Html.fromHtml("<br/><font color='black'>该活动尚未发布<br/><br/>活动设置已完成<br/> "
                                + "</font><font color='red'>单品未设置<br/>门店未设置</font><br>");
                        new MyDialog(BreachActivity.this).showDialog("温馨提示", context, new MyDialog.MyDialogCallback() {
                            @Override
                            public void onClick(boolean confirm) {
                               continueEditor();
                            }
                        },R.layout.layout_dialog_height_wrap,true);
                    } else if(errorNo.equals("100050")){ //单品已设置 门店未设置
                        Spanned context = Html.fromHtml("<br/><font color='black'>该活动尚未发布<br/><br/>活动设置已完成<br/> 单品已设置 "
                                + "</font>  <br/><font color='red'>门店未设置</font><br>");
                        new MyDialog(BreachActivity.this).showDialog("温馨提示", context, new MyDialog.MyDialogCallback() {
                            @Override
                            public void onClick(boolean confirm) {
                                continueEditor();
                            }
                        },R.layout.layout_dialog_height_wrap,true);
                    }
                }
                @Override
                public void onSuccess(BaseResult result) {
                        // When the callback gets isCancel false, the activity is published by
                        // sending status "1". Otherwise the user goes on to the editing page.
                        new MyDialog(BreachActivity.this).showDialog("温馨提示", "该活动尚未发布", "继续编辑", "立即发布", new MyDialog.MyDialogCallback() {
                            @Override
                            public void onClick(boolean isCancel) {
                                if(!isCancel){
                                    String url = "http://api.example:8080/service/singleItem/updateActivityStatus";
                                    AjaxParams params = new AjaxParams();
                                    params.put("activityId",activityId);
                                    params.put("status","1");
                                    // A true result shows a dialog that finishes the activity, and
                                    // a false result finishes it through showFail. A network
                                    // failure is ignored and leaves the screen open.
                                    new HttpUtils<BaseResult>().get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {
                                                @Override
                                                public void onSuccess(BaseResult result) {
                                                    if(result.result){
                                                        new MyDialog(BreachActivity.this).showSimpleDialog("提示", "发布成功", new MyDialog.MyDialogCallback() {
                                                            @Override
                                                            public void onClick(boolean confirm) {
                                                                finish();
                                                            }
                                                        });
                                                    } else {
                                                        showFail("发布失败");
                                                    }
                                                }
                                                @Override
                                                public void onFailure(String errorNo, String strMsg) {
                                                }
                                            }
                                            ,BaseResult.class);
                                } else {
                                    continueEditor();
                                }
                            }
                        });
                }

            },BaseResult.class);
        }
    }

    // 继续编辑
    private void continueEditor(){
       // Normalizes both times to digits only. For example, a value shaped like yyyy-MM-dd
       // HH:mm:ss.S loses the fraction after "." and then every ":", "-" and space, giving
       // yyyyMMddHHmmss. Repeated calls leave that result unchanged. substringBefore keeps the
       // whole string when it has no ".".
       startTime  = StringUtils.substringBefore(startTime,".");
       endTime = StringUtils.substringBefore(endTime,".");
        Intent intent = new Intent(this, MainActivity.class);
        startTime = startTime.replace(":", "-");
        endTime = endTime.replace(":", "-");
        // yyyy-MM-dd HH-mm-ss
        startTime = startTime.replace("-", "");
        endTime = endTime.replace("-", "");
        startTime = startTime.replace(" ", "");
        endTime = endTime.replace(" ", "");

        String codeList = getIntent().getStringExtra("codeList");
        // The query string is built by plain concatenation, with factoryName sent empty. A missing
        // codeList extra appears as the text "null".
        String params = "?factoryName=&activityId=" + activityId + "&startTime=" + startTime + "&endTime="
                + endTime + "&pharmaceuticalFactoryId=" + pharmaceuticalFactoryId + "&codeList="+codeList;
        // The web page URL is the string resource prefix plus setBreak.html. MainActivity receives
        // it as the "url" extra.
        String url = getString(R.string.prefix);
        url += "setBreak.html" + params;
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Shows msg and finishes the activity once the dialog is dismissed.
     */
    private void showFail(String msg ){
        new MyDialog(this).showSimpleDialog("提示", msg, new MyDialog.MyDialogCallback() {
            @Override
            public void onClick(boolean confirm) {
                finish();
            }
        });
    }

    /**
     * 添加监听器
     */
    private void setListener() {
        // All five tile containers route their clicks to onClick, which tells them apart by view
        // id.
        findViewById(R.id.llyt_xshz).setOnClickListener(this);
        findViewById(R.id.llyt_mdxq).setOnClickListener(this);
        findViewById(R.id.llyt_gryj).setOnClickListener(this);
        findViewById(R.id.llyt_hdxx).setOnClickListener(this);
        findViewById(R.id.llyt_cssz).setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.llyt_xshz:
                // Blocks only on the tag "0". A null tag, as for admins whose tags are never set,
                // lets the click through.
                if(!"0".equals(ivXshz.getTag())){
                    Intent intent = new Intent(this, SaleSummaryActivity.class);
                    intent.putExtra("activityId",activityId);
                    intent.putExtra("salesTaskType",getIntent().getStringExtra("salesTaskType"));
                    // The store-detail tile opens this same activity with type 1.
                    intent.putExtra("type",0);//销售汇总
                    intent.putExtra("roleInfo",mRoleInfo);
                    // Each tile checks connectivity just before launching. When offline it shows
                    // the network_error message with no callback.
                    if (CommonUtils.isNetworkAvailable(this)) {
                        startActivity(intent);
                    } else {
                        MyDialog  dia = new MyDialog(this);
                        dia.showSimpleDialog("提示", getResources().getString(R.string.network_error),null);
                    }
                }

                break;
            case R.id.llyt_mdxq:
                if(!"0".equals(ivMdxq.getTag())){
                    Intent intent = new Intent(this, SaleSummaryActivity.class);
                    intent.putExtra("salesTaskType",getIntent().getStringExtra("salesTaskType"));
                    intent.putExtra("activityId",activityId);
                    intent.putExtra("type",1);//门店详情
                    intent.putExtra("roleInfo",mRoleInfo);
                    if (CommonUtils.isNetworkAvailable(this)) {
                        startActivity(intent);
                    } else {
                        MyDialog  dia = new MyDialog(this);
                        dia.showSimpleDialog("提示", getResources().getString(R.string.network_error),null);
                    }
                }

                break;
            // This tile has no tag check, so it opens whatever the role data says.
            case R.id.llyt_gryj:
                Intent intentGr = new Intent(this, PeopleDetailActivity.class);
                intentGr.putExtra("activityId",activityId);
                if (CommonUtils.isNetworkAvailable(this)) {
                    startActivity(intentGr);
                } else {
                    MyDialog  dia = new MyDialog(this);
                    dia.showSimpleDialog("提示", getResources().getString(R.string.network_error),null);
                }
                break;
            // Unlike the sales tiles, this also passes companyId and createrId, the same pair
            // getNewMsgCount sends to fetch the unread count.
            case R.id.llyt_hdxx:
                Intent intenHdxx = new Intent(this, ActionMsgActivity.class);
                intenHdxx.putExtra("activityId",activityId);
                intenHdxx.putExtra("companyId",companyId);
                intenHdxx.putExtra("createrId",createrId);
                intenHdxx.putExtra("roleInfo",mRoleInfo);
                if (CommonUtils.isNetworkAvailable(this)) {
                    startActivity(intenHdxx);
                } else {
                    MyDialog  dia = new MyDialog(this);
                    dia.showSimpleDialog("提示", getResources().getString(R.string.network_error),null);
                }
                break;
            case R.id.llyt_cssz:
                // Settings are refused in this order: non-admin, history activity, then status "2"
                // or "4". Only after all three pass does the tile's tag matter.
                if(!LocalStorageUtils.getInstance().get("key_isadmin").equals("1")){
                    new MyDialog(BreachActivity.this).showSimpleDialog("提示", getResources().getString(R.string.breachNotcssz), new MyDialog.MyDialogCallback() {
                        @Override
                        public void onClick(boolean confirm) {

                        }
                    });
                    return;
                } else if(isHistory.equals("1")){
                    new MyDialog(BreachActivity.this).showSimpleDialog("提示", "活动已经结束，无法设置", new MyDialog.MyDialogCallback() {
                        @Override
                        public void onClick(boolean confirm) {

                        }
                    });
                    return;
                }
                String status = getIntent().getStringExtra("status");
                LogUtil.logError(getClass(),"status:" +status);
                // status must be non-null here because equals is called on it directly.
                if(status.equals("2") || status.equals("4") ){
                    new MyDialog(this).showSimpleDialog("提示", "活动已经开始，无法设置", new MyDialog.MyDialogCallback() {
                        @Override
                        public void onClick(boolean confirm) {
                        }
                    });
                    break;
                }
                if(!"0".equals(ivCssz.getTag())){
                    // Reads the times fresh from the Intent rather than from the fields, so the
                    // URL stays the same even after continueEditor has rewritten the fields.
                    String startTime = getIntent().getStringExtra("startTime");
                    String endTime = getIntent().getStringExtra("endTime");
                    String codeList = getIntent().getStringExtra("codeList");
                    startTime  = StringUtils.substringBefore(startTime,".");
                    endTime = StringUtils.substringBefore(endTime,".");
                 Intent intent = new Intent(BreachActivity.this, MainActivity.class);
                    startTime = startTime.replace(":", "-");
                    endTime = endTime.replace(":", "-");
                    // yyyy-MM-dd HH-mm-ss
                    startTime = startTime.replace("-", "");
                    endTime = endTime.replace("-", "");
                    startTime = startTime.replace(" ", "");
                    endTime = endTime.replace(" ", "");
                    String params = "?factoryName=&activityId=" + activityId + "&startTime=" + startTime + "&endTime="
                            + endTime + "&pharmaceuticalFactoryId=" + pharmaceuticalFactoryId + "&codeList="+codeList;
                    String url = getString(R.string.prefix);
                    url += "setBreak.html" + params;
                    intent.putExtra("url",url);
                    if (CommonUtils.isNetworkAvailable(this)) {
                        startActivity(intent);
                    } else {
                        MyDialog  dia = new MyDialog(this);
                        dia.showSimpleDialog("提示", getResources().getString(R.string.network_error),null);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * 获取新消息数量
     */
    private void getNewMsgCount() {
        // The request runs on a new thread because it blocks. The JSON is parsed inside
        // runOnUiThread so the marker's visibility is changed on the main thread. If the request
        // throws, the trace is printed and the marker keeps its previous state.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("activityId", activityId);
                params.put("createrId", createrId);
                params.put("companyId", companyId);

                try {
                    final String json = HttpClientUtils.postData("http://api.example:8080/service/singleItem/getUnreadInfoItemCount",
                            params);
                    runOnUiThread(new Runnable() {
                        public void run() {
                           final NewMsgCount mNewMsgCount = (NewMsgCount) CommonUtils.fromJson(json, NewMsgCount.class);
                            if (mNewMsgCount.data.unreadInfoItemCount > 0) {
                                ivDot.setVisibility(View.VISIBLE);
                            } else {
                                ivDot.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the customer, user and group ids saved in local storage and sends the customer id
     * again as sourceId, with sourceType "activity". If anything throws, no message is sent, so
     * the loading dialog from onResume stays up.
     */
    private void getRole() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String customerId = LocalStorageUtils.getInstance().get("key_customerid");
                    String userId = LocalStorageUtils.getInstance().get("key_userid");
                    String roleId = LocalStorageUtils.getInstance().get("key_usergroupid");
                    LogUtil.logInfo(getClass(), "customerId:" + customerId + " userId:" + userId + " roleId:" + roleId+" activityId:" + activityId);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("customerId", customerId);
                    params.put("userId", userId);
                    params.put("roleId", roleId);
                    params.put("sourceType", "activity");
                    params.put("sourceId", customerId);
                    String json = HttpClientUtils.postData("http://api.example:8080/service/singleItem/getActivityUserRoles", params);

                    // This local shadows the field. The field is assigned only in handleMessage,
                    // on the main thread.
                    RoleInfo mRoleInfo = (RoleInfo) CommonUtils.fromJson(json, RoleInfo.class);

                    Message msg = mHandler.obtainMessage();
                    msg.what = GET_ROLE_DATA;
                    msg.obj = mRoleInfo;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 设置用户权限
     */
    private void initRoleData() {

        // Dismisses before the admin check, so the dialog closes for admins as well.
        if (myLoadingDialog != null && !isFinishing()) {
            myLoadingDialog.dismiss();
        }

        String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
        // Admins keep their default icons and untagged views, which onClick treats as enabled.
        if ("1".equals(isAdmin)) { //管理员 直接跳过
            return;
        }
        //非管理员按角色设置
        int j = mRoleInfo.data.size();

        // Each entry's code selects a tile. Unknown codes are ignored, and a later entry with the
        // same code overrides an earlier one.
        for (int i = 0; i < j; i++) {
            String code = mRoleInfo.data.get(i).code;
            String roleValue = mRoleInfo.data.get(i).roleValue;
            if ("sshz".equals(code)) {
                // The code "sshz" controls the ivXshz tile. Its roleValue becomes the tag that
                // onClick checks.
                ivXshz.setTag(roleValue);
                if ("0".equals(roleValue)) {
                    ivXshz.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_sale_disable));
                } else {
                    ivXshz.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_sale));

                }

            } else if ("mdxq".equals(code)) {
                ivMdxq.setTag(roleValue);
                if ("0".equals(roleValue)) {
                    ivMdxq.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_shop_detail_disable));
                } else {
                    ivMdxq.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_shop_detail));

                }

            } else if ("cssz".equals(code)) {
                ivCssz.setTag(roleValue);
                if ("0".equals(roleValue)) {
                    ivCssz.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_setting_disable));
                } else {
                    ivCssz.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.ic_breach_setting));
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One dialog is created and reused across resumes. It is shown each time and dismissed by
        // initRoleData once role data arrives.
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
        }

        if (!myLoadingDialog.isShowing()) {
            myLoadingDialog.show();
        }
        // Both requests run again on every resume, so the permissions and the unread marker
        // refresh when returning from a child screen.
        getRole();
        getNewMsgCount();

    }

    /**
     * Returns the last instance created by onCreate, or null if none has been created yet.
     */
    public static BreachActivity getInstance(){
        return me;
    }
}
