/*
 * Runs the contact groups screen, a list whose first four rows are fixed entries and whose
 * remaining rows are the user's own groups from the server. Taps on fixed rows open their screens,
 * and taps on group rows open ContactGroupDetailActivity. A tap at or past the end of names opens
 * the add dialog. An edit gesture on a group row opens an action dialog to rename it in place or
 * delete it; editPosition, nameInput and nameView hold that pending rename, and hideSoftInput
 * commits it. Every successful save or delete reloads the whole list through getData.
 */
package com.brivalio.hdsec.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.ContactGroupBean;
import com.brivalio.hdsec.contacts.adapter.GroupAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import net.tsz.afinal.http.AjaxParams;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 智能分组
 */
public class ContactGroupActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;

    private GroupAdapter adapter;
    /**
     * Row titles shown by the adapter. Any index i above 3 matches groups.get(i - 4), so with two
     * groups names holds six entries.
     */
    private List<String> names = new ArrayList<>();
    private Dialog addDialog;
    private AlertDialog actionDialog;
    /**
     * Row of the group being edited, or -1 when no edit is pending.
     */
    private int editPosition = -1;
    /**
     * Non-null only while a group row has been picked for editing. Both references are cleared
     * together when the edit is saved, deleted or cancelled.
     */
    private EditText nameInput;
    private TextView nameView;
    private List<ContactGroupBean.DataBean> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_group);
        setTitleText("智能分组");

        init();
        setListener();

        getData();
        insertLog("通讯录","智能分组");
    }

    private void init() {
        // Both dialogs are built before any row can be tapped, since the click handlers show them.
        createActionDialog();
        createAddDialog();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new GroupAdapter(names);
        rv.setAdapter(adapter);
        // Any scroll state change commits a pending rename, which also closes the keyboard.
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideSoftInput();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void setListener() {
        adapter.setOnItemClickListener(new GroupAdapter.GroupItemListener() {
            @Override
            public void onClick(int position) {
                // While a rename is pending, a tap anywhere in the list only commits it and does
                // not navigate.
                if (ContactGroupActivity.this.nameInput != null && ContactGroupActivity.this.nameView != null) {
                    hideSoftInput();
                } else {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(ContactGroupActivity.this, ContactRecentActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(ContactGroupActivity.this, ContactCollectActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(ContactGroupActivity.this, ContactStoreActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(ContactGroupActivity.this, ContactPositionActivity.class));
                            break;
                        default:
                            // At or past the end of names the tap opens the add dialog. Otherwise
                            // the row maps to a server group: position 5 opens groups.get(1).
                            if (position >= names.size()) {
                                addDialog.show();
                            } else {
                                Intent intent = new Intent(ContactGroupActivity.this, ContactGroupDetailActivity.class);
                                intent.putExtra("id", groups.get(position - 4).id);
                                intent.putExtra("groupName", groups.get(position - 4).groupName);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemEdit(int position, EditText editText, TextView textView) {
                // Only custom group rows, indexes 4 through names.size() - 1, can be edited; the
                // fixed rows ignore the gesture.
                if (position > 3 && position < names.size()) {
                    // Commits any earlier pending rename before this row's views are recorded.
                    hideSoftInput();
                    editPosition = position;
                    nameInput = editText;
                    nameView = textView;
                    actionDialog.show();
                }
            }
        });
    }

    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        ApiClient client = new ApiClient();
        client.postWithCallback("http://api-server.example:8080/hdsec/app/mobilebook/listAllGroups", params, new ApiClient.ResultCallback<ContactGroupBean>() {
            @Override
            public void onSuccess(ContactGroupBean result) {
                // Both lists are rebuilt from scratch on every load, so after a save or delete the
                // rows follow the order the server returns.
                groups.clear();
                groups.addAll(result.data);

                // the first four entries are fixed; custom groups start at index 4
                names.clear();
                names.add("最近联系人");
                names.add("个人收藏");
                names.add("门店分组");
                names.add("岗位分组");

                for (int i=0;i<groups.size();i++) {
                    names.add(groups.get(i).groupName);
                }
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String message) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.load_data_failed);
            }
        }, ContactGroupBean.class);
    }

    private void deleteGroup(String id) {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("groupId", id);

        ApiClient client = new ApiClient();
        client.postWithCallback("http://api-server.example:8080/hdsec//app/mobilebook/deleteGroup", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.getInstance().showToast(ContactGroupActivity.this, "删除分组成功");
                // The reload dismisses the loading indicator through getData's callbacks, so it is
                // not dismissed here.
                getData();
            }

            @Override
            public void onError(String errorCode, String message) {
                dismissLoading();
                alert("删除分组失败");
            }
        }, BaseResult.class);
    }

    private void saveGroup(String id, String groupName) {
        showLoading();
        AjaxParams params = new AjaxParams();
        // A null or empty id leaves groupId out, which is how the add dialog calls it; a rename
        // passes the existing group id.
        if (!CommonUtils.isEmptyOrNull(id)) {
            params.put("groupId", id);
        }
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("groupName", groupName);

        ApiClient client = new ApiClient();
        client.postWithCallback("http://api-server.example:8080/hdsec/app/mobilebook/saveGroup", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.getInstance().showToast(ContactGroupActivity.this, "保存分组成功");
                getData();
            }

            @Override
            public void onError(String errorCode, String message) {
                dismissLoading();
                alert("添加分组失败");
            }
        }, BaseResult.class);
    }

    /**
     * When a rename is pending, this swaps the label back in, hides the keyboard and copies the
     * typed text to the label. It then saves the text under the edited group's id, whether or not
     * the text changed. editPosition is reset to -1 in every case.
     */
    private void hideSoftInput() {
        if (nameInput != null && nameView != null) {
            nameInput.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            nameView.setText(nameInput.getText());

            // Must run before the references are cleared, since it reads nameInput and
            // editPosition.
            saveGroup(groups.get(editPosition-4).id, nameInput.getText().toString());

            nameView = null;
            nameInput = null;
        }
        editPosition = -1;
    }

    private void createAddDialog() {
        addDialog = new Dialog(this, R.style.contact_add_group_dialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_add_group, null);
        Button positiveBtn = view.findViewById(R.id.btn_confirm);
        positiveBtn.setText("添加");
        positiveBtn.setOnClickListener(v -> {
            String input = ((EditText)view.findViewById(R.id.et_content)).getText().toString();
            // Blank input is ignored and the dialog stays open.
            if (!CommonUtils.isEmptyOrNull(input)) {
                saveGroup(null, input);
                InputMethodManager imm = (InputMethodManager) ContactGroupActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.findViewById(R.id.et_content).getWindowToken(), 0);
                // Dismissed before the field is cleared; clearing means the next open starts
                // empty.
                addDialog.dismiss();
                ((EditText)view.findViewById(R.id.et_content)).setText("");
            }
        });

        Button negativeBtn = view.findViewById(R.id.btn_cancel);
        negativeBtn.setText("取消");
        negativeBtn.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) ContactGroupActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.findViewById(R.id.et_content).getWindowToken(), 0);
            addDialog.dismiss();
            ((EditText)view.findViewById(R.id.et_content)).setText("");
        });

        ((TextView) view.findViewById(R.id.tv_title)).setText("添加分组");
        ((EditText) view.findViewById(R.id.et_content)).setHint("请输入分组名");

        // Not cancelable, so only the two buttons close the dialog, and both clear the field and
        // hide the keyboard.
        addDialog.setCancelable(false);
        addDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each time the dialog shows, an AddDialogFocusTask holding the dialog view runs 100 ms
        // later on a new Timer.
        addDialog.setOnShowListener(dialog -> new Timer().schedule(new AddDialogFocusTask(ContactGroupActivity.this, view), 100));
    }

    private void createActionDialog() {
        CharSequence[] items = {"修改组名", "删除该组"};
        actionDialog = new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Enter in the inline editor commits the rename through hideSoftInput; other
                    // keys pass through.
                    nameInput.setOnKeyListener((v, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            hideSoftInput();
                            return true;
                        }
                        return false;
                    });
                    showNameEditor();
                    break;
                case 1:
                    // The references are cleared first so no later hideSoftInput saves a rename
                    // for the row being deleted. editPosition is still read for the id before it
                    // resets.
                    nameView = null;
                    nameInput = null;
                    deleteGroup(groups.get(editPosition - 4).id);
                    editPosition = -1;
                    break;
            }
        }).create();

        actionDialog.setCancelable(true);
        actionDialog.setCanceledOnTouchOutside(true);
        // Dismissing the dialog without choosing an item clears the pending edit without saving
        // anything.
        actionDialog.setOnCancelListener(dialog -> {
            nameInput = null;
            nameView = null;
            editPosition = -1;
        });
    }

    /**
     * Swaps the row label for its edit field, puts the cursor after any existing text, focuses it,
     * and asks for the keyboard 100 ms later from a Timer thread. It does nothing unless a row is
     * pending.
     */
    private void showNameEditor() {
        if (nameView != null && nameInput != null) {
            if (nameInput.getText().length() > 0)
                nameInput.setSelection(nameInput.getText().length());
            nameView.setVisibility(View.GONE);
            nameInput.setVisibility(View.VISIBLE);
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(nameInput, 0);
                }
            }, 100);
        }
    }
}
