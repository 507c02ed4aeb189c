/*
 * Shows one internal mail from a string list passed in the "data" extra, where each field sits at
 * a fixed index, and resolves sender and recipient ids to user names through ContactDataManager.
 * After filling the views, init sends a background request carrying the mail number and the
 * current user id. It also wires attachment taps to one of two download paths, chosen by the
 * stored "isH2" flag. Reply, forward and feedback actions pass the mail data or its number on to
 * the next page. A static reference to the live page lets finishActivity close it from elsewhere.
 */
package com.brivalio.hdsec.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.MailAttachmentBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.mail.adapter.MailDetailAttachmentAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.NoScrollListView;
import com.brivalio.hdsec.view.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Lists;

import net.tsz.afinal.http.AjaxParams;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邮件详情页面
 */
public class MailDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ratingbar)
    SimpleRatingBar ratingbar;
    @BindView(R.id.lv_attachment)
    NoScrollListView lvAttachment;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_addresser)
    TextView tvAddresser;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_recipients)
    TextView tvRecipients;
    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.llyt_bottom)
    LinearLayout llytBottom;
    @BindView(R.id.btn_feedback)
    Button btnFeedback;

    private MailDetailAttachmentAdapter attachmentAdapter;
    private ArrayList<String> mailData;
    private int mailType = 0;

    List<String> attachments = new ArrayList<>();

    /**
     * Holds the most recently created page. onDestroy clears it only while it still points at that
     * page, so an older page being destroyed does not drop a newer page's reference.
     */
    private static MailDetailActivity instance;

    public static void finishActivity() {//关闭邮件详情页面
        if (instance != null) {
            instance.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mailData = getIntent().getStringArrayListExtra("data");
        mailType = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_mail_detail);
        ButterKnife.bind(this);
        setTitleText("邮件详情");
        insertLog("内部邮件", "详情页");
        // Without data the page stays empty after the toast. Everything past this point reads the
        // list by fixed index up to 14, so it needs at least 15 entries.
        if (mailData == null || mailData.size() <= 0) {
            ToastUtil.getInstance().showToast("暂无数据！");
            return;
        }
        String star = mailData.get(13);
        boolean favorite = "收藏".equals(star);
        // Type 4 swaps the reply/forward bar for the feedback button.
        if (mailType == 4) {
            btnFeedback.setVisibility(View.VISIBLE);
            llytBottom.setVisibility(View.GONE);
        } else {
            btnFeedback.setVisibility(View.GONE);
            llytBottom.setVisibility(View.VISIBLE);
        }

        init();
    }

    private void init() {
        if (!CommonUtils.isEmptyOrNull(mailData.get(14))) {
            // The pipe is escaped because split takes a regular expression. For example,
            // "a.pdf|b.doc" gives two attachments.
            attachments.addAll(Lists.newArrayList(mailData.get(14).split("\\|")));
        }
        tvTitle.setText(mailData.get(4));
        ratingbar.setRating(CommonUtils.parseFloatSafe(mailData.get(3)));
        // Turns the literal two-character sequence "/n" into real line breaks.
        tvContent.setText(mailData.get(5).replace("/n", "\n"));
        User user = ContactDataManager.getInstance().getUserById(mailData.get(1).trim());
        // Falls back to the raw trimmed id when no contact matches.
        tvAddresser.setText(user == null ? mailData.get(1).trim() : user.getUserName());
        tvTime.setText(mailData.get(2));
        // Several recipient ids, such as "u1,u2", become the matching user names joined with a
        // full-width comma, for example "Name1，Name2".
        if (mailData.get(7).contains(",")) {//该邮件群发
            ArrayList<String> userIds = Lists.newArrayList(mailData.get(7).split(","));
            List<User> users = ContactDataManager.getInstance().getUsersByIds(userIds);
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < users.size(); i++) {
                stringBuffer.append(users.get(i).getUserName());
                if (i < users.size() - 1) {
                    stringBuffer.append("，");
                }
            }
            tvRecipients.setText(stringBuffer.toString());
        } else {
            // A single recipient id is shown as the matching user name, or as the raw trimmed id
            // when no contact matches.
            User recipUser = ContactDataManager.getInstance().getUserById(mailData.get(7).trim());
            tvRecipients.setText(recipUser == null ? mailData.get(7).trim() : recipUser.getUserName());
        }

        attachmentAdapter = new MailDetailAttachmentAdapter(attachments);
        lvAttachment.setAdapter(attachmentAdapter);

        // The request runs on the io scheduler. The observer does nothing with the result or any
        // error, so nothing on the page depends on this call's outcome.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            AjaxParams requestParams = new AjaxParams();
            requestParams.put("mailno", mailData.get(8));
            requestParams.put("receiver", PrefStore.getInstance().get("key_userid"));
            new ApiClient<String>().postFormRaw("contactHandleMail", requestParams);
            subscriber.onNext("");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onCompleted() {

            }
        });
        lvAttachment.setOnItemClickListener((adapterView, view, i, l) -> {
            if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                // Takes the text after the last dot and upper-cases it, so "report.pdf" gives
                // "PDF". A name with no dot yields the whole name, because lastIndexOf returns -1
                // and the substring starts at 0.
                String type = attachments.get(i).substring(attachments.get(i).lastIndexOf(".") + 1).toUpperCase(java.util.Locale.ROOT);
                AjaxParams rp = new AjaxParams();
                rp.put("mailno", mailData.get(8));
                rp.put("filename", attachments.get(i));
                rp.put("serverUrl", PrefStore.getInstance().get("key_server_url"));
                rp.put("verifyCode", PrefStore.getInstance().getValue("key_verify_code", true));
                rp.put("password", PrefStore.getInstance().getValue("key_password", true));
                rp.put("userid", PrefStore.getInstance().get("key_userid"));

                // The parameters travel as a query string on this link. UrlReachableOnSubscribe
                // receives the link on the io thread, and its output goes to
                // AttachmentOpenSubscriber on the main thread along with the tapped position, the
                // link and the file type.
                String link = "http://server.example:8080/app/api/contactH2MailAttachment?" + rp.getParamString();

                showLoading();
                Observable.create(new UrlReachableOnSubscribe(this, link)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AttachmentOpenSubscriber(this, i, link, type));
            } else {
                // This path posts the mail number, file name, server url and verify code. The
                // parsed MailAttachmentBean is handed to AttachmentFetchCallback together with the
                // tapped position.
                showLoading();
                AjaxParams rp = new AjaxParams();
                rp.put("mailno", mailData.get(8));
                rp.put("filename", attachments.get(i));
                rp.put("serverUrl", PrefStore.getInstance().get("key_server_url"));
                rp.put("verifyCode", PrefStore.getInstance().getValue("key_verify_code", true));

                new ApiClient<MailAttachmentBean>().postWithCallback("http://server.example:8080/app/api/contactH1MailAttachment", rp, new AttachmentFetchCallback(this, i), MailAttachmentBean.class);
            }
        });
    }

    @OnClick({R.id.tv_reply, R.id.tv_forward})
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), MailReplyActivity.class);
        // The reply/forward page receives the whole field list; only the isReply flag tells the
        // two actions apart.
        intent.putStringArrayListExtra("data", mailData);//将邮件信息数据传给回复/转发页面
        switch (view.getId()) {
            case R.id.tv_reply:
                intent.putExtra("isReply", true);
                break;
            case R.id.tv_forward:
                intent.putExtra("isReply", false);
                break;
        }
        startActivity(intent);
    }

    @OnClick(R.id.btn_feedback)
    public void feedback() {
        Intent intent = new Intent(this, MailFeedbackActivity.class);
        // Index 8 is the same value sent as "mailno" in the requests made from init.
        intent.putExtra("mailno", mailData.get(8));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
