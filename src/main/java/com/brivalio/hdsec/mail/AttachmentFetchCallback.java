/*
 * Opens a mail attachment when its lookup succeeds. It closes the loading indicator and starts an
 * image viewer or a document viewer, chosen by file suffix. On failure it closes the indicator and
 * shows a retry toast.
 */
package com.brivalio.hdsec.mail;

import android.content.Intent;

import com.brivalio.hdsec.bean.MailAttachmentBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.train.TrainDataDetailActivity;
import com.brivalio.hdsec.train.TrainDataImageActivity;

class AttachmentFetchCallback implements ApiClient.ResultCallback<MailAttachmentBean> {

    final MailDetailActivity activity;
    final int position;

    AttachmentFetchCallback(MailDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(MailAttachmentBean bean) {
        activity.dismissLoading();

        Intent intent = new Intent();
        intent.putExtra("hideComment", true);
        // position indexes activity.attachments, so it must still be valid when the reply arrives.
        intent.putExtra("name", activity.attachments.get(position));
        intent.putExtra("title", "课件详情");
        intent.putExtra("content", "http://files.example:8080/service/" + bean.url);
        // The suffix is the text after the last dot, uppercased; for example "a/b.jpg" gives
        // "JPG", and with no dot lastIndexOf returns -1, so the whole url is taken and the
        // document viewer is chosen.
        String suffix = bean.url.substring(bean.url.lastIndexOf(".") + 1).toUpperCase(java.util.Locale.ROOT);

        if (!"JPG".equals(suffix) && !"JPEG".equals(suffix) && !"PNG".equals(suffix) && !"GIF".equals(suffix))
            intent.setClass(activity, TrainDataDetailActivity.class);
        else
            intent.setClass(activity, TrainDataImageActivity.class);

        activity.startActivity(intent);
    }

    @Override
    public void onError(String s, String s1) {
        activity.dismissLoading();
        activity.toast("附件打开失败，请重试！");
    }
}
