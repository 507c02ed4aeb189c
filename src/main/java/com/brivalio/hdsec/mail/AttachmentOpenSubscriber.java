/*
 * Observer that opens a mail attachment once an upstream check emits a value. It builds the viewer
 * intent from the content and suffix fixed at construction and picks an image or document viewer
 * by suffix. It closes the loading indicator on completion or error.
 */
package com.brivalio.hdsec.mail;

import rx.Observer;
import android.content.Intent;

import com.brivalio.hdsec.train.TrainDataDetailActivity;
import com.brivalio.hdsec.train.TrainDataImageActivity;


class AttachmentOpenSubscriber implements Observer<String> {

    final MailDetailActivity activity;
    final int index;
    final String content;
    final String suffix;

    AttachmentOpenSubscriber(MailDetailActivity activity, int index, String content, String suffix) {
        this.activity = activity;
        this.index = index;
        this.content = content;
        this.suffix = suffix;
    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissLoading();
        activity.toast("附件打开失败，请重试！");
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading();
    }

    @Override
    public void onNext(String s) {
        Intent intent = new Intent();
        intent.putExtra("hideComment", true);
        intent.putExtra("name", activity.attachments.get(index));
        intent.putExtra("title", "课件详情");
        intent.putExtra("content", content);
        intent.putExtra("suffix", suffix);
        intent.putExtra("fileName", activity.attachments.get(index));

        // The comparison is case-sensitive, so a lowercase "jpg" suffix goes to the document
        // viewer.
        if (!"JPG".equals(suffix) && !"JPEG".equals(suffix) && !"PNG".equals(suffix) && !"GIF".equals(suffix))
            intent.setClass(activity, TrainDataDetailActivity.class);
        else
            intent.setClass(activity, TrainDataImageActivity.class);

        activity.startActivity(intent);
    }
}
