/*
 * Serves help tips per module from a JSON copy kept in PrefStore under "key_help_center_list",
 * refreshing that copy from the server first. Both public entry points run refreshHelpTips on the
 * RxJava io scheduler. loadHelpTips then parses the stored copy, picks the entry whose moduleId
 * matches, and delivers that entry's list to the callback on the Android main thread.
 * preloadHelpTips only refreshes the stored copy. The refresh happens before the read, so after a
 * failed or empty server reply loadHelpTips still answers from the copy stored earlier.
 */
package com.brivalio.hdsec.util;

import com.google.gson.Gson;
import com.brivalio.hdsec.bean.HelpfulTipsBean;
import net.tsz.afinal.http.AjaxParams;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class HelpTipsLoader {

    public interface HelpTipsCallback {

        void onSuccess(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans);

        void onFail();
    }

    public static void loadHelpTips(final String moduleId, final HelpTipsCallback callback) {
        Observable.create((Observable.OnSubscribe<List<HelpfulTipsBean.DataBean.DatasBean>>) subscriber -> {
            // This call posts to the server and waits for the reply, so it must stay on the io
            // scheduler set below.
            refreshHelpTips();

            Gson gson = new Gson();
            String dataFullTxt = PrefStore.getInstance().get("key_help_center_list");
            HelpfulTipsBean helpfulTipsBean = (!CommonUtils.isEmptyOrNull(dataFullTxt))
                    ? gson.fromJson(dataFullTxt, HelpfulTipsBean.class) : null;
            // A missing or unparsable-to-empty stored copy, or one with no data entries, is
            // emitted as an error, which the observer turns into callback.onFail().
            if ((helpfulTipsBean == null) || (helpfulTipsBean.data == null) || helpfulTipsBean.data.size() <= 0) {
                subscriber.onError(new Throwable(""));

                return;
            }

            // 找不到对应的moduleId时不回调
            for (int i=0; i<helpfulTipsBean.data.size(); i++) {
                if (helpfulTipsBean.data.get(i).moduleId.equals(moduleId)) {
                    subscriber.onNext(helpfulTipsBean.data.get(i).datas);
                    subscriber.onCompleted();

                    return;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<HelpfulTipsBean.DataBean.DatasBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onNext(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans) {
                if (callback != null) {
                    callback.onSuccess(datasBeans);
                }
            }
        });
    }

    /**
     * Sends the stored copy's updateTime as the "updateTime" form field, or no parameters when
     * nothing is stored yet. The reply overwrites the stored JSON only when its data list is
     * non-empty, so an empty or failed reply keeps the old copy.
     */
    private static void refreshHelpTips() {
        Gson gson = new Gson();
        String dataFullTxt = PrefStore.getInstance().get("key_help_center_list");
        HelpfulTipsBean helpfulTipsBean = (!CommonUtils.isEmptyOrNull(dataFullTxt))
                ? gson.fromJson(dataFullTxt, HelpfulTipsBean.class) : null;

        AjaxParams params = helpfulTipsBean != null
                ? new AjaxParams("updateTime", helpfulTipsBean.updateTime): null;
        helpfulTipsBean = (HelpfulTipsBean) new ApiClient<>().postForm("http://app.example:8080/service/api/getAppHelpfulTips", params, HelpfulTipsBean.class);

        if ((helpfulTipsBean != null) && (helpfulTipsBean.data != null) && (helpfulTipsBean.data.size() > 0)) {
            PrefStore.getInstance().putValue("key_help_center_list", gson.toJson(helpfulTipsBean));
        }
    }

    public static void preloadHelpTips() {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            refreshHelpTips();
            // The emitted empty string only signals that the refresh finished; the observer below
            // ignores every event, including errors.
            subscriber.onNext("");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }
        });
    }
}
