package com.brivalio.hdsec.util;

import com.google.gson.Gson;
import com.brivalio.hdsec.bean.HelpfulTipsBean;

import java.util.List;

import o.a;
import o.b;
import o.m.d;

public class HelpTipsLoader {

    public interface HelpTipsCallback {

        void onSuccess(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans);

        void onFail();
    }

    /**
     * Refreshes from the server on a background thread, then reads the cached list and delivers on
     * the main thread.
     */
    public static void loadHelpTips(final String moduleId, final HelpTipsCallback callback) {
        a.a((a.g_2<List<HelpfulTipsBean.DataBean.DatasBean>>) subscriber -> {
            refreshHelpTips();

            Gson gson = new Gson();
            String dataFullTxt = PrefStore.getInstance().get("key_help_center_list");
            HelpfulTipsBean helpfulTipsBean = (!CommonUtils.isEmptyOrNull(dataFullTxt))
                    ? gson.fromJson(dataFullTxt, HelpfulTipsBean.class) : null;
            if ((helpfulTipsBean == null) || (helpfulTipsBean.data == null) || helpfulTipsBean.data.size() <= 0) {
                // Both a missing cache and an empty list report failure.
                subscriber.onError(new Throwable(""));

                return;
            }

            // 找不到对应的moduleId时不回调
            for (int i=0; i<helpfulTipsBean.data.size(); i++) {
                if (helpfulTipsBean.data.get(i).moduleId.equals(moduleId)) {
                    subscriber.a(helpfulTipsBean.data.get(i).datas);
                    subscriber.a();

                    return;
                }
            }
        }).b(d.b()).a(o.g.b.a.a()).a(new b<List<HelpfulTipsBean.DataBean.DatasBean>>() {
            @Override
            public void a() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void a(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans) {
                if (callback != null) {
                    callback.onSuccess(datasBeans);
                }
            }
        });
    }

    private static void refreshHelpTips() {
        Gson gson = new Gson();
        String dataFullTxt = PrefStore.getInstance().get("key_help_center_list");
        HelpfulTipsBean helpfulTipsBean = (!CommonUtils.isEmptyOrNull(dataFullTxt))
                ? gson.fromJson(dataFullTxt, HelpfulTipsBean.class) : null;

        // The cached updateTime is sent so the server can skip unchanged data; without a cache no
        // parameters are sent.
        net.tsz.afinal.e.b params = helpfulTipsBean != null
                ? new net.tsz.afinal.e.b("updateTime", helpfulTipsBean.updateTime): null;
        helpfulTipsBean = (HelpfulTipsBean) new ApiClient<>().postForm("http://app.example:8080/service/api/getAppHelpfulTips", params, HelpfulTipsBean.class);

        // The cache is overwritten only with a non-empty result, so a failed request keeps the old
        // list.
        if ((helpfulTipsBean != null) && (helpfulTipsBean.data != null) && (helpfulTipsBean.data.size() > 0)) {
            PrefStore.getInstance().putValue("key_help_center_list", gson.toJson(helpfulTipsBean));
        }
    }

    /**
     * Only warms the cache; results and errors are ignored.
     */
    public static void preloadHelpTips() {
        a.a((a.g_2<String>) subscriber -> {
            refreshHelpTips();
            subscriber.a("");
            subscriber.a();
        }).b(d.b()).a(o.g.b.a.a()).a(new b<String>() {
            @Override
            public void a() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void a(String s) {
            }
        });
    }
}
