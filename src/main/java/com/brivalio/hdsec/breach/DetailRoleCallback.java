/*
 * Applies the permission flags returned for the detail screen. Entries with code "sshz" set
 * storeTypeOneEnabled and entries with "mdxq" set storeTypeZeroEnabled, true only when roleValue
 * is "1"; a code that is not returned leaves its flag as it was. The matching icons are then
 * dimmed to 0.2 alpha with labels in light grey (153) when disabled, or shown at full alpha in
 * dark grey (51) when enabled.
 */
package com.brivalio.hdsec.breach;

import com.brivalio.hdsec.R;
import android.graphics.Color;
import android.widget.TextView;

import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.util.ApiClient;

class DetailRoleCallback implements ApiClient.ResultCallback<RoleInfo> {

    final BreachDetailActivity activity;

    DetailRoleCallback(BreachDetailActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(RoleInfo result) {
        for (int i = 0; i < result.data.size(); i++) {
            if ("sshz".equals(result.data.get(i).code)) {
                activity.storeTypeOneEnabled = "1".equals(result.data.get(i).roleValue);
            } else if ("mdxq".equals(result.data.get(i).code)) {
                activity.storeTypeZeroEnabled = "1".equals(result.data.get(i).roleValue);
            }
        }
        activity.findViewById(R.id.iv_xshz).setAlpha(activity.storeTypeOneEnabled ? 1f : 0.2f);
        activity.findViewById(R.id.iv_mdxq).setAlpha(activity.storeTypeZeroEnabled ? 1f : 0.2f);
        ((TextView) activity.findViewById(R.id.tv_xshz)).setTextColor(activity.storeTypeOneEnabled ?
                Color.rgb(51, 51, 51) : Color.rgb(153, 153, 153));
        ((TextView) activity.findViewById(R.id.tv_mdxq)).setTextColor(activity.storeTypeZeroEnabled ?
                Color.rgb(51, 51, 51) : Color.rgb(153, 153, 153));
    }

    /**
     * A failed request changes no flags or views.
     */
    @Override
    public void onError(String status, String msg) {
        // 请求失败
    }
}
