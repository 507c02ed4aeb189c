/*
 * Hosts the notice editor: a spinner picks one of four template layouts, and the matching
 * InformTemplateView is placed in the container. Leaving the screen or switching templates is
 * guarded by save prompts. onCreate reads an optional saved notice and a meeting-only flag from
 * the intent, derives status, and calls init, which wires the spinner and starts a permission
 * check that sets mayPublish. showTemplate rebuilds the view for a position and, for a saved
 * notice with an id, reloads its content from the server. finish, handleBack, restoreTemplate and
 * confirmSave share exitState and the selected and pending positions to decide whether a leave or
 * switch goes ahead, asks to save first, or offers the history screen.
 */
package com.brivalio.hdsec.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.BindView;

import com.brivalio.hdsec.R;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.EnterpriseItemBean;
import com.brivalio.hdsec.bean.EnterpriseListBean;
import com.brivalio.hdsec.inform.adapter.TemplateSpinnerAdapter;
import com.brivalio.hdsec.inform.template.InformTemplateView;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import net.tsz.afinal.http.AjaxParams;

public class InformMainActivity extends BaseActivity {
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * Saved notice taken from the "data" extra; null when a new notice is being written.
     */
    private EnterpriseListBean.DataBean selectedData;
    /**
     * 0 without a saved notice, 1 when its status is "1", 2 for any other value; showTemplate
     * multiplies it by 10 and adds the position to get the mode code, e.g. status 2 with the
     * meeting template gives 21.
     */
    private int status;
    private TemplateSpinnerAdapter adapter;
    /**
     * Index order matches the cases in showTemplate and the 1000 to 1003 mapping in init.
     */
    private String[] templateNames = new String[]{"系统默认1", "会议模板", "活动模板", "培训模板"};
    InformTemplateView templateView;
    /**
     * selectedPosition is the template on screen; pendingPosition is the target of a switch that
     * waits on a save prompt, and handleBack applies it.
     */
    private int selectedPosition = 0;
    private int pendingPosition = 0;
    private boolean onlyMeeting = false;
    /**
     * When true, the next spinner callback builds its template without any save prompt and clears
     * the flag, so the lock is used once.
     */
    private boolean spinnerLocked = false;
    // whether the user may publish notices (an administrator, or granted report 227)
    boolean mayPublish = false;

    // -1: leave without asking, 1: asked to save before leaving, 2: notice has just been published
    public int exitState = 0;

    @Override
    public void finish() {
        // A meeting-only screen skips every prompt and closes at once.
        if (!onlyMeeting) {
            // exitState -1 is set just before a deliberate second call to finish, so that pass
            // resets the state and really closes.
            if (exitState == -1) {
                exitState = 0;
                super.finish();
                return;
            }
            // After publishing, the message is prefixed with the template's label (empty for
            // position 0); the dialog callback sets -1 and calls finish again, and when it
            // receives false it opens the history list first.
            if (exitState == 2) {
                String text = "";
                if (mSpinner.getSelectedItemPosition() == 1) {
                    text = "会议";
                } else if (mSpinner.getSelectedItemPosition() == 2) {
                    text = "活动";
                } else if (mSpinner.getSelectedItemPosition() == 3) {
                    text = "培训";
                }
                HdsecDialog hdsecDialog = new HdsecDialog(this);
                hdsecDialog.showDialogWithButtons("提示", text + "通知已发布成功，请在历史记录中查看", "返回", "前往历史记录", isConfirm -> {
                    exitState = -1;
                    if (!isConfirm) {
                        Intent toHistory = new Intent(this, InformHistoryActivity.class);
                        startActivity(toHistory);
                    }
                    finish();
                });
                return;
            }
            // Asks to save only for a non-meeting template on a notice that is not status 2, with
            // content filled and publishing allowed; exitState 1 tells confirmSave's negative
            // answer to close instead of switching, and the activity stays open while the dialog
            // is up.
            if (selectedPosition != 1 && status != 2 && templateView.isFilled() && mayPublish) {
                exitState = 1;
                confirmSave(selectedPosition);
                return;
            }
        }
        exitState = 0;
        super.finish();
    }

    /**
     * With a leave prompt pending (exitState 1) it closes without asking again; otherwise it
     * commits the pending spinner position by rebuilding that template.
     */
    public void handleBack() {
        if (exitState == 1) {
            exitState = -1;
            finish();
        } else {
            selectedPosition = pendingPosition;
            showTemplate(selectedPosition);
        }
    }

    /**
     * Rebuilds the current template unless a leave prompt was pending, and clears exitState in
     * both cases.
     */
    public void restoreTemplate() {
        if (exitState != 1) {
            showTemplate(selectedPosition);
        }
        exitState = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_main);
        showIssue("008");
        // A null extra leaves status 0 and a new, empty notice.
        selectedData = (EnterpriseListBean.DataBean) getIntent().getSerializableExtra("data");
        onlyMeeting = getIntent().getBooleanExtra("onlyMeeting", false);
        if (!onlyMeeting) {
            setTitleText("企业通知");
            // The history menu appears only when writing a new notice in full mode.
            if (selectedData == null) {
                showMenuText("历史记录");
            }
            findViewById(R.id.image).setVisibility(View.VISIBLE);
            findViewById(R.id.view1).setVisibility(View.VISIBLE);
        } else {
            setTitleText("发布会议");
            findViewById(R.id.image).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
        }

        if (selectedData != null) {
            // A null status also falls to 2, since "1".equals is false for null.
            if ("1".equals(selectedData.status)) {
                status = 1;
            } else {
                status = 2;
            }
            init();
        } else {
            status = 0;
            init();
        }
        insertLog("企业通知", "企业通知");
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent toHistory = new Intent(this, InformHistoryActivity.class);
        startActivity(toHistory);
    }

    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("messageId", selectedData.id);
        String url = "http://server.example:8080/hdsec/messageNotice/queryMessageUserListApp";
        ApiClient<EnterpriseItemBean> client = new ApiClient<>();
        client.postWithCallback(url, params, new ApiClient.ResultCallback<EnterpriseItemBean>() {
            @Override
            public void onSuccess(EnterpriseItemBean result) {
                templateView.setData(result);
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                alert("加载草稿失败");
            }
        }, EnterpriseItemBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the result code that InformSelectActivity.submit sets together with the chosen
        // ids.
        if (resultCode == 102) {
            templateView.setItems(data.getStringArrayListExtra("ids"));
        }
    }

    /**
     * Builds the spinner, sets its starting selection and listener, then starts the permission
     * check; a saved template type fixes the template and disables the spinner.
     */
    private void init() {
        adapter = new TemplateSpinnerAdapter(templateNames);
        mSpinner.setAdapter(adapter);
        // No saved template type, either a new notice or a saved one without a type.
        if (selectedData == null || CommonUtils.isEmptyOrNull(selectedData.templateType)) {
            if (onlyMeeting) {
                showTemplate(1);
                // Disabled, so meeting-only mode cannot switch templates.
                mSpinner.setEnabled(false);
                // the spinner's first selection callback (its first layout) keeps the meeting template
                spinnerLocked = true;
                mSpinner.setSelection(1);
            } else {
                showTemplate(0);
                mSpinner.setEnabled(true);
            }
        } else {
            // Saved types 1000 to 1003 select positions 0 to 3; any other value leaves the spinner
            // at 0, and the lock still lets the first callback build that template without a
            // prompt.
            mSpinner.setEnabled(false);
            spinnerLocked = true;
            if ("1000".equals(selectedData.templateType)) {
                mSpinner.setSelection(0);
            } else if ("1001".equals(selectedData.templateType)) {
                mSpinner.setSelection(1);
            } else if ("1002".equals(selectedData.templateType)) {
                mSpinner.setSelection(2);
            } else if ("1003".equals(selectedData.templateType)) {
                mSpinner.setSelection(3);
            }
        }

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinnerLocked) {
                    spinnerLocked = false;
                    showTemplate(position);
                } else {
                    // A manual switch asks to save when the current template has content and
                    // publishing is allowed, and remembers the target in pendingPosition;
                    // otherwise it switches at once.
                    if (templateView.isFilled() && mayPublish) {
                        pendingPosition = position;
                        confirmSave(position);
                    } else {
                        showTemplate(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        showLoading();
        // Cleared until the check answers, so templates built in the meantime are given
        // setEnable(false).
        mayPublish = false;
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (!isAdmin) {
                // Non-admins ask the server for the report role; InitRoleCallback receives the
                // reply together with the activity.
                String url = "http://server.example:8080/hdsec//userrole/getuserreportrole";
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.put("reportId", "227");

                ApiClient<BaseResult> client = new ApiClient<>();
                client.postWithCallback(url, params, new InitRoleCallback(this), BaseResult.class);
            } else {
                dismissLoading();
                mayPublish = true;
                // a known administrator answers at once, before a saved notice's template is built
                if (templateView != null) templateView.setEnable(mayPublish);
            }
        });
    }

    /**
     * Both positions take the requested value, so handleBack and restoreTemplate later rebuild
     * this same template. Each call makes a fresh view with mode status*10+position, e.g. a
     * status-1 notice on the activity template gives 12.
     */
    public void showTemplate(int position) {
        pendingPosition = position;
        selectedPosition = position;
        switch (position) {
            case 0:
                templateView = new InformTemplateView(this, R.layout.huifang_detail, selectedData, status * 10);
                break;
            case 1:
                templateView = new InformTemplateView(this, R.layout.meeting_detail, selectedData, status * 10 + 1);
                // The layout_user and viewunder parts of the meeting layout are hidden in full
                // mode and shown in meeting-only mode.
                if (!onlyMeeting) {
                    templateView.findViewById(R.id.layout_user).setVisibility(View.GONE);
                    templateView.findViewById(R.id.viewunder).setVisibility(View.GONE);
                } else {
                    templateView.findViewById(R.id.layout_user).setVisibility(View.VISIBLE);
                    templateView.findViewById(R.id.viewunder).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                templateView = new InformTemplateView(this, R.layout.huodong_detail, selectedData, status * 10 + 2);
                break;
            case 3:
                templateView = new InformTemplateView(this, R.layout.peixun_detail, selectedData, status * 10 + 3);
                break;
        }

        // Uses mayPublish as it stands now, so a template built while the permission check is
        // running gets false.
        templateView.setEnable(mayPublish);

        container.removeAllViews();
        container.addView(templateView);
        // Only a saved notice with an id reloads its content into the new view, and this happens
        // on every rebuild.
        if (selectedData != null && !CommonUtils.isEmptyOrNull(selectedData.id)) {
            getData();
        }
    }

    /**
     * Status 1 asks to save edits, otherwise to save as a draft. A positive answer calls
     * templateView.refresh. A negative answer closes the screen when finish set exitState to 1,
     * and otherwise shows the requested position. The permission check then runs again, with
     * mayPublish false until an answer arrives.
     */
    public void confirmSave(int position) {
        String text;
        if (status == 1) {
            text = "您是否保存当前编辑内容？";
        } else {
            text = "您是否保存当前编辑内容为草稿？";
        }
        HdsecDialog hdsecDialog = new HdsecDialog(this);
        hdsecDialog.showDialogWithButtons("提示", text, "是", "否", isStart -> {
            if (isStart) {
                templateView.refresh();
            } else {
                if (exitState == 1) {
                    exitState = -1;
                    finish();
                } else {
                    showTemplate(position);
                }
            }
        });

        ((BaseActivity) getContext()).showLoading();
        mayPublish = false;
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (!isAdmin) {
                String url = "http://server.example:8080/hdsec//userrole/getuserreportrole";
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.put("reportId", "227");

                ApiClient<BaseResult> client = new ApiClient<>();
                // SaveRoleCallback receives the reply for non-admins together with the activity.
                client.postWithCallback(url, params, new SaveRoleCallback(this), BaseResult.class);
            } else {
                ((BaseActivity) getContext()).dismissLoading();
                mayPublish = true;
            }
        });
    }
}
