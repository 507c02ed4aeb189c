/*
 * Lets an admin write a message, choose recipients through ReleaseMeetingAddPeopleActivity and
 * post the message to the server. Choosing recipients goes through startActivityForResult with
 * request code 1. The picker returns a total, a JSON map, a condition, summary text and a JSON
 * sendDetail, which are kept in fields and handed back to the picker the next time it opens.
 * Sending turns sendDetail into user ids, builds the form params, checks admin status again,
 * checks the content and recipients, then posts. Both a successful post and closing the non-admin
 * dialog set result 10 and finish the screen.
 */
package com.brivalio.hdsec.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.sign.ReleaseMeetingAddPeopleActivity;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendNotificationActivity extends BaseActivity implements View.OnClickListener {

    EditText messageEdit;
    TextView addPeopleView;
    TextView peopleSummaryView;
    TextView peopleCountView;

    /**
     * Picker selection, kept only so it can be turned back into JSON and passed to the picker as
     * mapChoisePeople when it is reopened.
     */
    Map<Integer, String> selectedPeopleMap = new HashMap<Integer, String>();
    /**
     * Recipient count from the latest picker result. Zero means nothing is chosen: sending is
     * blocked and the old selection is not handed back to the picker.
     */
    int totalPeople = 0;
    String condition = null;
    /**
     * JSON list of maps from the picker; the userId entry of each map becomes a recipient id when
     * sending. It stays null until a result with a non-zero total comes back.
     */
    String sendDetail = null;

    private void findView(){
        messageEdit = findViewById(R.id.msg_edit);
        addPeopleView = findViewById(R.id.add_people);
        addPeopleView.setOnClickListener(this);
        peopleSummaryView = findViewById(R.id.people_summary);
        peopleCountView = findViewById(R.id.people_count_text);
        findViewById(R.id.send_tv).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent leaves the current selection and labels as they are.
        if (data == null) {
            return;
        }

        if (requestCode == 1) {
            // When total comes back as zero, the map, condition and sendDetail keep their old
            // values, but totalPeople becomes 0, so the summary is hidden and sending is refused.
            this.totalPeople = data.getIntExtra("total", 0);
            if (totalPeople != 0) {
                String json = data.getStringExtra("busnoMapList");
                selectedPeopleMap = (Map<Integer, String>) CommonUtils.fromJson(json, new TypeToken<Map<Integer, String>>() {}.getType());
                condition = data.getStringExtra("contition");
                sendDetail = data.getStringExtra("sendDetail");
            }

            String detail = data.getStringExtra("detail");
            if (totalPeople > 0) {
                peopleSummaryView.setVisibility(View.VISIBLE);
            } else {
                peopleSummaryView.setVisibility(View.GONE);
            }
            peopleSummaryView.setText(detail);
            // The count label is updated even for zero; a total of 3, for example, puts 3 in the
            // count text.
            peopleCountView.setText("共："+ totalPeople +"人");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        setTitleText("发送消息");
        findView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_people:
                Intent intent = new Intent(this, ReleaseMeetingAddPeopleActivity.class);
                // A selection is handed back only when the last result had people in it. The
                // contition and total keys are the same ones onActivityResult reads back.
                if (this.totalPeople != 0) {
                    String choiseTxt = peopleSummaryView.getText().toString();
                    intent.putExtra("haveChoise", true);
                    intent.putExtra("choiseTxt", choiseTxt);
                    intent.putExtra("contition", condition);
                    intent.putExtra("total", totalPeople);
                    intent.putExtra("mapChoisePeople", new Gson().toJson(selectedPeopleMap));
                }
                // type 1 is sent on every open, whether or not there is an earlier selection.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.send_tv:
                showLoading();
                // The content is read when send is tapped and captured as final, so edits made
                // while the request runs do not change what is posted.
                final String content = messageEdit.getText().toString();
                // The observable only emits the current sendDetail on an io thread and delivers it
                // on the main thread, where onNext does the real work.
                Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                    // the picker's people: each position with its own stores, as the meeting form takes them
                    String r = sendDetail;
                    subscriber.onNext(r);
                    subscriber.onCompleted();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    // Any error from the chain shows a generic request-failed alert and hides
                    // loading.
                    @Override
                    public void onError(Throwable e) {
                        alert("请求失败");
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String r) {
                        String customerId = PrefStore.getInstance().get("key_customerid");
                        String createrId = PrefStore.getInstance().get("key_userid");
                        LogUtil.logError(getClass(), "r:"+r);
                        // A null sendDetail gives an empty list, so userIdListStr becomes []. For
                        // example, [{"userId":"7"},{"userId":"9"}] gives ["7","9"].
                        List<Map<String, String>> mapList = r == null ? new ArrayList<>()
                                : CommonUtils.fromJson(r, new TypeToken<List<Map<String, String>>>(){}.getType());

                        List<String> userIdList = new ArrayList<>();
                        for (Map<String, String> map:mapList) {
                            userIdList.add(map.get("userId"));
                        }
                        String userIdListStr = new Gson().toJson(userIdList);

                        AjaxParams params = new AjaxParams();
                        params.put("customerId", customerId);
                        params.put("createrId", createrId);
                        params.put("content", content);
                        params.put("userIdListStr", userIdListStr);

                        final String url = "http://app-server.example:8080/hdsec//message/addMessage";
                        // Loading is shown again here, and every branch below hides it on its way
                        // out: the validation failures, the non-admin branch, and both the success
                        // and error callbacks.
                        showLoading();

                        // Admin status is checked again at send time, separately from the check
                        // made before this screen opened.
                        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
                            @Override
                            public void onResult(boolean isAdmin) {
                                if (isAdmin) {
                                    // The content is trimmed first, so whitespace-only text counts
                                    // as empty; StringUtils also treats null as empty.
                                    if (StringUtils.isEmpty(StringUtils.trim(content))) {
                                        dismissLoading();
                                        alert("请填写消息内容");
                                        return;
                                    } else if (totalPeople == 0) {
                                        dismissLoading();
                                        alert("请设置接收人员");
                                        return;
                                    }

                                    new ApiClient<BaseResult>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {
                                        @Override
                                        public void onSuccess(BaseResult bean) {
                                            dismissLoading();
                                            String log = new Gson().toJson(bean);
                                            LogUtil.logError(getClass(), "onSuccess:"+ log);

                                            ToastUtil.getInstance().showToast(SendNotificationActivity.this, "发送成功");

                                            // The same result code 10 is also set when the
                                            // non-admin dialog is closed.
                                            setResult(10);
                                            finish();
                                        }

                                        @Override
                                        public void onError(String responseString, String errorNo) {
                                            LogUtil.logError(getClass(), "errorNo:" + errorNo);
                                            dismissLoading();
                                            // On failure the screen stays open with the typed
                                            // content, and the toast shows the error number.
                                            ToastUtil.getInstance().showToast(SendNotificationActivity.this, "发送失败[" + errorNo +"]");
                                        }
                                    }, BaseResult.class);
                                }
                                else {
                                    dismissLoading();
                                    // Either dialog button closes the screen, because isConfirm is
                                    // ignored.
                                    new HdsecDialog(SendNotificationActivity.this).showMessageDialog("提示", (CharSequence) "抱歉，您不是小蜜管理员，无法发送消息", new HdsecDialog.ResultListener() {
                                        @Override
                                        public void onClick(boolean isConfirm) {
                                            setResult(10);
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
                break;
            default:
                break;
        }
    }
}
