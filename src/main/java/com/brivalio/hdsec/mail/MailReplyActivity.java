/*
 * Composes a reply to or a forward of one mail, and sends it. onCreate reads the mail's row from
 * the "data" extra and the "isReply" flag, which means reply when the flag is absent. It fills in
 * the title and the quoted body. For a reply it fixes the recipient to the sender's id; for a
 * forward the user picks contacts through ContactSelectActivity, and the picked ids replace the
 * recipient list. The send menu checks the recipients and the title, then posts the mail through
 * ApiClient on an IO thread and handles the reply on the main thread. The recipients list is the
 * state shared by picking, showing and sending.
 */
package com.brivalio.hdsec.mail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactSelectActivity;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 回复/转发邮件: a reply goes to the mail's sender, a forward to the people picked; the title and
 * the quoted mail are filled in from the mail's row (extra "data").
 */
public class MailReplyActivity extends BaseActivity {

    /**
     * Row of the mail being answered: index 1 is read as the sender's id, 3 as the priority, 4 as
     * the title and 5 as the body.
     */
    private ArrayList<String> mailData;
    /**
     * User ids of the recipients; they are joined with commas when the mail is sent.
     */
    private ArrayList<String> recipients = new ArrayList<>();
    private TextView recipientsText;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_reply);
        mailData = getIntent().getStringArrayListExtra("data");
        boolean isReply = getIntent().getBooleanExtra("isReply", true);
        setTitleText(isReply ? "回复邮件" : "转发邮件");
        showMenuText("发送");
        recipientsText = findViewById(R.id.tv_recipients);
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        titleEdit.setText((isReply ? "回复：" : "转发：") + mailData.get(4));
        // The stored body marks line breaks with the two characters "/n". They become real
        // newlines here and are turned back on send, so "a/nb" shows as two lines.
        contentEdit.setText("\n\n------ 原邮件 ------\n" + mailData.get(5).replace("/n", "\n"));
        if (isReply) {
            // A reply goes only to the sender's id, trimmed of surrounding spaces before the
            // lookup and the send.
            recipients.add(mailData.get(1).trim());
            showRecipients();
        } else {
            // Forward only: the picker receives the current ids and is started with request code
            // 101.
            recipientsText.setOnClickListener(v -> startActivityForResult(
                    new Intent(this, ContactSelectActivity.class).putStringArrayListExtra("ids", recipients), 101));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is taken when its result code is 101 and it carries data; its "ids"
        // list replaces the recipients.
        if (resultCode == 101 && data != null) {
            recipients = data.getStringArrayListExtra("ids");
            showRecipients();
        }
    }

    private void showRecipients() {
        StringBuilder names = new StringBuilder();
        // Shows the names of the users that ContactDataManager returns for the recipient ids, in
        // the order it returns them, joined with a full-width comma. For example, users A and B
        // give "A，B", and no users give an empty text.
        for (User user : ContactDataManager.getInstance().getUsersByIdsSorted(recipients)) {
            names.append(names.length() > 0 ? "，" : "").append(user.getUserName());
        }
        recipientsText.setText(names.toString());
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The checks run in order, recipients first and then the title. Each failure stops with an
        // alert before any request is made.
        if (recipients.isEmpty()) {
            alert("请选择收件人");
            return;
        }
        if (CommonUtils.isEmptyOrNull(titleEdit.getText().toString().trim())) {
            alert("请输入标题");
            return;
        }
        AjaxParams params = new AjaxParams();
        // For example, ids 12 and 15 are sent as "12,15".
        params.put("recipients", String.join(",", recipients));
        params.put("title", titleEdit.getText().toString().trim());
        // Newlines go back to "/n", the form the body was read in.
        params.put("content", contentEdit.getText().toString().replace("\n", "/n"));
        // The priority is copied unchanged from the original mail.
        params.put("priority", mailData.get(3));
        showLoading();
        // The blocking queryRows call runs on an IO thread; results and errors come back on the
        // main thread.
        Observable.create((Observable.OnSubscribe<List<List<String>>>) subscriber -> {
            subscriber.onNext(new ApiClient<String>().queryRows("contactSendMail", params));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<String>>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                alert("发送失败，请重试");
            }

            @Override
            public void onNext(List<List<String>> sent) {
                // A null or empty row list counts as a failure and shows the same retry alert as a
                // thrown error.
                if (sent == null || sent.isEmpty()) {
                    onError(new Throwable(""));
                    return;
                }
                ToastUtil.getInstance().showToast(MailReplyActivity.this, "发送成功");
                finish();
            }
        });
    }
}
